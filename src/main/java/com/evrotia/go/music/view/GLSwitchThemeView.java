package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeListener;

/**
 * Holds every open page at full size. A theme switch is handed to each page that listens for
 * themes; the other pages keep their look.
 */
public class GLSwitchThemeView extends GLFrameLayout {

    public GLSwitchThemeView(Context context) {
        super(context);
    }

    public GLSwitchThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchTheme(Theme theme) {
        if (theme == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child instanceof ThemeListener) {
                ((ThemeListener) child).onThemeChanged(theme);
            }
        }
    }
}
