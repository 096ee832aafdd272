// Stand-in for com.go.a.a.a (a class of an in-house helper library, served nowhere, known only by
// its short name): the base of MusicBaseComponent, setting system UI flags on views.
package com.go.a.a;

import android.view.View;

public class a {

	/** Sets the view's system UI visibility flags. */
	public static void setSystemUiFlags(View view, int flags) {
		view.setSystemUiVisibility(flags);
	}
}
