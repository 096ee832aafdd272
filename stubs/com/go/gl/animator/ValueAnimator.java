// Stand-in for com.go.gl.animator.ValueAnimator of the in-house OpenGL view framework com.go.gl:
// animates a value over a duration on the main loop (run by an android.animation.ValueAnimator),
// telling update listeners at every step.
package com.go.gl.animator;

import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ValueAnimator extends Animator {

	public interface AnimatorUpdateListener {
		void onAnimationUpdate(ValueAnimator animation);
	}

	protected final android.animation.ValueAnimator mAnimator;
	private final List<AnimatorUpdateListener> mUpdateListeners = new ArrayList<AnimatorUpdateListener>();

	/** Animates a float through the given values; the result is a FloatValueAnimator. */
	public static ValueAnimator ofFloat(float... values) {
		return new FloatValueAnimator(values);
	}

	protected ValueAnimator(android.animation.ValueAnimator animator) {
		mAnimator = animator;
		animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(android.animation.ValueAnimator a) {
				for (AnimatorUpdateListener l : new ArrayList<AnimatorUpdateListener>(mUpdateListeners)) {
					l.onAnimationUpdate(ValueAnimator.this);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(android.animation.Animator a) {
				for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
					l.onAnimationStart(ValueAnimator.this);
				}
			}

			@Override
			public void onAnimationEnd(android.animation.Animator a) {
				for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
					l.onAnimationEnd(ValueAnimator.this);
				}
			}

			@Override
			public void onAnimationCancel(android.animation.Animator a) {
				for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
					l.onAnimationCancel(ValueAnimator.this);
				}
			}

			@Override
			public void onAnimationRepeat(android.animation.Animator a) {
				for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
					l.onAnimationRepeat(ValueAnimator.this);
				}
			}
		});
	}

	public void addUpdateListener(AnimatorUpdateListener listener) {
		mUpdateListeners.add(listener);
	}

	@Override
	public void setDuration(long duration) {
		mAnimator.setDuration(duration);
	}

	@Override
	public void setInterpolator(TimeInterpolator interpolator) {
		mAnimator.setInterpolator(interpolator);
	}

	@Override
	public void start() {
		mAnimator.start();
	}

	@Override
	public void cancel() {
		mAnimator.cancel();
	}

	@Override
	public void cleanup() {
		super.cleanup();
		mUpdateListeners.clear();
	}
}
