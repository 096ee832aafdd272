package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;

/**
 * Main-screen list of the playlists (data type 1). Its header opens the playlist page, where
 * playlists are created, renamed and deleted.
 */
public class GLMusicPlayListsView extends GLMusicGroupListView {

    public GLMusicPlayListsView(Context context, GLMusicStateChangedView stateView) {
        super(context, stateView);
    }

    @Override
    public GLView createHeaderView() {
        GLMusicGroupItemView header = new GLMusicGroupItemView(mContext);
        header.bindTitle(mContext.getResources().getString(R.string.music_playlist_manage));
        header.setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView view) {
                MusicGlobals.getCallback().createView(R.id.music_id_playlist_layout, true);
            }
        });
        return header;
    }

    @Override
    public int getDataType() {
        return 1;
    }

    @Override
    public void refreshData() {
        MusicDataManager.getInstance().refreshPlayListView();
    }
}
