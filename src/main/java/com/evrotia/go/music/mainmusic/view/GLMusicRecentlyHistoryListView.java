/*
 * A song list whose adapter and data are chosen by type: 1 shows the recent play list, 2 shows the
 * recent songs, and the constructor adds a clearing footer only for type 2. It registers with
 * MusicDataManager as a TaskListener under key 9 (any type but 0) or 19 (type 0), and doCleanup
 * removes that same key. onFinish posts a reload of the list from the manager, and onProgress
 * posts an adapter refresh and a redraw.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.evrotia.go.music.R;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.mainmusic.adapter.SongListAdapter;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;

public class GLMusicRecentlyHistoryListView extends ShellListView implements TaskListener {


    private SongListAdapter adapter;

    private GLMusicRecentlyHistoryListFootView footView;
    private int type;


    public GLMusicRecentlyHistoryListView(Context context, int i) {
        super(context);
        type = i;
        if (i == 2) {
            addFootView();
        }


        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new SongListAdapter(mContext, type);
        setListAdapter(adapter);
        if (type != 0) {
            // Key 9 for any non-zero type, matching the branch in doCleanup, which must stay in
            // step with this one.
            MusicDataManager.getInstance().setPlayerView(9, this);
        } else {
            MusicDataManager.getInstance().setPlayerView(19, this);
        }
    }

    public void setHistoryList(List<MusicFileInfo> list) {

        adapter.setItems(list);

    }



    public void addFootView() {
        // The footer is inflated without a parent; addFooterView below attaches it to this list.
        footView = (GLMusicRecentlyHistoryListFootView) GLLayoutInflater.from(mContext).inflate(R.layout.music_recently_history_list_foot, null);
        if (footView != null) {
            footView.setClickListener(new GLMusicRecentlyHistoryListFootView.OnFootClickListener() {
                @Override
                public void onFootClick() {

                    // Both types clear the songs in the manager and then empty the adapter, so the
                    // list shows as empty at once instead of waiting for a reload.
                    if (type == 1) {
                        MusicDataManager.getInstance().clearAllSongs();
                    } else if (type == 2) {
                        MusicDataManager.getInstance().clearAllSongs();
                    }
                    adapter.clearItems();
                }
            });
        }
        addFooterView(footView);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Object data) {

    }

    @Override
    public void onFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                // Type 0 has no reload branch, so for that type onFinish posts a task that changes
                // nothing.
                if (type == 2) {
                    setHistoryList(MusicDataManager.getInstance().getRecentSongs());
                } else if (type == 1) {
                    setHistoryList(MusicDataManager.getInstance().getRecentPlayList());
                }

            }
        });

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onProgress(int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // Refreshes the rows that are already bound and redraws them, without fetching
                    // a new list.
                    adapter.notifyDataSetChanged();
                    invalidate();

                }
            }
        });
    }

    @Override
    protected void doCleanup() {
        super.doCleanup();
        // Removes the same key that setupAdapter registered for this type.
        if (type != 0) {
            MusicDataManager.getInstance().removePlayerView(9);
        } else {
            MusicDataManager.getInstance().removePlayerView(19);
        }
    }
}
