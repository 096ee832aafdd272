// Stand-in for com.go.gl.animation.TranslateAnimation of the in-house OpenGL view framework
// com.go.gl: moves a view by pixel offsets, from (fromX, fromY) to (toX, toY).
package com.go.gl.animation;

import com.go.gl.view.GLView;

public class TranslateAnimation extends Animation {

	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		mFromX = fromXDelta;
		mToX = toXDelta;
		mFromY = fromYDelta;
		mToY = toYDelta;
	}

	@Override
	public void applyTransformation(float interpolatedTime, GLView view) {
		view.setTranslationX(mFromX + (mToX - mFromX) * interpolatedTime);
		view.setTranslationY(mFromY + (mToY - mFromY) * interpolatedTime);
	}

	@Override
	public void resetTransformation(GLView view) {
		view.setTranslationX(0f);
		view.setTranslationY(0f);
	}
}
