package com.evrotia.go.music.utils;

import android.view.KeyEvent;

/**
 * A page of the GL shell's view stack (implemented by GL views). MusicShellFrame binds it,
 * refreshes it before its first show, shows and hides it, and releases it when it closes; key
 * events go to the page on top.
 */
public interface MusicPage {

    /**
     * The page id it is opened with.
     */
    int getViewType();

    void bindView(ViewFactory factory);

    void refreshView();

    void releaseView();

    boolean isSameView(MusicPage page);

    void setActivatedState(boolean active);

    /**
     * A hide with animation may pass an animation listener in args; the shell removes the page
     * when it hears the end.
     */
    void showView(boolean show, boolean animate, Object... args);

    void setVisible(boolean visible);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);
}
