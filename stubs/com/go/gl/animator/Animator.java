// Stand-in for com.go.gl.animator.Animator of the in-house OpenGL view framework com.go.gl:
// the base of value animators, with listeners told of start, end, cancel and repeat.
package com.go.gl.animator;

import android.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class Animator {

	public interface AnimatorListener {
		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);

		void onAnimationCancel(Animator animation);

		void onAnimationRepeat(Animator animation);
	}

	protected final List<AnimatorListener> mListeners = new ArrayList<AnimatorListener>();

	public void addListener(AnimatorListener listener) {
		mListeners.add(listener);
	}

	public abstract void setDuration(long duration);

	public abstract void setInterpolator(TimeInterpolator interpolator);

	public abstract void start();

	/** Stops a running animation; listeners get onAnimationCancel, then onAnimationEnd. */
	public abstract void cancel();

	/** Stops the animation and drops its listeners. */
	public void cleanup() {
		cancel();
		mListeners.clear();
	}
}
