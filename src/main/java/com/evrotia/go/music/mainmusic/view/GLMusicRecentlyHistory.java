package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.content.res.Configuration;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.view.GLMusicBasePage;

/**
 * Full list of recently added (type 1) or recently played (type 2) songs, opened from the cards
 * of the recent page, the widget and the new-music notification.
 */
public class GLMusicRecentlyHistory extends GLMusicBasePage implements GLView.OnClickListener {

    private int type;
    private GLTextView titleView;
    private GLMusicRecentlyHistoryListView listView;

    public GLMusicRecentlyHistory(Context context, int type) {
        super(context);
        this.type = type;
        GLLayoutInflater.from(context).inflate(R.layout.music_recently_history_layout, this);
        findViewById(R.id.music_tab_left_icon).setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        updateTitle();
        listView = new GLMusicRecentlyHistoryListView(context, type);
        GLFrameLayout container = (GLFrameLayout) findViewById(R.id.music_page_list_container);
        container.addView(listView, new GLAbsListView.LayoutParams(-1, -1));
    }

    @Override
    public int getViewType() {
        return type == 1 ? R.id.music_id_recently_added_layout : R.id.music_id_recently_played_layout;
    }

    @Override
    protected void onShow(Object... args) {
        if (type == 2) {
            listView.setHistoryList(MusicDataManager.getInstance().getRecentSongs());
        } else {
            listView.setHistoryList(MusicDataManager.getInstance().getRecentPlayList());
        }
    }

    @Override
    public void onClick(GLView view) {
        if (view.getId() == R.id.music_tab_left_icon) {
            close();
        }
    }

    private void updateTitle() {
        titleView.setText(getResources().getString(type == 2 ? R.string.music_recently_played
                : R.string.music_recently_added));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null config re-reads the localized title.
        if (newConfig == null) {
            updateTitle();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
