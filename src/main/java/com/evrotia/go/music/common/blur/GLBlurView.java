/*
 * Draws a BlurSource as the scene that the BlurView base class blurs, centered and scaled so it
 * covers the whole view. setSource picks what is drawn; while it is null, drawScene draws nothing.
 */
package com.evrotia.go.music.common.blur;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.ext.filter.BlurView;

public class GLBlurView extends BlurView {

    private BlurSource source;

    public GLBlurView(Context context, AttributeSet attrs) {
        super(context, attrs, false, true, 50, 8.1f, true);

    }

    /**
     * The view drawn blurred behind this one.
     */
    public void setSource(BlurSource source) {
        this.source = source;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void drawScene(GLCanvas canvas) {
        // With no source set, the scene stays empty and there is nothing to blur.
        if (source != null) {
            int count = canvas.save();
            // Shifts the source's origin so its center sits on this view's center, before the
            // scale is applied about that same center.
            canvas.translate((int) ((getWidth() - source.getSourceWidth()) / 2.0f),
                    (int) ((getHeight() - source.getSourceHeight()) / 2.0f));
            float scaleX = getWidth() * 1.0f / source.getSourceWidth();
            float scaleY = getHeight() * 1.0f / source.getSourceHeight();
            // Taking the larger factor makes the source cover both axes and crops the overflow.
            // For example, a 100x200 view over a 50x50 source gives scaleX 2 and scaleY 4, so it
            // scales by 4 to 200x200 and 50 px spill past each side.
            float scale = Math.max(scaleX, scaleY);
            canvas.scale(scale, scale, source.getSourceWidth() / 2.0f,
                    source.getSourceHeight() / 2.0f);
            source.drawSource(canvas);
            // Restoring to the saved count undoes both the translate and the scale, so later
            // drawing on this canvas is unaffected.
            canvas.restoreToCount(count);
        }
    }

}
