package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.dialog.PlaylistCreateDialog;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.listmusic.adapter.AddMusicToPlayListAdapter;
import com.evrotia.go.music.listmusic.adapter.PlayListAddAdapter;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Root of music_playlist_add_container_layout, with two uses. Opened with a MusicPlayListInfo it
 * lists all songs to check, and the confirm button adds the checked ones to that playlist. Opened
 * with a list of songs it lists the user playlists, and a tap on one adds the songs to it; the
 * add button then creates a new playlist.
 */
public class GLMusicPlayListAddContainer extends GLMusicBasePage implements GLView.OnClickListener,
        GLMusicPlayListAddItemView.OnItemCheckListener, PlaylistCreateDialog.OnCreatedListener {

    private GLTextView titleView;
    private GLImageView rightButton;
    private GLTextView confirmView;
    private ShellListView listView;
    private PlayListAddAdapter songsAdapter;
    private AddMusicToPlayListAdapter playListsAdapter;
    private MusicPlayListInfo targetPlayList;
    private List<MusicFileInfo> songsToAdd;

    public GLMusicPlayListAddContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        rightButton = (GLImageView) findViewById(R.id.music_tab_right_icon);
        rightButton.setOnClickListener(this);
        confirmView = (GLTextView) findViewById(R.id.music_playlist_add_confirm);
        confirmView.setOnClickListener(this);
        songsAdapter = new PlayListAddAdapter(getContext());
        songsAdapter.setOnItemCheckListener(this);
        playListsAdapter = new AddMusicToPlayListAdapter(getContext());
        listView = new ShellListView(getContext());
        ((GLFrameLayout) findViewById(R.id.music_page_list_container)).addView(listView,
                new GLAbsListView.LayoutParams(-1, -1));
    }

    @Override
    public int getViewType() {
        return R.id.music_id_playlist_add_layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onShow(Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        if (args[0] instanceof MusicPlayListInfo) {
            targetPlayList = (MusicPlayListInfo) args[0];
            songsToAdd = null;
            titleView.setText(targetPlayList.getPlayListName());
            rightButton.setVisible(false);
            confirmView.setVisible(true);
            listView.setListAdapter(songsAdapter);
            songsAdapter.setData(new ArrayList<MusicFileInfo>(MusicDataManager.getInstance().getAllSongs()));
            updateConfirm();
        } else if (args[0] instanceof List) {
            targetPlayList = null;
            songsToAdd = (List<MusicFileInfo>) args[0];
            titleView.setText(getResources().getString(R.string.music_menu_add_to_playlist));
            rightButton.setVisible(true);
            confirmView.setVisible(false);
            listView.setListAdapter(playListsAdapter);
            playListsAdapter.setData(songsToAdd, MusicDataManager.getInstance().getUserPlayLists());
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
            case R.id.music_tab_right_icon:
                PlaylistCreateDialog dialog = new PlaylistCreateDialog(MusicGlobals.getMainActivity());
                dialog.showDialog(this);
                dialog.show();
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

    @Override
    public void onPlaylistCreated(MusicPlayListInfo playListInfo) {
        playListsAdapter.setData(songsToAdd, MusicDataManager.getInstance().getUserPlayLists());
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
