/*
 * Hosts the download list. The constructor creates one DownLoadListAdapter and sets it, and
 * updateSongs hands each new song list to that adapter on the main thread, so callers on any
 * thread may use it.
 */
package com.evrotia.go.music.onlinemusic;

import android.content.Context;

import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.onlinemusic.adapter.DownLoadListAdapter;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;

public class GLMusicDownLoadListView extends ShellListView {
    private DownLoadListAdapter adapter;

    public GLMusicDownLoadListView(Context context) {
        super(context);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new DownLoadListAdapter(mContext);
        setListAdapter(adapter);
    }

    public void updateSongs(final List<MusicOnLineInfo> songs) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // The list is passed by reference, and the adapter reads it again on each
                    // count and view request.
                    adapter.setSongs(songs);
                }
            }
        });
    }

    @Override
    protected void doCleanup() {
        super.doCleanup();
    }
}
