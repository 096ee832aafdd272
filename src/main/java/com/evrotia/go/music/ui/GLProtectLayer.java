package com.evrotia.go.music.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.view.GLView;

/**
 * A transparent layer over all pages. While it is visible it takes every touch and key, so nothing
 * reaches the pages during a page transition. refresh ends that state once the transition is
 * over.
 */
public class GLProtectLayer extends GLView {

    public GLProtectLayer(Context context) {
        super(context);
    }

    public GLProtectLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when a page transition has finished: input may reach the pages again.
     */
    public void refresh() {
        setVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isVisible();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isVisible();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isVisible();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return isVisible();
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return isVisible();
    }
}
