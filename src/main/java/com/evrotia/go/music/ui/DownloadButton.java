package com.evrotia.go.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.go.music.R;

/**
 * A download button that turns into its own progress bar: before a download it shows the
 * download label, during it fills from the left and shows the percentage.
 */
public class DownloadButton extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(0xFF765EEC);
        fillPaint.setColor(0xFF765EEC);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    /**
     * For download threads: the value is set at once and the redraw is posted to the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = framePaint.getStrokeWidth() / 2;
        float radius = getHeight() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        String label;
        if (progress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / (float) MAX_PROGRESS, getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.restore();
            label = progress + "%";
            textPaint.setColor(progress * 2 > MAX_PROGRESS ? Color.WHITE : 0xFF765EEC);
        } else {
            label = getResources().getString(R.string.dialog_download);
            textPaint.setColor(0xFF765EEC);
        }
        canvas.drawRoundRect(rect, radius, radius, framePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
