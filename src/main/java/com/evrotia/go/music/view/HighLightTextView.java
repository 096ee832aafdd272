package com.evrotia.go.music.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with a band of light that slides once across it, left to right or right to left, e.g.
 * the "swipe right" / "swipe left" hints of the daily recommendation.
 */
public class HighLightTextView extends TextView {

    private static final long DURATION = 1200;

    public enum Direct {
        LEFT, RIGHT
    }

    public interface SlideEndListener {
        void onSlideEnd();
    }

    private LinearGradient gradient;
    private final Matrix gradientMatrix = new Matrix();
    private float offset;
    private boolean sliding;

    public HighLightTextView(Context context) {
        this(context, null);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the light once in the given direction and then calls the listener (which may be
     * null).
     */
    public void startHighLight(Direct direct, final SlideEndListener listener) {
        final int width = Math.max(getWidth(), 1);
        int base = getCurrentTextColor();
        gradient = new LinearGradient(0, 0, width / 2f, 0,
                new int[]{base, 0xFFFFFFFF, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
        sliding = true;
        float from = direct == Direct.RIGHT ? -width / 2f : width;
        float to = direct == Direct.RIGHT ? width : -width / 2f;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sliding = false;
                getPaint().setShader(null);
                invalidate();
                if (listener != null) {
                    listener.onSlideEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sliding && gradient != null) {
            gradientMatrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(gradientMatrix);
        }
        super.onDraw(canvas);
    }
}
