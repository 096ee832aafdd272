/*
 * Texture shader that looks up the uColor uniform once its program exists, so setMaskColor can
 * upload an RGBA color to it.
 */
package com.evrotia.go.music.visualization.fountain;

import android.opengl.GLES20;

import com.go.gl.graphics.TextureShader;

class MaskColorShader extends TextureShader {

	int colorLocation;
	
	@Override
	protected boolean onProgramCreated() {
		colorLocation = getUniformLocation("uColor");
		return super.onProgramCreated();
	}
	
	@Override
	public void setMaskColor(float rgba[]) {
		GLES20.glUniform4fv(colorLocation, 1, rgba, 0);
	}

	protected MaskColorShader() {
		super(null, null);
	}
}
