// Stand-in for com.go.gl.widget.GLImageView of the in-house OpenGL view framework com.go.gl:
// a GL view showing an image. Here it wraps an android.widget.ImageView built from the same XML
// attributes (src, scaleType...), which fills this view.
package com.go.gl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.go.gl.view.GLView;

public class GLImageView extends GLView {

	/** How the image is fitted to the view; the same choices as ImageView.ScaleType. */
	public enum ScaleType {
		MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE
	}

	private final ImageView mImageView;

	public GLImageView(Context context) {
		super(context);
		mImageView = new ImageView(context);
		addImageView();
	}

	public GLImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mImageView = new ImageView(context, attrs, defStyle);
		addImageView();
	}

	private void addImageView() {
		// Id, background, padding, visibility and clicks belong to this view, not the inner one.
		mImageView.setId(NO_ID);
		mImageView.setBackground(null);
		mImageView.setPadding(0, 0, 0, 0);
		mImageView.setVisibility(VISIBLE);
		mImageView.setClickable(false);
		mImageView.setLongClickable(false);
		mImageView.setFocusable(false);
		mImageView.setDuplicateParentStateEnabled(true);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}

	public void setImageDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setScaleType(ScaleType scaleType) {
		mImageView.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
	}
}
