package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Background of an alarm row. It sinks a little while pressed and springs back when released,
 * and tells its listener when that press animation starts and ends.
 */
public class AlarmItemView extends FrameLayout {

    private static final float PRESSED_SCALE = 0.97f;
    private static final long DURATION = 120;

    private OnAnimationChangeListener listener;
    private boolean animating;

    public AlarmItemView(Context context) {
        this(context, null);
    }

    public AlarmItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationChangeListener(OnAnimationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only watches the gesture; the row's children still get every event.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animateScale(PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateScale(1f);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void animateScale(final float scale) {
        if (listener != null && !animating) {
            listener.onAnimationStart(this);
        }
        animating = true;
        animate().scaleX(scale).scaleY(scale).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                animating = false;
                if (listener != null) {
                    listener.onAnimationEnd(AlarmItemView.this);
                }
            }
        }).start();
    }

    /**
     * Both hooks do nothing unless the listener overrides them.
     */
    public interface OnAnimationChangeListener {
        default void onAnimationStart(AlarmItemView view) {
        }

        default void onAnimationEnd(AlarmItemView view) {
        }
    }
}
