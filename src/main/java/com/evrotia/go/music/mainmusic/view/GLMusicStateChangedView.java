package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

/**
 * The loading state of one list on the main screen: a spinning image over the list while the
 * music library is still being read, hidden once the list has its data.
 */
public class GLMusicStateChangedView extends GLMusicLoadingLayer {

    public GLMusicStateChangedView(Context context) {
        super(context);
    }
}
