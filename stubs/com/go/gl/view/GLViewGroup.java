// Stand-in for com.go.gl.view.GLViewGroup of the in-house OpenGL view framework com.go.gl:
// a GL view holding GL children. Any plain Android child is put into a GLViewWrapper, so every
// child is a GLView.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GLViewGroup extends GLView implements GLViewParent {

	public GLViewGroup(Context context) {
		super(context);
	}

	public GLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public GLView getChildAt(int index) {
		return (GLView) super.getChildAt(index);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(child instanceof GLView)) {
			GLViewWrapper wrapper = new GLViewWrapper(getContext());
			wrapper.setView(child, new ViewGroup.LayoutParams(params.width, params.height));
			child = wrapper;
		}
		super.addView(child, index, params);
	}
}
