/*
 * Draws with a MaskColorShader, using one packed ARGB color as the mask color. onDraw turns the
 * color into premultiplied form in the render context, and onRender binds the shader and passes it
 * that matrix and color.
 */
package com.evrotia.go.music.visualization.fountain;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

class FountainShaderWrapper extends GLShaderWrapper {

	/**
	 * Must be set before the first render, because onRender and onTextureInvalidate use it without
	 * a null check.
	 */
	MaskColorShader shader;
	int color;

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void onDraw(RenderContext context) {
		GLCanvas.convertColorToPremultipliedFormat(color, context.color, 0);
	}

	@Override
	public GLShaderProgram onRender(RenderContext context) {
		shader.bind();
		shader.setMatrix(context.matrix, 0);
		shader.setMaskColor(context.color);
		return shader;
	}

	@Override
	public void onTextureInvalidate() {
		super.onTextureInvalidate();
		shader.onTextureInvalidate();
	}

	@Override
	protected boolean onProgramCreated() {
		// This wrapper creates no program of its own; the wrapped shader does all GL work.
		return false;
	}

	@Override
	protected void onProgramBind() {
	}
}
