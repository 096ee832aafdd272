// Stand-in for com.go.gl.graphics.GLCanvas of the in-house OpenGL view framework com.go.gl: the
// canvas GL views draw on. Nothing is drawn here (no GL); the canvas keeps only the state that
// its getters read back (alpha, colours, blending, switches, viewport, projection, save depth).
package com.go.gl.graphics;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

public class GLCanvas {

	private int mSaveCount = 1;
	private int mAlpha = 255;
	private int mClearColor;
	private PorterDuff.Mode mBlendMode = PorterDuff.Mode.SRC_OVER;
	private boolean mBlend = true;
	private boolean mCullFace;
	private boolean mScissor;
	private boolean mStencil;
	private final int[] mViewport = new int[4];
	private final float[] mProjection = new float[16];

	/** Field of view of the GL projection; there is no projection here. */
	public static void setDefaultFov(float fov) {
	}

	/** Writes the colour as premultiplied RGBA floats (0..1) into dst at offset. */
	public static void convertColorToPremultipliedFormat(int color, float[] dst, int offset) {
		float a = Color.alpha(color) / 255f;
		dst[offset] = Color.red(color) / 255f * a;
		dst[offset + 1] = Color.green(color) / 255f * a;
		dst[offset + 2] = Color.blue(color) / 255f * a;
		dst[offset + 3] = a;
	}

	public int save() {
		return mSaveCount++;
	}

	public int saveLayer(int left, int top, int right, int bottom, int flags) {
		return save();
	}

	public void restore() {
		if (mSaveCount > 1) {
			mSaveCount--;
		}
	}

	public void restoreToCount(int saveCount) {
		mSaveCount = Math.max(1, Math.min(mSaveCount, saveCount));
	}

	public void reset() {
	}

	public void translate(float dx, float dy) {
	}

	public void scale(float sx, float sy) {
	}

	public void scale(float sx, float sy, float px, float py) {
	}

	public void concat(Matrix matrix) {
	}

	public void clipRect(int left, int top, int right, int bottom) {
	}

	public void fillRect(int left, int top, int right, int bottom) {
	}

	public void drawVertex(int mode, float[] vertices, int offset, int count, boolean textured) {
	}

	public void clearBuffer(boolean color, boolean depth, boolean stencil) {
	}

	public int getAlpha() {
		return mAlpha;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	/** Scales the current alpha by alpha/255. */
	public void multiplyAlpha(int alpha) {
		mAlpha = mAlpha * alpha / 255;
	}

	public PorterDuff.Mode getBlendMode() {
		return mBlendMode;
	}

	public void setBlendMode(PorterDuff.Mode mode) {
		mBlendMode = mode;
	}

	public void setBlendFunc(int src, int dst) {
	}

	public boolean isBlendEnabled() {
		return mBlend;
	}

	public void setBlend(boolean blend) {
		mBlend = blend;
	}

	public int getClearColor() {
		return mClearColor;
	}

	public void setClearColor(int color) {
		mClearColor = color;
	}

	public void setDrawColor(int color) {
	}

	public void getViewport(int[] viewport) {
		System.arraycopy(mViewport, 0, viewport, 0, 4);
	}

	public void setViewport(int[] viewport) {
		System.arraycopy(viewport, 0, mViewport, 0, 4);
	}

	public void setViewport(int x, int y, int width, int height) {
		mViewport[0] = x;
		mViewport[1] = y;
		mViewport[2] = width;
		mViewport[3] = height;
	}

	public void getProjection(float[] projection) {
		System.arraycopy(mProjection, 0, projection, 0, 16);
	}

	public void setProjection(float[] projection) {
		System.arraycopy(projection, 0, mProjection, 0, 16);
	}

	/** Orthographic projection of a width x height area. */
	public void setOtho(int width, int height) {
	}

	public boolean isCullFaceEnabled() {
		return mCullFace;
	}

	public void setCullFaceEnabled(boolean enabled) {
		mCullFace = enabled;
	}

	public boolean isScissorEnable() {
		return mScissor;
	}

	public void setScissorEnable(boolean enabled) {
		mScissor = enabled;
	}

	public boolean isStencilEnable() {
		return mStencil;
	}

	public void setStencilEnable(boolean enabled) {
		mStencil = enabled;
	}

	/** Queues GL work for the render thread; there is none here, so it is not run. */
	public void addRenderable(Renderable renderable, RenderContext context) {
	}

	/** Puts the current transform into context.matrix; the transform here is identity. */
	public void getFinalMatrix(RenderContext context) {
		android.opengl.Matrix.setIdentityM(context.matrix, 0);
	}
}
