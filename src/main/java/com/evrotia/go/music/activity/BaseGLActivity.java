package com.evrotia.go.music.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.WindowManager;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.language.languageUtils.LanguageChangeListener;

/**
 * Activity that hosts a GL content view as its window content. The subclass builds the view and
 * hands it over with setSurfaceView; reCreateSurfaceView replaces it with a fresh view that keeps
 * the same GL content. A language change reaches the subclass through refreshLanguageViews, and
 * the status bar height is reported once through onGetStatusBarStaticHeight when the window first
 * gets focus.
 */
public abstract class BaseGLActivity extends Activity implements LanguageChangeListener {

    private GLContentView surfaceView;
    private boolean statusBarHeightReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicGlobals.getLanguageManager().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicGlobals.getLanguageManager().removeListener(this);
    }

    /**
     * A started GL screen counts among the app's started screens (BaseActivity.activityCount),
     * which the rate prompt waits for.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BaseActivity.activityCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseActivity.activityCount--;
    }

    @Override
    public Resources getResources() {
        // Resources follow the language chosen in the app once the language manager exists.
        if (MusicGlobals.getLanguageManager() != null) {
            return MusicGlobals.getLanguageManager().getResources();
        }
        return super.getResources();
    }

    /**
     * Keeps the view as this activity's GL surface. With attach set it also becomes the window
     * content; otherwise the caller places it itself.
     */
    public void setSurfaceView(GLContentView view, boolean attach) {
        surfaceView = view;
        if (attach && view != null) {
            setContentView(view);
        }
    }

    public GLContentView getSurfaceView() {
        return surfaceView;
    }

    public void reCreateSurfaceView() {
        reCreateSurfaceView(true);
    }

    /**
     * Builds a new GL surface and moves the GL content of the old one into it. With attach set the
     * new view replaces the old one as window content; otherwise the caller swaps them.
     */
    public void reCreateSurfaceView(boolean attach) {
        GLContentView old = surfaceView;
        GLContentView view = new GLContentView(getApplicationContext(), false);
        if (old != null) {
            GLView content = (GLView) old.getContentView();
            if (content != null) {
                old.removeView(content);
                view.addContentView(content);
            }
        }
        setSurfaceView(view, attach);
    }

    public void setFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !statusBarHeightReported) {
            statusBarHeightReported = true;
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            onGetStatusBarStaticHeight(frame.top);
        }
    }

    /**
     * Called once, with the status bar height in pixels, when the window first gets focus.
     */
    protected void onGetStatusBarStaticHeight(int height) {
    }

    @Override
    public void onLanguageChanged(String language) {
        refreshLanguageViews(language);
    }

    /**
     * Re-reads the localized texts of the GL views after a language change.
     */
    public void refreshLanguageViews(String languageName) {
    }

    /**
     * Toasts this screen still has pending; none by default.
     */
    public void cancelToasts() {
    }
}
