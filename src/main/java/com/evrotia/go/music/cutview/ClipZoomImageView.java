/*
 * Cropping view that moves and zooms a picture through one Matrix and cuts out a centered square.
 * On the first global layout with a drawable, onGlobalLayout fits the image to the square framed
 * by horizontalPadding and sets the zoom limits from that fit. onTouch passes events first to the
 * double-tap detector, then to the pinch detector, and then pans by the mean pointer position.
 * ZoomAnimator steps the zoom every 16 ms for double taps. clipBitmap renders the view and crops
 * where the image overlaps the frame, and returns null when they don't overlap.
 */
package com.evrotia.go.music.cutview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = ClipZoomImageView.class.getSimpleName();
    /**
     * The upper zoom limit. It is static and is rewritten by onGlobalLayout as four times the fit
     * scale, so all instances share the value set last.
     */
    public static float MAX_SCALE = 4.0f;
    /**
     * The double-tap zoom target. Like MAX_SCALE it is static, and it is reset to twice the fit
     * scale on each instance's first fit.
     */
    private static float DOUBLE_TAP_SCALE = 2.0f;
    /**
     * The scale that fits the image to the frame. A double tap at or above DOUBLE_TAP_SCALE
     * animates back to it.
     */
    private float minScale = 1f;

    /**
     * Cleared once the initial fit is applied, so later layout passes don't reset the user's pan
     * and zoom.
     */
    private boolean needsLayout = true;
    private int touchSlop;
    private float lastX;
    private float lastY;
    private boolean isDragging;
    /**
     * Compared with the current pointer count so that adding or lifting a finger re-anchors the
     * drag and the averaged point doesn't jump.
     */
    private int lastPointerCount;

    // 初始化时出现黑边的水平和垂直间距
    private int horizontalPadding;
    /**
     * Derived in onGlobalLayout so the frame is a square of side width - 2 * horizontalPadding,
     * centered vertically.
     */
    private int verticalPadding;

    /**
     * Scratch buffer that getScale refills on every call.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix = new Matrix();
    private GestureDetector gestureDetector;
    /**
     * Set while a ZoomAnimator runs so that further double taps are ignored until it clears the
     * flag.
     */
    private boolean animating;


    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only in MATRIX scale type, so every pan and zoom here
        // depends on this setting.
        setScaleType(ImageView.ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!animating) {
                    float x = e.getX();
                    float y = e.getY();
                    // Below the double-tap scale the view zooms in to it; otherwise it zooms back
                    // to the fit scale. The first step is posted after 16 ms.
                    if (getScale() < DOUBLE_TAP_SCALE) {
                        postDelayed(new ZoomAnimator(DOUBLE_TAP_SCALE, x, y), 16);
                        animating = true;
                    } else {
                        postDelayed(new ZoomAnimator(minScale, x, y), 16);
                        animating = true;
                    }
                }
                // A handled double tap makes onTouch return early, so that event never reaches the
                // pinch or drag handling.
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, this);
        // Minimum finger travel, in pixels, before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // Without a drawable there is nothing to scale, but the gesture is still consumed.
        if (getDrawable() == null) {
            return true;
        }
        // Zoom in
        if ((scale < MAX_SCALE && scaleFactor > 1.0f)
                // Zoom out
                || (scale > 0.5f && scaleFactor < 1.0f)) {

            // Clamps the factor so that a zoom in lands exactly on MAX_SCALE. For example, at
            // scale 3 with MAX_SCALE 4, a factor of 1.5 would give 4.5, so it becomes 4/3. Zoom
            // out is allowed while the scale is above 0.5.
            if (scaleFactor * scale > MAX_SCALE) {
                scaleFactor = MAX_SCALE / scale;
            }
            // Scaling about the pinch focus keeps the point between the fingers fixed on screen.
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                    detector.getFocusY());
            logMatrix();
            setImageMatrix(imageMatrix);

        }
        return true;
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to give the image's on-screen
     * rectangle. Without a drawable it returns an empty rect at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

   

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        // Averages all pointers into one point. For example, two fingers at x = 100 and x = 300
        // give x = 200.
        float x = 0, y = 0;
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // A changed finger count restarts the slop test and moves the anchor to the new average,
        // so the next move adds no jump.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                // The slop test runs only until the first qualifying move; after that, every move
                // pans.
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = isDragBeyondSlop(dx, dy);
                }
                if (isDragging && getDrawable() != null) {
                    getMatrixRectF();
                    imageMatrix.postTranslate(dx, dy);
                    logMatrix();
                    setImageMatrix(imageMatrix);
                }
                // Moving the anchor each time makes each event add only its own delta since the
                // previous event.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroing the count forces the next gesture's first event to re-anchor.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * MSCALE_X alone gives the zoom because every postScale here uses equal x and y factors and no
     * rotation is applied.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered only while attached and is removed in
        // onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout but fits only once, and only after a drawable is present.
        if (needsLayout){
            Drawable d = getDrawable();
            if (null != d) {
                // For example, a 1080x1920 view with horizontalPadding 40 gives a 1000 px square
                // and verticalPadding (1920 - 1000) / 2 = 460.
                verticalPadding = (getHeight() - (getWidth() - 2 * horizontalPadding)) / 2;
                int width = getWidth();
                int height = getHeight();
                int dw = d.getIntrinsicWidth();
                int dh = d.getIntrinsicHeight();
                float scale = 1.0f;
                // With a 1000 px frame, a 500x2000 image is narrower and taller than the frame, so
                // it is scaled to fill the width: 1000 / 500 = 2.
                if (dw < getWidth() - 2 * horizontalPadding
                        && dh > getHeight() - 2 * verticalPadding) {
                    scale = (1.0f * getWidth() - 2 * horizontalPadding) / dw;
                }
                // The mirror case: a 2000x500 image is scaled to fill the height, 1000 / 500 = 2.
                if (dh < getHeight() - 2 * verticalPadding
                        && dw > getWidth() - 2 * horizontalPadding) {
                    scale = (1.0f * getHeight() - 2 * verticalPadding) / dh;
                }
                // When the image is smaller on both axes, the larger factor makes it cover the
                // frame: 500x400 gives max(2, 2.5) = 2.5. An image larger on both axes keeps scale
                // 1.
                if (dw < getWidth() - 2 * horizontalPadding
                        && dh < getHeight() - 2 * verticalPadding) {
                    float scaleW = (1.0f * getWidth() - 2 * horizontalPadding) / dw;
                    float scaleH = (1.0f * getHeight() - 2 * verticalPadding) / dh;
                    scale = Math.max(scaleW, scaleH);
                }

                minScale = scale;
                DOUBLE_TAP_SCALE = 2 * minScale;
                MAX_SCALE = 4 * minScale;

                // Centers the image in the view, then scales it about the view center. For
                // example, a 500x2000 image in a 1080x1920 view moves by (290, -40) and is then
                // scaled by 2 about (540, 960).
                imageMatrix.postTranslate((width - dw) / 2, (height - dh) / 2);
                imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                setImageMatrix(imageMatrix);

                needsLayout = false;
            }
        }
    }

    public Bitmap clipBitmap() {
        if (!isClipValid()) {
            return null;
        }
        // Renders the whole view, frame padding included, into a bitmap and then crops it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        int left = horizontalPadding;
        int top = verticalPadding;

        RectF rectF = getMatrixRectF();
        // The crop starts at the frame edge, or at the image edge when the image begins inside the
        // frame.
        if (left < rectF.left) {
            left = (int) rectF.left;
        }

        if (top < rectF.top) {
            top = (int) rectF.top;
        }
        // Width and height come from the overlap of the image and the frame on each axis.
        Bitmap temp = Bitmap.createBitmap(bitmap, left, top, getCilpWidth(), getCilpHeight());

        return temp;
    }

    /**
     * Returns the horizontal overlap between the image and the frame. If the image sticks out on
     * the left only, it is measured from the frame edge; if it sticks out on the right only, from
     * the image edge; if it lies fully inside, the image width; if it covers the frame, the full
     * frame width.
     */
    private int getCilpWidth() {
        RectF rect = getMatrixRectF();
        int left = horizontalPadding;
        int right = getWidth() - horizontalPadding;
        if (rect.right < right && rect.left < left) {
            return (int) (rect.right - left);
        }
        if (rect.left >= left && rect.right >= right) {
            return (int) (right - rect.left);
        }
        if (rect.left >= left && rect.right <= right) {
            return (int) (rect.right - rect.left);
        }
        return getWidth() - horizontalPadding * 2;
    }

    /**
     * Returns the vertical overlap between the image and the frame, with the same cases as
     * getCilpWidth on the top and bottom edges.
     */
    private int getCilpHeight() {
        RectF rect = getMatrixRectF();
        int top = verticalPadding;
        int bottom = getHeight() - verticalPadding;
        if (rect.top <= top && rect.bottom <= bottom) {
            return (int) (rect.bottom - top);
        }
        if (rect.top >= top && rect.bottom >= bottom) {
            return (int) (bottom - rect.top);
        }
        if (rect.top >= top && rect.bottom <= bottom) {
            return (int) (rect.bottom - rect.top);
        }
        return getHeight() - verticalPadding * 2;
    }

    /**
     * 图片与剪切区域是否相交，避免拖动后导致无法获取有效图片
     */
    private boolean isClipValid() {
        RectF rectF = getMatrixRectF();
        int left = horizontalPadding;
        int top = verticalPadding;
        int right = getWidth() - horizontalPadding;
        int bottom = getHeight() - verticalPadding;
        // The image is rejected only when its rectangle lies wholly beyond one side of the frame.
        if (rectF.right < left || rectF.left > right || rectF.top > bottom || rectF.bottom < top) {
            return false;
        }
        return true;
    }

    /**
     * 输出矩阵信息
     */
    private void logMatrix() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        getHeight();
 Log.e(TAG, "rect.width() =  " + rect.width() + " , width - 2 * mHorizontalPadding ="
                + (width - 2 * horizontalPadding));
    }

    /**
     * Compares the straight-line distance with the slop. For example, dx 3 and dy 4 give 5.
     */
    private boolean isDragBeyondSlop(float dx, float dy) {
        return (Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop);
    }

    /**
     * Multiplies the zoom by a fixed step about the tap point every 16 ms until it passes the
     * target. A final correction then lands exactly on the target and clears animating.
     */
    private class ZoomAnimator implements Runnable {
        private float targetScale;
        private float scaleStep;
        private float focusX;
        private float focusY;

        public ZoomAnimator(float scale, float focusX, float focusY) {
            this.targetScale = scale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed at construction: 7% larger per frame to zoom in, 7% smaller
            // to zoom out.
            if (getScale() < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            logMatrix();
            setImageMatrix(imageMatrix);
            float scale = getScale();

            // For example, going from 1.0 to 2.0, ten steps reach 1.967 and the eleventh reaches
            // 2.105. That stops the loop, and the correction factor 2 / 2.105 ≈ 0.95 brings the
            // scale to 2.0.
            if (scaleStep > 1f && scale < targetScale || scaleStep < 1f && targetScale < scale) {
                postDelayed(this, 16);
            } else {
                // final correction
                float s = targetScale / scale;
                imageMatrix.postScale(s, s, focusX, focusY);
                logMatrix();
                setImageMatrix(imageMatrix);
                animating = false;
            }
        }
    }
    
    /**
     * The fit in onGlobalLayout reads this padding only once, so it must be set before the first
     * layout with a drawable. Clipping reads it on every call.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }
}
