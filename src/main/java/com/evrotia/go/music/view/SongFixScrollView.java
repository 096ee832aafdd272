package com.evrotia.go.music.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The pages of the song repair dialog in one horizontal row (the scroll view's only child holds
 * them, each as wide as this view): 0 the question, 1 the progress, 2 the result. The user cannot
 * scroll; the dialog moves it on.
 */
public class SongFixScrollView extends HorizontalScrollView {

    private static final long SCROLL_DURATION = 400;

    private int currentPage;

    public interface ScrollFinishListener {
        void onScrollFinished();
    }

    public SongFixScrollView(Context context) {
        this(context, null);
    }

    public SongFixScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A page set before the first layout (jumpToPage from onAttachedToWindow) is applied here.
        scrollTo(currentPage * getWidth(), 0);
    }

    private int getPageCount() {
        if (getChildCount() == 0) {
            return 0;
        }
        return getChildAt(0) instanceof ViewGroup ? ((ViewGroup) getChildAt(0)).getChildCount() : 1;
    }

    /**
     * Slides to the next page, then calls the listener. On the last page only the listener is
     * called.
     */
    public void scrollToNextPage(final ScrollFinishListener listener) {
        if (currentPage >= getPageCount() - 1) {
            if (listener != null) {
                listener.onScrollFinished();
            }
            return;
        }
        currentPage++;
        ObjectAnimator scroll = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), currentPage * getWidth());
        scroll.setDuration(SCROLL_DURATION);
        scroll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onScrollFinished();
                }
            }
        });
        scroll.start();
    }

    /**
     * Shows the page at once, without sliding.
     */
    public void jumpToPage(int page) {
        currentPage = Math.max(0, Math.min(page, Math.max(getPageCount() - 1, 0)));
        scrollTo(currentPage * getWidth(), 0);
    }
}
