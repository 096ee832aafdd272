/*
 * Lets a view report its size and draw itself as the content behind a blur.
 */
package com.evrotia.go.music.common.blur;

import com.go.gl.graphics.GLCanvas;

/**
 * 用于模糊处理的view接口
 */
public interface BlurSource {

    int getSourceHeight();

    int getSourceWidth();

    void drawSource(GLCanvas canvas);

}
