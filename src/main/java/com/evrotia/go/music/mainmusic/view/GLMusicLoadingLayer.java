/*
 * Shows a loading overlay with a spinning image. show makes the layer visible and starts an
 * endless one-second linear rotation about the image's centre, built once and reused. If the image
 * has no size yet, the start is deferred to onSizeChanged. hide makes the layer invisible, stops
 * the rotation and cancels any deferred start.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.RotateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;

public class GLMusicLoadingLayer extends GLFrameLayout {
    private RotateAnimation mAniamtion;
    private GLImageView mLoadingImage;
    private GLTextView mLoadingText;
    /**
     * Set when show runs before layout; cleared once the rotation starts or on hide.
     */
    private boolean mStartAniAfterMeasure;

    public GLMusicLoadingLayer(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        GLLayoutInflater.from(context).inflate(R.layout.music_list_loading, this);
        mLoadingImage = (GLImageView) findViewById(R.id.loading_image);
        mLoadingText = (GLTextView) findViewById(R.id.loading_text);
        // The text view starts gone, so only the image shows.
        mLoadingText.setVisibility(GONE);
    }

    public void show(String text, int color) {
        setVisible(true);

        if (mAniamtion == null) {
            mAniamtion = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mAniamtion.setDuration(1000);
            mAniamtion.setInterpolator(new LinearInterpolator());
            mAniamtion.setRepeatCount(RotateAnimation.INFINITE);
        }
        // A zero width or height means the image is not laid out yet.
        if (mLoadingImage.getWidth() != 0 && mLoadingImage.getHeight() != 0) {
            mLoadingImage.startAnimation(mAniamtion);
        } else {
            // not measured yet, start once the size is known
            mStartAniAfterMeasure = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag makes the deferred start run once, on the first size change after show.
        if (mStartAniAfterMeasure) {
            mLoadingImage.startAnimation(mAniamtion);
            mStartAniAfterMeasure = false;
        }
    }

    public void hide() {
        setVisible(false);
        mLoadingImage.clearAnimation();
        // Cleared so a later size change cannot restart the spin after the layer is hidden.
        mStartAniAfterMeasure = false;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
