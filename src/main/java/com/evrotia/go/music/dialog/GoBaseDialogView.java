/*
 * Draws a dialog frame with a top banner image and a close icon. The constructor inflates
 * go_base_dialog_layout into this LinearLayout and reads the close icon and the height limits.
 * onMeasure then clamps the banner height. After the children are drawn, dispatchDraw cuts an
 * ad-mark shape out of the top strip and paints a copy of the close icon at the top right. Whether
 * a banner bitmap has been set through setTopImage decides whether the cut-out is drawn.
 */
package com.evrotia.go.music.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.DensityUtils;
import com.evrotia.go.music.utils.DisplayUtils;

public class GoBaseDialogView extends LinearLayout {

    protected ImageView topImage;
    protected ImageView closeImage;

    private Rect outerRect;
    private Rect innerRect;
    private Drawable closeDrawable;
    private Bitmap topBitmap;
    private Bitmap adMarkBitmap;
    private int topImageMaxHeight;
    private int topImageMinHeight;

    public GoBaseDialogView(Context context) {
        this(context, null);
    }

    public GoBaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adMarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.dialogs_ad_mark_outside);
        LayoutInflater.from(context).inflate(R.layout.go_base_dialog_layout, this);
        topImage = (ImageView)findViewById(R.id.dialog_top_image);
        topImage = (ImageView)findViewById(R.id.dialog_top_image);
        closeImage = (ImageView)findViewById(R.id.dialog_close_img);
        // A new drawable from the constant state has its own bounds, so setBounds in
        // layoutCloseDrawable does not move the icon shown inside closeImage.
        closeDrawable = closeImage.getDrawable().getConstantState().newDrawable(getResources());
        topImageMaxHeight = getResources()
                .getDimensionPixelSize(R.dimen.base_dialog_top_image_max_height);
        topImageMinHeight = getResources().getDimensionPixelSize(
                R.dimen.base_dialog_top_image_min_height);
        View rootView = findViewById(R.id.root_view);
        // Left and right padding become zero and the top padding shrinks by 6 dp; the bottom
        // padding is kept.
        rootView.setPadding(DensityUtils.dpToPx(0.0F),
                rootView.getPaddingTop() - DensityUtils.dpToPx(6.0F), DensityUtils.dpToPx(0.0F),
                rootView.getPaddingBottom());
    }

    /**
     * If decoding throws, the exception is only printed and topBitmap keeps its previous value,
     * which is then set on the image again.
     */
    public void setTopImage(int resId) {
        try {
            topBitmap = BitmapFactory.decodeResource(getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        topImage.setImageBitmap(topBitmap);
    }

    /**
     * Null or recycled bitmaps are ignored, leaving the current image and cut-out unchanged.
     */
    public void setTopImage(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            topBitmap = bmp;
            topImage.setImageBitmap(topBitmap);
            invalidate();
        }
    }

    /**
     * -1 keeps the current close drawable.
     */
    public void setCloseDrawable(int id) {
        if (id != -1) {
            closeDrawable = getResources().getDrawable(id);
        }
    }

    /**
     * Recomputes drawing bounds from the measured width: a 24 dp inset on both sides and a strip
     * 6.7 dp tall at the top. The close icon is right-aligned at the inset edge and takes
     * closeImage's width and bottom. Without a top bitmap nothing is recomputed, so the close icon
     * keeps its last bounds.
     */
    private void layoutCloseDrawable() {
        if (topBitmap != null) {
            int edge = DensityUtils.dpToPx(6.7F);
            int startX = DensityUtils.dpToPx(24.0F);
            int endX = getMeasuredWidth() - startX;
            outerRect = new Rect(startX, 0, endX, topImage.getBottom() + edge);
            innerRect = new Rect(startX, 0, endX, edge);
            closeDrawable
                    .setBounds(endX - closeImage.getWidth(), 0, endX, closeImage.getBottom());
        }
    }

    /**
     * Reloads both limits from resources on every pass so the landscape scaling does not compound.
     * In landscape the maximum is multiplied by width/height; e.g. a 1920x1080 screen and a 200 px
     * maximum give 200 * 1.777 = 355.5, which the int compound assignment truncates to 355.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scale = 1;
        if (!DisplayUtils.isPortrait()) {
            int w = DisplayUtils.getScreenWidth();
            int h = DisplayUtils.getScreenHeight();
            scale = (float)w / h;
        }
        topImageMaxHeight = getResources()
                .getDimensionPixelSize(R.dimen.base_dialog_top_image_max_height);
        topImageMinHeight = getResources().getDimensionPixelSize(
                R.dimen.base_dialog_top_image_min_height);
        topImageMaxHeight *= scale;

        int imgH = topImage.getMeasuredHeight();
        if (imgH > topImageMaxHeight) {
            imgH = topImageMaxHeight;
        }
        // The minimum is checked last, so it wins when the scaled maximum falls below it.
        if (imgH < topImageMinHeight) {
            imgH = topImageMinHeight;
        }
        // setLayoutParams requests a new layout, so the clamped height takes effect on a later
        // pass rather than in this measurement.
        ViewGroup.LayoutParams lp = topImage.getLayoutParams();
        lp.height = imgH;
        topImage.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Draws after the children so the overlay can change what they painted.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        boolean imgDrawed = false;
        if (topImage != null && topImage.getVisibility() == View.VISIBLE && topBitmap != null) {
            layoutCloseDrawable();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT erases already drawn pixels wherever the nine-patch is opaque, so the ad
            // mark, stretched across innerRect, shows as a hole cut through the top strip.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            NinePatch patch = new NinePatch(adMarkBitmap, adMarkBitmap.getNinePatchChunk(), null);
            patch.draw(canvas, innerRect, paint);
            paint.setXfermode(null);
            imgDrawed = true;
        }

        // When the cut-out branch was skipped, layoutCloseDrawable is still called, but with no
        // top bitmap it keeps the previous bounds.
        if (closeImage != null && closeImage.getVisibility() == View.VISIBLE) {
            if (!imgDrawed) {
                layoutCloseDrawable();
            }
            closeDrawable.draw(canvas);
        }
    }
}
