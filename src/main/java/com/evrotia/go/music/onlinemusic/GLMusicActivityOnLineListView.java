package com.evrotia.go.music.onlinemusic;

import android.content.Context;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.mainmusic.adapter.OnlineSongAdController;
import com.evrotia.go.music.onlinemusic.connectutil.OnlineMusicListCache;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;

/**
 * The song list of an online page: tab 0 the new songs, 1 the hot songs, 3 the songs of the rank
 * group chosen by MusicGlobals.getTabIndex(), all from OnlineMusicListCache.
 */
public class GLMusicActivityOnLineListView extends ShellListView {

    private int tabType;
    private OnlineSongAdController adapter;

    public GLMusicActivityOnLineListView(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        adapter = new OnlineSongAdController(context);
        setListAdapter(adapter);
        // An open list shows the songs once they arrive.
        OnlineMusicListCache.getInstance().setLoadListener(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
        refreshData();
    }

    public void refreshData() {
        OnlineMusicListCache cache = OnlineMusicListCache.getInstance();
        List<MusicOnLineInfo> songs;
        if (tabType == 0) {
            songs = cache.getNewSongs();
        } else if (tabType == 1) {
            songs = cache.getHotSongs();
        } else {
            songs = cache.getRankSongs(MusicGlobals.getTabIndex());
        }
        adapter.setItems(songs);
    }
}
