/*
 * An empty frame layout whose only constructor passes a null context to its parent.
 */
package com.evrotia.go.music.mainmusic.view;

import com.go.gl.view.GLFrameLayout;

public  class GLMusicListLoadingView extends GLFrameLayout {
    protected GLMusicListLoadingView() {
        super(null);
    }
}
