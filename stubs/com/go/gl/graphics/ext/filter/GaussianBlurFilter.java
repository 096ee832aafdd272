// Stand-in for com.go.gl.graphics.ext.filter.GaussianBlurFilter of the in-house OpenGL view
// framework com.go.gl: a Gaussian GL blur. Nothing is drawn here (no GL).
package com.go.gl.graphics.ext.filter;

public class GaussianBlurFilter extends BasicBlurFilter {

	protected final float mRadius;
	protected final float mSparse;

	public GaussianBlurFilter(float radius, float sparse, boolean needSave, boolean share, boolean cropResult) {
		mRadius = radius;
		mSparse = sparse;
	}
}
