package com.evrotia.go.music.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The card of the daily recommendation. The user drags it: let go far enough to the right and it
 * flies out as a click on the ad, far enough to the left and it flies out as closing the ad,
 * anywhere else and it springs back. The card tilts with the drag.
 */
public class DailyRecommendSwipeView extends FrameLayout {

    private static final long GUIDE_DURATION = 500;
    private static final long FLING_DURATION = 250;
    private static final float MAX_ROTATION = 30f;

    public interface OnGuideSwipeEndListener {
        void onSwipeEnd();
    }

    public interface OnAdOperatorListener {
        void onAdClick();

        void onAdClose();

        void onSwipeCancel();
    }

    private OnAdOperatorListener operatorListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DailyRecommendSwipeView(Context context) {
        this(context, null);
    }

    public DailyRecommendSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAdOperatorListener(OnAdOperatorListener listener) {
        this.operatorListener = listener;
    }

    /**
     * Turns the card by angle degrees and moves it by (dx, dy) from where it is now, then calls
     * the listener. Calling it again with the three values negated brings the card back.
     */
    public void playGuideSwipe(float angle, float dx, float dy, final OnGuideSwipeEndListener listener) {
        animate().rotationBy(angle).translationXBy(dx).translationYBy(dy).setDuration(GUIDE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (listener != null) {
                            listener.onSwipeEnd();
                        }
                    }
                }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move past the slop takes the gesture from the ad views inside.
                if (Math.abs(ev.getRawX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - downX;
                setTranslationX(dx);
                setTranslationY((ev.getRawY() - downY) / 4);
                setRotation(MAX_ROTATION * dx / Math.max(getWidth(), 1));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release(ev.getRawX() - downX);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(float dx) {
        float threshold = getWidth() / 3f;
        if (dx > threshold) {
            flyOut(true);
        } else if (dx < -threshold) {
            flyOut(false);
        } else {
            animate().translationX(0).translationY(0).rotation(0).setDuration(FLING_DURATION).setListener(null).start();
            if (operatorListener != null) {
                operatorListener.onSwipeCancel();
            }
        }
    }

    private void flyOut(final boolean right) {
        float target = (right ? 1 : -1) * getWidth() * 1.5f;
        animate().translationX(target).rotation(right ? MAX_ROTATION : -MAX_ROTATION).setDuration(FLING_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (operatorListener != null) {
                            if (right) {
                                operatorListener.onAdClick();
                            } else {
                                operatorListener.onAdClose();
                            }
                        }
                    }
                }).start();
    }
}
