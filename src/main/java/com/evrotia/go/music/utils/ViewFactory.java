package com.evrotia.go.music.utils;

import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.evrotia.go.music.LifecycleListener;
import com.evrotia.go.music.switchtheme.Theme;

/**
 * The shell's page navigation (MusicShellFrame): opening, hiding and closing pages by id, extra
 * views above the pages, lifecycle listeners, the room the system bars take, and the theme.
 */
public interface ViewFactory {

    /**
     * Closes the pages above the main page and shows it.
     */
    GLView createDefaultView(boolean animate, Object... args);

    /**
     * Shows the page with this id, creating it first when it is not open.
     */
    GLView createView(int viewId, boolean animate, Object... args);

    /**
     * The name some callers use for createView.
     */
    default GLView showView(int viewId, boolean animate, Object... args) {
        return createView(viewId, animate, args);
    }

    /**
     * Hides the page with this id without closing it.
     */
    GLView createSubView(int viewId, boolean animate, Object... args);

    /**
     * Closes the page with this id.
     */
    GLView createOverlayView(int viewId, boolean animate, Object... args);

    void addView2(GLView view, ViewGroup.LayoutParams params);

    void attachView(GLView view);

    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);

    /**
     * Top stretch of full-screen backgrounds: minus the status bar height.
     */
    int getViewWidth();

    /**
     * Bottom stretch: the navigation bar height when the bar is at the bottom.
     */
    int getViewHeight();

    /**
     * Right stretch: the navigation bar width when the bar is on the right.
     */
    int getViewPadding();

    void applyTheme(Theme theme);
}
