package com.evrotia.go.music.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLViewWrapper;

/**
 * Full-screen busy indicator: a spinning progress circle in the middle of a dimmed area. The
 * dimmed area leaves out the stretch given by setBackgroundStretch (the status and navigation
 * bars). While it is shown the frame ignores keys, and it takes all touches.
 */
public class GLProgressBar extends GLFrameLayout {

    private static final int DIM_COLOR = 0x66000000;

    public GLProgressBar(Context context) {
        this(context, null);
    }

    public GLProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(DIM_COLOR);
        GLViewWrapper wrapper = new GLViewWrapper(context);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        wrapper.setView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(wrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Insets, in pixels, of the dimmed area from each edge of the frame.
     */
    public void setBackgroundStretch(int left, int top, int right, int bottom) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.max(0, right);
        bottom = Math.max(0, bottom);
        setBackground(new InsetDrawable(new ColorDrawable(DIM_COLOR), left, top, right, bottom));
        setPadding(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
