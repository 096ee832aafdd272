package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The spinning picture on the song repair dialog's "repairing" page.
 */
public class SongFixingView extends ImageView {

    public SongFixingView(Context context) {
        this(context, null);
    }

    public SongFixingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the picture around its centre, one turn a second, until the view is detached.
     */
    public void startFixingAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
