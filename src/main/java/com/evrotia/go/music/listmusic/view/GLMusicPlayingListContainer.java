package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.listmusic.adapter.PlayingListAdapter;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of music_playing_list_container_layout: the play queue. Openers may pass the queue as
 * args[0]; without it the page reads the queue itself. The rows are bound again whenever a song
 * starts, so the playing song's mark follows it.
 */
public class GLMusicPlayingListContainer extends GLMusicBasePage implements GLView.OnClickListener,
        MusicPlayerClient.VisualizerListener {

    private GLTextView titleView;
    private ShellListView listView;
    private PlayingListAdapter adapter;

    public GLMusicPlayingListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        adapter = new PlayingListAdapter(getContext());
        listView = new ShellListView(getContext());
        listView.setListAdapter(adapter);
        ((GLFrameLayout) findViewById(R.id.music_page_list_container)).addView(listView,
                new GLAbsListView.LayoutParams(-1, -1));
        MusicGlobals.getSecondaryHelper().addVisualizerListener(this);
    }

    @Override
    public int getViewType() {
        return R.id.music_id_playing_list_layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onShow(Object... args) {
        List<MusicFileInfo> queue;
        if (args != null && args.length > 0 && args[0] instanceof List) {
            queue = (List<MusicFileInfo>) args[0];
        } else {
            queue = MusicDataManager.getInstance().getPlayQueue();
        }
        // A copy, so a tap that replaces the queue does not change the rows under it.
        adapter.setData(new ArrayList<MusicFileInfo>(queue));
        titleView.setText(getResources().getString(R.string.music_playing_list_title) + " (" + queue.size() + ")");
    }

    @Override
    public void onClick(GLView view) {
        if (view.getId() == R.id.music_tab_left_icon) {
            close();
        }
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onPlayFinished() {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onProgressChanged(int position) {
        // A song started or was selected (position is its queue index); player callbacks may come
        // from the binder thread.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void cleanup() {
        MusicGlobals.getSecondaryHelper().removeVisualizerListener(this);
        super.cleanup();
    }
}
