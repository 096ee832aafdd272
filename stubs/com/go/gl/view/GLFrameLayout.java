// Stand-in for com.go.gl.view.GLFrameLayout of the in-house OpenGL view framework com.go.gl:
// a GL view group that stacks its children like android.widget.FrameLayout.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

public class GLFrameLayout extends GLViewGroup {

	public GLFrameLayout(Context context) {
		super(context);
	}

	public GLFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
