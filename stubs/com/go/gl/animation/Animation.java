// Stand-in for com.go.gl.animation.Animation of the in-house OpenGL view framework com.go.gl:
// a view animation over a duration. A GLView runs it (GLView.startAnimation/setAnimation) on the
// main loop, telling the listener of its start, every step (onAnimationProcessing), repeats
// and end.
package com.go.gl.animation;

import android.view.animation.Interpolator;

import com.go.gl.view.GLView;

public abstract class Animation {

	public static final int INFINITE = -1;
	public static final int ABSOLUTE = 0;
	public static final int RELATIVE_TO_SELF = 1;

	public interface AnimationListener {
		void onAnimationStart(Animation animation);

		void onAnimationEnd(Animation animation);

		void onAnimationRepeat(Animation animation);

		/** Each step, with the interpolated time from 0 to 1. */
		void onAnimationProcessing(Animation animation, float interpolatedTime);
	}

	private long mDuration;
	private boolean mFillAfter;
	private Interpolator mInterpolator;
	private int mRepeatCount;
	private AnimationListener mListener;

	public void setDuration(long durationMillis) {
		mDuration = durationMillis;
	}

	public long getDuration() {
		return mDuration;
	}

	/** Whether the view keeps the last step's look after the end (otherwise it is reset). */
	public void setFillAfter(boolean fillAfter) {
		mFillAfter = fillAfter;
	}

	public boolean getFillAfter() {
		return mFillAfter;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	/** Number of repeats after the first run, or INFINITE. */
	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
	}

	public int getRepeatCount() {
		return mRepeatCount;
	}

	public void setAnimationListener(AnimationListener listener) {
		mListener = listener;
	}

	public AnimationListener getAnimationListener() {
		return mListener;
	}

	/** Gives the view the look of this step (interpolated time from 0 to 1). */
	public abstract void applyTransformation(float interpolatedTime, GLView view);

	/** Takes this animation's look off the view again. */
	public abstract void resetTransformation(GLView view);

	/** A pivot or offset as the type says: absolute pixels, or a fraction of the view's size. */
	static float resolve(int type, float value, int size) {
		return type == RELATIVE_TO_SELF ? value * size : value;
	}
}
