// Stand-in for com.go.util.window.StatusBarHelper (an in-house helper library, served nowhere):
// sets status-bar flags on a view.
package com.go.util.window;

import android.view.View;

public class StatusBarHelper {

	/** Adds the flags to the view's system UI visibility flags. */
	public static void setFlag(View view, int flag) {
		view.setSystemUiVisibility(view.getSystemUiVisibility() | flag);
	}
}
