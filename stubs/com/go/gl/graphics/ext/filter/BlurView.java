// Stand-in for com.go.gl.graphics.ext.filter.BlurView of the in-house OpenGL view framework
// com.go.gl: a GL view that draws a scene (drawScene) blurred. Nothing is drawn with GL here.
package com.go.gl.graphics.ext.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class BlurView extends GLView {

	private float mBlurRadiusInDP;

	public BlurView(Context context, AttributeSet attrs, boolean cache, boolean share, int sampleSize,
			float blurRadiusInDP, boolean crop) {
		super(context, attrs);
		mBlurRadiusInDP = blurRadiusInDP;
	}

	public void setBlurRadiusInDP(float radius) {
		mBlurRadiusInDP = radius;
	}

	/** Draws the scene to blur. */
	protected void drawScene(GLCanvas canvas) {
	}
}
