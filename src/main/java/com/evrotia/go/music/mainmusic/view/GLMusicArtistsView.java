package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.evrotia.go.music.data.MusicDataManager;

/**
 * Main-screen list of the artists (data type 4).
 */
public class GLMusicArtistsView extends GLMusicGroupListView {

    public GLMusicArtistsView(Context context, GLMusicStateChangedView stateView) {
        super(context, stateView);
    }

    @Override
    public int getDataType() {
        return 4;
    }

    @Override
    public void refreshData() {
        MusicDataManager.getInstance().refreshPlayStateView();
    }
}
