// Stand-in for com.go.gl.view.GLContentView of the in-house OpenGL view framework com.go.gl:
// the Android view that hosts the GL view tree in the window. Here it is a FrameLayout holding
// the GL root view (below) and the overlaid Android view group (above); no GL surface is made.
package com.go.gl.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GLContentView extends FrameLayout {

	/** Whether GL resources are cleaned up automatically; a GL renderer setting, kept as given. */
	public static boolean sEnableAutoCleanUp;

	private GLView mContentView;
	private FrameLayout mOverlayedViewGroup;

	/** The flag asks for a translucent GL surface, which a plain view has no use for. */
	public GLContentView(Context context, boolean translucent) {
		super(context);
		GLView.rememberApplicationContext(context);
	}

	/** Restarts the GL frame clock; there is no frame clock here. */
	public static void resetFrameTimeStamp() {
	}

	/** Prepares the GL statics for the given context: here the application context of GL views. */
	public static void createStaticView(Context context) {
		GLView.rememberApplicationContext(context);
	}

	/** Puts the Android view group over the GL content (above it in this frame). */
	public void setOverlayedViewGroup(FrameLayout overlay) {
		if (mOverlayedViewGroup != null) {
			removeView(mOverlayedViewGroup);
		}
		mOverlayedViewGroup = overlay;
		if (overlay != null) {
			if (overlay.getParent() instanceof ViewGroup) {
				((ViewGroup) overlay.getParent()).removeView(overlay);
			}
			addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Makes the view the GL root, filling this view, below the overlay. */
	public void addContentView(GLView view) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public GLView getContentView() {
		return mContentView;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (child == mContentView) {
			mContentView = null;
		}
	}

	/** The GL projection follows the orientation; here the views are simply laid out again. */
	public void onOrientationChanged(boolean portrait) {
		requestLayout();
	}
}
