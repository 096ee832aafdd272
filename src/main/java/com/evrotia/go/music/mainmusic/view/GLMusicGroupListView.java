package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFolderInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.mainmusic.adapter.MusicGroupAdapter;
import com.evrotia.go.music.ui.common.AbsMusicListView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;

/**
 * A main-screen list of playlists, folders, artists or albums, fed by MusicDataManager under its
 * data type. A tap on a folder opens the folder page, on the download playlist the downloads page,
 * on anything else the page of its songs.
 */
public abstract class GLMusicGroupListView extends AbsMusicListView implements MusicGroupAdapter.OnGroupClickListener {

    public GLMusicGroupListView(Context context, GLMusicStateChangedView stateView) {
        super(context, stateView);
    }

    @Override
    public GLView createHeaderView() {
        return null;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public ShellListView.ListAdapterBase createAdapter() {
        return new MusicGroupAdapter(mContext, this);
    }

    @Override
    public void onDataLoaded(Object result) {
        ((MusicGroupAdapter) currentAdapter).setItems((List<?>) result);
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onGroupClick(Object item) {
        if (item instanceof MusicFolderInfo) {
            MusicGlobals.getCallback().createView(R.id.music_id_folder_sub_listview, true, item);
        } else if (item instanceof MusicPlayListInfo
                && ((MusicPlayListInfo) item).getPlayListType() == MusicPlayListInfo.PLAY_LIST_TYPE_INIT_DOWNLOAD) {
            MusicGlobals.getCallback().createView(R.id.music_id_online_download_layout, true);
        } else {
            MusicGlobals.getCallback().createView(R.id.music_id_common_playlist_layout, true, item);
        }
    }
}
