// Stand-in for com.go.gl.graphics.BitmapGLDrawable of the in-house OpenGL view framework
// com.go.gl: a GLDrawable of a bitmap (a resource image, or a framebuffer's content).
package com.go.gl.graphics;

import android.graphics.drawable.Drawable;

public class BitmapGLDrawable extends GLDrawable {

	private final int mWidth;
	private final int mHeight;

	BitmapGLDrawable(Drawable drawable) {
		this(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	BitmapGLDrawable(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}
}
