// Stand-in for com.go.gl.graphics.geometry.GLArc of the in-house OpenGL view framework com.go.gl:
// an arc shape for GL drawing, and a renderer filling it with a colour. Nothing is drawn here.
package com.go.gl.graphics.geometry;

import com.go.gl.graphics.GLCanvas;

public class GLArc {

	/** Fills an arc with one colour. */
	public static class CircleColorGLObjectRender {
		private int mColor;

		public void setColor(int color) {
			mColor = color;
		}

		public void draw(GLCanvas canvas, GLArc arc) {
		}
	}

	private float mCenterX, mCenterY, mRadius, mStartAngle, mSweepAngle, mDetail;

	public GLArc() {
	}

	/** Centre, radius, start and sweep angles in degrees, and a drawing detail value kept as given. */
	public void setArc(float centerX, float centerY, float radius, float startAngle, float sweepAngle,
			float detail) {
		mCenterX = centerX;
		mCenterY = centerY;
		mRadius = radius;
		mStartAngle = startAngle;
		mSweepAngle = sweepAngle;
		mDetail = detail;
	}
}
