package com.evrotia.go.music.cutview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The crop screen's picture: a zoomable, movable ClipZoomImageView under a frame that dims
 * everything outside the square crop area. The square spans the width less the side padding.
 */
public class ClipImageLayout extends RelativeLayout {

    private static final int HORIZONTAL_PADDING_DP = 20;

    private final ClipZoomImageView zoomImageView;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());
        LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        zoomImageView = new ClipZoomImageView(context);
        zoomImageView.setHorizontalPadding(padding);
        addView(zoomImageView, fill);
        addView(new ClipBorderView(context, padding), new LayoutParams(fill));
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * The part of the picture inside the square, or null when the picture has been dragged out of
     * it.
     */
    public Bitmap clipBitmap() {
        return zoomImageView.clipBitmap();
    }

    /**
     * Dims the area outside the crop square and outlines the square.
     */
    private static class ClipBorderView extends View {
        private final int horizontalPadding;
        private final Paint shadePaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context, int horizontalPadding) {
            super(context);
            this.horizontalPadding = horizontalPadding;
            shadePaint.setColor(0xAA000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            int side = width - 2 * horizontalPadding;
            // Same square as ClipZoomImageView's crop area, centred vertically.
            int top = (height - side) / 2;
            int bottom = top + side;
            canvas.drawRect(0, 0, width, top, shadePaint);
            canvas.drawRect(0, bottom, width, height, shadePaint);
            canvas.drawRect(0, top, horizontalPadding, bottom, shadePaint);
            canvas.drawRect(width - horizontalPadding, top, width, bottom, shadePaint);
            canvas.drawRect(horizontalPadding, top, width - horizontalPadding, bottom, borderPaint);
        }
    }
}
