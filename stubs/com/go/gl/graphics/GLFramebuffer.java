// Stand-in for com.go.gl.graphics.GLFramebuffer of the in-house OpenGL view framework com.go.gl:
// an off-screen GL target of a given size, read back as a drawable. Nothing is rendered here.
package com.go.gl.graphics;

public class GLFramebuffer {

	private final int mWidth;
	private final int mHeight;
	private final BitmapGLDrawable mDrawable;

	public GLFramebuffer(int width, int height, boolean alpha, int depthBits, int stencilBits,
			boolean multisample) {
		mWidth = width;
		mHeight = height;
		mDrawable = new BitmapGLDrawable(width, height);
	}

	public void register() {
	}

	public void clear() {
	}

	public void bind(GLCanvas canvas) {
	}

	public void unbind(GLCanvas canvas) {
	}

	public BitmapGLDrawable getDrawable() {
		return mDrawable;
	}

	public int getWidthLimit() {
		return mWidth;
	}

	public int getHeightLimit() {
		return mHeight;
	}
}
