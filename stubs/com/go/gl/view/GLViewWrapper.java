// Stand-in for com.go.gl.view.GLViewWrapper of the in-house OpenGL view framework com.go.gl:
// a GL view that shows one plain Android view.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GLViewWrapper extends GLView {

	public GLViewWrapper(Context context) {
		super(context);
	}

	public GLViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the view (replacing any earlier one), sized by the given params. */
	public void setView(View view, ViewGroup.LayoutParams params) {
		removeAllViews();
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, params);
		}
	}
}
