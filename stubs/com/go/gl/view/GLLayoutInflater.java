// Stand-in for com.go.gl.view.GLLayoutInflater of the in-house OpenGL view framework com.go.gl:
// inflates layout XML into GL views. It is Android's LayoutInflater with a factory that makes
// the plain tags GL widgets (View, TextView, ImageView, FrameLayout, LinearLayout, RelativeLayout),
// so one layout can be inflated both ways; tags with a full class name (com.go.gl.* or the
// app's own GL classes) are made by their (Context, AttributeSet) constructor.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;

public class GLLayoutInflater {

	private final LayoutInflater mInflater;

	private GLLayoutInflater(Context context) {
		mInflater = LayoutInflater.from(context).cloneInContext(context);
		mInflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context ctx, AttributeSet attrs) {
				return onCreateView(name, ctx, attrs);
			}

			@Override
			public View onCreateView(String name, Context ctx, AttributeSet attrs) {
				switch (name) {
					case "View":
						return new GLView(ctx, attrs);
					case "TextView":
						return new GLTextView(ctx, attrs);
					case "ImageView":
						return new GLImageView(ctx, attrs);
					case "FrameLayout":
						return new GLFrameLayout(ctx, attrs);
					case "LinearLayout":
						return new GLLinearLayout(ctx, attrs);
					case "RelativeLayout":
						return new GLRelativeLayout(ctx, attrs);
					default:
						return null;
				}
			}
		});
	}

	public static GLLayoutInflater from(Context context) {
		return new GLLayoutInflater(context);
	}

	/**
	 * Inflates the layout. With a root the layout's views are added to it and the root is
	 * returned; without one the layout's own root view is returned.
	 */
	public GLView inflate(int resource, GLViewGroup root) {
		return (GLView) mInflater.inflate(resource, root);
	}
}
