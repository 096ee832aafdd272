package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.evrotia.go.music.data.MusicDataManager;

/**
 * Main-screen list of the albums (data type 5).
 */
public class GLMusicAlbumsView extends GLMusicGroupListView {

    public GLMusicAlbumsView(Context context, GLMusicStateChangedView stateView) {
        super(context, stateView);
    }

    @Override
    public int getDataType() {
        return 5;
    }

    @Override
    public void refreshData() {
        MusicDataManager.getInstance().refreshFavoriteView();
    }
}
