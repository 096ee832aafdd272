// Stand-in for com.go.gl.animation.AlphaAnimation of the in-house OpenGL view framework
// com.go.gl: fades a view from one alpha to another.
package com.go.gl.animation;

import com.go.gl.view.GLView;

public class AlphaAnimation extends Animation {

	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
	}

	@Override
	public void applyTransformation(float interpolatedTime, GLView view) {
		view.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime);
	}

	@Override
	public void resetTransformation(GLView view) {
		view.setAlpha(1f);
	}
}
