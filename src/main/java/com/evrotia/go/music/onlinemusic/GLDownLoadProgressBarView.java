/*
 * Draws a circular download progress indicator as a GL view, with a background image and a colored
 * arc drawn over it. setProgress turns a percentage into a sweep angle, stores it and posts a
 * redraw. onDraw then draws the arc around the center that onLayout computed, using the radius
 * fixed in initView.
 */
package com.evrotia.go.music.onlinemusic;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.geometry.GLArc;
import com.go.gl.widget.GLImageView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.AppLogger;

public class GLDownLoadProgressBarView extends GLImageView{

    private GLArc mBgArc;
    /**
     * Sweep angle in degrees. It starts at 1, the same value that reset() and a zero progress
     * restore.
     */
    private float mSweepAngle = 1;
    private GLDrawable mBgDrawable;
    private float mCenterX;
    private float mCenterY;
    private GLArc.CircleColorGLObjectRender mRender;
    private float mR;

    public GLDownLoadProgressBarView(Context context) {
        this(context, null);
    }

    public GLDownLoadProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLDownLoadProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mBgArc = new GLArc();
        mRender = new GLArc.CircleColorGLObjectRender();
        mRender.setColor(getResources().getColor(R.color.music_download));
        // If this load runs out of memory, mBgDrawable stays null and onDraw draws neither the
        // image nor the arc.
        try {
			mBgDrawable = GLDrawable.getDrawable(getResources(), R.mipmap.music_online_downloading);
		} catch (OutOfMemoryError e) {
			AppLogger.logDebug("GLDrawable.getDrawable OutOfMemoryError ");
		}
        mR = getResources().getDimension(R.dimen.music_downloading_progressbar_r);
        // Enlarges the radius by 5 percent. For example, a 40px dimension becomes 42px.
        mR += mR * 0.1F / 2.0F;
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getWidth() / 2 is integer division, so an odd width drops the half pixel: a width of 101
        // gives a center of 50.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        if(mBgDrawable != null){
            mBgDrawable.draw(canvas);
            drawProgress(canvas, mSweepAngle, 0.2F);
        }
    }
    private void drawProgress(GLCanvas canvas, float sweepAngle, float s) {
        mBgArc.setArc(mCenterX, mCenterY, mR, -90.0F, sweepAngle, s);
        mRender.draw(canvas, mBgArc);
    }
    public void setProgress(int progress) {
        // The float multiply keeps fractions, so 33 gives 118.8 degrees and 50 gives 180. Zero
        // maps to 1 degree rather than 0, and values above 100 are clamped to 360 below.
        float angle = 360.0F * progress / 100;
        if(progress == 0){
            mSweepAngle = 1;
        }else{
            mSweepAngle = angle;
        }
        if(mSweepAngle > 360){
            mSweepAngle = 360;
        }
        postInvalidate();
    }
    public void reset() {
        // Returns to the same 1 degree starting arc as a zero progress.
        mSweepAngle = 1;
        postInvalidate();
    }
}
