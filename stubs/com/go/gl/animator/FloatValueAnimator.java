// Stand-in for com.go.gl.animator.FloatValueAnimator of the in-house OpenGL view framework
// com.go.gl: a ValueAnimator of a float, read with getAnimatedValue().
package com.go.gl.animator;

public class FloatValueAnimator extends ValueAnimator {

	public FloatValueAnimator(float... values) {
		super(android.animation.ValueAnimator.ofFloat(values));
	}

	/** The float value at the current step. */
	public float getAnimatedValue() {
		return (Float) mAnimator.getAnimatedValue();
	}
}
