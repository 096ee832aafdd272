// Stand-in for com.go.gl.widget.GLListView of the in-house OpenGL view framework com.go.gl:
// a GL list with header views above and footer views below the adapter items.
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

public class GLListView extends GLAbsListView {

	private final List<GLView> mHeaderViews = new ArrayList<GLView>();
	private final List<GLView> mFooterViews = new ArrayList<GLView>();

	public GLListView(Context context) {
		super(context);
	}

	public GLListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(GLView view) {
		mHeaderViews.add(view);
		layoutChildren();
	}

	public void addFooterView(GLView view) {
		mFooterViews.add(view);
		layoutChildren();
	}

	@Override
	protected int getHeaderCount() {
		return mHeaderViews.size();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < mHeaderViews.size(); i++) {
			addView(mHeaderViews.get(i), i);
		}
		for (GLView footer : mFooterViews) {
			addView(footer);
		}
	}
}
