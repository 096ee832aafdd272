package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.listmusic.adapter.PlayListAddAdapter;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Root of music_playlist_add_container_layout. Opened with a MusicPlayListInfo it lists all songs
 * to check, and the confirm button adds the checked ones to that playlist.
 */
public class GLMusicPlayListAddContainer extends GLMusicBasePage implements GLView.OnClickListener,
        GLMusicPlayListAddItemView.OnItemCheckListener {

    private GLTextView titleView;
    private GLImageView rightButton;
    private GLTextView confirmView;
    private ShellListView listView;
    private PlayListAddAdapter songsAdapter;
    private MusicPlayListInfo targetPlayList;

    public GLMusicPlayListAddContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        rightButton = (GLImageView) findViewById(R.id.music_tab_right_icon);
        confirmView = (GLTextView) findViewById(R.id.music_playlist_add_confirm);
        confirmView.setOnClickListener(this);
        songsAdapter = new PlayListAddAdapter(getContext());
        songsAdapter.setOnItemCheckListener(this);
        listView = new ShellListView(getContext());
        ((GLFrameLayout) findViewById(R.id.music_page_list_container)).addView(listView,
                new GLAbsListView.LayoutParams(-1, -1));
    }

    @Override
    public int getViewType() {
        return R.id.music_id_playlist_add_layout;
    }

    @Override
    protected void onShow(Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        if (args[0] instanceof MusicPlayListInfo) {
            targetPlayList = (MusicPlayListInfo) args[0];
            titleView.setText(targetPlayList.getPlayListName());
            rightButton.setVisible(false);
            confirmView.setVisible(true);
            listView.setListAdapter(songsAdapter);
            songsAdapter.setData(new ArrayList<MusicFileInfo>(MusicDataManager.getInstance().getAllSongs()));
            updateConfirm();
        }
    }

    @Override
    public void onItemChecked(int position, MusicFileInfo info, GLMusicPlayListAddItemView view) {
        updateConfirm();
    }

    private void updateConfirm() {
        HashMap<Integer, MusicFileInfo> selected = songsAdapter.getSelectedItems();
        int count = selected == null ? 0 : selected.size();
        confirmView.setText(String.format(getResources().getString(R.string.music_playlist_add_confirm), count));
    }

    @Override
    public void onClick(GLView view) {
        switch (view.getId()) {
            case R.id.music_tab_left_icon:
                close();
                break;
            case R.id.music_playlist_add_confirm:
                HashMap<Integer, MusicFileInfo> selected = songsAdapter.getSelectedItems();
                if (selected != null && !selected.isEmpty()) {
                    // In list order, whatever order the songs were checked in.
                    addSongsToPlayList(targetPlayList,
                            new ArrayList<MusicFileInfo>(new TreeMap<Integer, MusicFileInfo>(selected).values()));
                }
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the songs to the playlist in the database and in MusicDataManager, and tells the
     * playlist listeners about each song.
     */
    public static void addSongsToPlayList(MusicPlayListInfo playList, List<MusicFileInfo> songs) {
        if (playList == null || songs == null || songs.isEmpty()) {
            return;
        }
        MusicDataProvider.getInstance().addSongsToPlayList(playList.getPlayListId(), songs);
        for (MusicFileInfo song : songs) {
            MusicDataManager.getInstance().addSongToPlayList(playList.getPlayListId(), song);
            MusicDataManager.getInstance().notifyPlayListDataChanged(playList, song.getMusicPath());
        }
    }
}
