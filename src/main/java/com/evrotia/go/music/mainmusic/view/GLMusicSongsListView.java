package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicStateInfo;
import com.evrotia.go.music.mainmusic.adapter.MixedSongsAdapter;
import com.evrotia.go.music.ui.common.AbsMusicListView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen list of all local songs (data type 2), with covers and the song menu. The playing
 * song is highlighted.
 */
public class GLMusicSongsListView extends AbsMusicListView {

    public GLMusicSongsListView(Context context, GLMusicStateChangedView stateView) {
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
        return new MixedSongsAdapter(mContext, true, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(Object result) {
        List<MusicStateInfo> states = new ArrayList<MusicStateInfo>();
        for (MusicFileInfo song : (List<MusicFileInfo>) result) {
            MusicStateInfo state = new MusicStateInfo();
            state.setPayload(song);
            state.setFlag(false);
            states.add(state);
        }
        MixedSongsAdapter adapter = (MixedSongsAdapter) currentAdapter;
        adapter.setItems(states);
        adapter.setPlayingPosition(MusicGlobals.getSecondaryHelper().getPlayingIndex());
    }

    @Override
    public void onDataChanged() {
        ((MixedSongsAdapter) currentAdapter).setPlayingPosition(MusicGlobals.getSecondaryHelper().getPlayingIndex());
    }

    @Override
    public int getDataType() {
        return 2;
    }

    @Override
    public void refreshData() {
        MusicDataManager.getInstance().refreshRandomView();
    }
}
