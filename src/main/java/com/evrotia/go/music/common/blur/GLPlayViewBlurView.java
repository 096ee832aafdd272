/*
 * Blur view with a 20 dp radius whose scene is drawn fully opaque on a reset canvas, so the
 * caller's alpha and transform don't reach the source.
 */
package com.evrotia.go.music.common.blur;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;

public class GLPlayViewBlurView extends GLBlurView {

    public GLPlayViewBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBlurRadiusInDP(20.0f);
    }

    @Override
    protected void drawScene(GLCanvas canvas) {
        // The caller's alpha is saved here and put back after the restore, so only the scene pass
        // runs at alpha 255.
        int alpha = canvas.getAlpha();
        canvas.setAlpha(255);
        canvas.save();
        canvas.reset();
        super.drawScene(canvas);
        canvas.restore();
        canvas.setAlpha(alpha);
    }

}
