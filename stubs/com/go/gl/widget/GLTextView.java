// Stand-in for com.go.gl.widget.GLTextView of the in-house OpenGL view framework com.go.gl:
// a GL view showing text. Here it wraps an android.widget.TextView built from the same XML
// attributes (text, size, colour, gravity...), which fills this view.
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.go.gl.view.GLView;

public class GLTextView extends GLView {

	private final TextView mTextView;

	public GLTextView(Context context) {
		super(context);
		mTextView = new TextView(context);
		addTextView();
	}

	public GLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = new TextView(context, attrs);
		addTextView();
	}

	private void addTextView() {
		// Id, background, padding, visibility and clicks belong to this view, not the inner one.
		mTextView.setId(NO_ID);
		mTextView.setBackground(null);
		mTextView.setPadding(0, 0, 0, 0);
		mTextView.setVisibility(VISIBLE);
		mTextView.setClickable(false);
		mTextView.setLongClickable(false);
		mTextView.setFocusable(false);
		mTextView.setDuplicateParentStateEnabled(true);
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	public void setText(int resId) {
		mTextView.setText(resId);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}
}
