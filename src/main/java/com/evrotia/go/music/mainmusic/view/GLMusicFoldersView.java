package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.evrotia.go.music.data.MusicDataManager;

/**
 * Main-screen list of the folders (data type 3).
 */
public class GLMusicFoldersView extends GLMusicGroupListView {

    public GLMusicFoldersView(Context context, GLMusicStateChangedView stateView) {
        super(context, stateView);
    }

    @Override
    public int getDataType() {
        return 3;
    }

    @Override
    public void refreshData() {
        MusicDataManager.getInstance().refreshFolderView();
    }
}
