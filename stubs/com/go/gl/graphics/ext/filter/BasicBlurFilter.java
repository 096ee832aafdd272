// Stand-in for com.go.gl.graphics.ext.filter.BasicBlurFilter of the in-house OpenGL view framework
// com.go.gl: a GL blur done with shaders over framebuffers. Nothing is drawn here (no GL).
package com.go.gl.graphics.ext.filter;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.TextureManager;
import com.go.gl.graphics.TextureShader;

public class BasicBlurFilter implements TextureManager.TextureListener {

	/** The blur's texture shader, built from vertex and fragment sources. */
	public static class WrappedShader extends TextureShader {
		public WrappedShader(String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
		}
	}

	/** Draws with a WrappedShader, blurring along a delta set per draw. */
	public static class MyShaderWrapper extends GLShaderWrapper {
		private final WrappedShader mShader;
		private float mDeltaX;
		private float mDeltaY;

		public MyShaderWrapper(WrappedShader shader) {
			mShader = shader;
		}

		/** Sets the blur step, in pixels, for the next draws on the canvas. */
		public void setDelta(GLCanvas canvas, float dx, float dy) {
			mDeltaX = dx;
			mDeltaY = dy;
		}

		@Override
		public GLShaderProgram onRender(RenderContext context) {
			return mShader;
		}
	}

	/** The filter follows GL context losses from creation on. */
	protected BasicBlurFilter() {
		TextureManager.getInstance().registerTextureListener(this);
	}

	@Override
	public void onTextureInvalidate() {
	}
}
