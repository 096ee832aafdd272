// Stand-in for com.go.gl.animation.RotateAnimation of the in-house OpenGL view framework
// com.go.gl: turns a view from one angle to another about a pivot.
package com.go.gl.animation;

import com.go.gl.view.GLView;

public class RotateAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final int mPivotXType;
	private final float mPivotXValue;
	private final int mPivotYType;
	private final float mPivotYValue;

	public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mPivotXType = pivotXType;
		mPivotXValue = pivotXValue;
		mPivotYType = pivotYType;
		mPivotYValue = pivotYValue;
	}

	@Override
	public void applyTransformation(float interpolatedTime, GLView view) {
		view.setPivotX(resolve(mPivotXType, mPivotXValue, view.getWidth()));
		view.setPivotY(resolve(mPivotYType, mPivotYValue, view.getHeight()));
		view.setRotation(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
	}

	@Override
	public void resetTransformation(GLView view) {
		view.setRotation(0f);
	}
}
