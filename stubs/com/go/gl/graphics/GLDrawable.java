// Stand-in for com.go.gl.graphics.GLDrawable of the in-house OpenGL view framework com.go.gl:
// something drawn on a GLCanvas within its bounds. Nothing is drawn here (no GL).
package com.go.gl.graphics;

import android.content.res.Resources;
import android.graphics.Rect;

public class GLDrawable {

	private final Rect mBounds = new Rect();
	protected GLShaderWrapper mShaderWrapper;

	public GLDrawable() {
	}

	/** The drawable of the resource, with its intrinsic size. */
	public static GLDrawable getDrawable(Resources res, int id) {
		return new BitmapGLDrawable(res.getDrawable(id));
	}

	public void draw(GLCanvas canvas) {
	}

	public int getIntrinsicWidth() {
		return -1;
	}

	public int getIntrinsicHeight() {
		return -1;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		mBounds.set(left, top, right, bottom);
	}

	public Rect getBounds() {
		return mBounds;
	}

	/** The shader to draw with, or null for the default one. */
	public void setShaderWrapper(GLShaderWrapper shaderWrapper) {
		mShaderWrapper = shaderWrapper;
	}

	/** Releases what the drawable holds. */
	public void clear() {
		mShaderWrapper = null;
	}

	/** Pushes the bounds as vertex data for the render thread (see VertexBufferBlock). */
	protected void pushBoundsVertex() {
	}
}
