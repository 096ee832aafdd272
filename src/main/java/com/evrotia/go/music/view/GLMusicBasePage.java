package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLFrameLayout;
import com.evrotia.go.music.R;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeListener;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.utils.MusicPage;
import com.evrotia.go.music.utils.ViewFactory;

/**
 * Common MusicPage behaviour of the full-screen pages opened by MusicShellFrame: the page is shown
 * and hidden with setVisible, a hide with animation ends at once, the back key and the back button
 * return to the page below, and touches never fall through to the pages underneath.
 */
public abstract class GLMusicBasePage extends GLFrameLayout implements MusicPage, ThemeListener {

    protected ViewFactory mCallback;

    public GLMusicBasePage(Context context) {
        super(context);
    }

    public GLMusicBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on every show; args are the ones the opener passed to createView.
     */
    protected void onShow(Object... args) {
    }

    @Override
    public void showView(boolean show, boolean animate, Object... args) {
        setVisible(show);
        if (show) {
            onShow(args);
        } else if (args != null && args.length > 0 && args[0] instanceof Animation.AnimationListener) {
            // MusicShellFrame removes the page only when its listener hears the end of the hide.
            ((Animation.AnimationListener) args[0]).onAnimationEnd(null);
        }
    }

    @Override
    public void bindView(ViewFactory factory) {
        mCallback = factory;
    }

    @Override
    public void refreshView() {
        applyThemeBackground();
    }

    @Override
    public void releaseView() {
    }

    @Override
    public boolean isSameView(MusicPage page) {
        return false;
    }

    @Override
    public void setActivatedState(boolean activated) {
        setTouchEnabled(activated);
    }

    /**
     * Closes this page and reactivates the one below it.
     */
    protected void close() {
        mCallback.createDefaultView(false);
    }

    protected void applyThemeBackground() {
        Theme theme = ThemeManager.getCurrentTheme(getContext());
        if (theme != null) {
            onThemeChanged(theme);
        } else {
            setBackgroundResource(R.mipmap.music_drawer_bg);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ThemeManager.applyBackground(getContext(), this, theme.getThemeBackground());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
