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
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.listmusic.adapter.MusicDetailListAdapter;
import com.evrotia.go.music.mainmusic.adapter.MusicGroupAdapter;
import com.evrotia.go.music.pickphoto.CoverPicker;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of music_common_list_container_layout: the songs of one playlist, artist or album, opened
 * with that item as args[0]. A playlist also offers adding songs, an artist or album a new picture. The page listens as player view
 * 7, which MusicDataManager finishes whenever playlists or songs change, and while open to the songs added to or removed from a
 * playlist; either reloads it.
 */
public class GLMusicCommonListContainer extends GLMusicBasePage implements GLView.OnClickListener, TaskListener,
        MusicDataManager.PlayListDataListener {

    private GLTextView titleView;
    private GLImageView addButton;
    private ShellListView listView;
    private MusicDetailListAdapter adapter;
    private Object group;

    public GLMusicCommonListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        addButton = (GLImageView) findViewById(R.id.music_tab_right_icon);
        addButton.setOnClickListener(this);
        adapter = new MusicDetailListAdapter(getContext());
        listView = new ShellListView(getContext());
        listView.setListAdapter(adapter);
        ((GLFrameLayout) findViewById(R.id.music_page_list_container)).addView(listView,
                new GLAbsListView.LayoutParams(-1, -1));
        MusicDataManager.getInstance().setPlayerView(7, this);
        MusicDataManager.getInstance().addPlayListDataListener(this);
    }

    @Override
    public int getViewType() {
        return R.id.music_id_common_playlist_layout;
    }

    @Override
    protected void onShow(Object... args) {
        if (args != null && args.length > 0 && args[0] != null) {
            group = args[0];
        }
        loadSongs();
    }

    private void loadSongs() {
        if (group == null) {
            return;
        }
        titleView.setText(MusicGroupAdapter.getName(group));
        MusicPlayListInfo playList = group instanceof MusicPlayListInfo ? (MusicPlayListInfo) group : null;
        addButton.setVisible(playList != null || isCoverGroup());
        // An artist or an album offers a new picture instead of adding songs.
        addButton.setImageResource(playList != null ? R.drawable.music_common_add_selector : R.drawable.music_cover_pick);
        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>(MusicGroupAdapter.getSongs(group));
        adapter.setData(songs, playList);
    }

    @Override
    public void onClick(GLView view) {
        switch (view.getId()) {
            case R.id.music_tab_left_icon:
                close();
                break;
            case R.id.music_tab_right_icon:
                if (isCoverGroup()) {
                    CoverPicker.show(MusicGlobals.getMainActivity(), MusicGroupAdapter.getName(group),
                            group instanceof MusicArtistInfo ? 0 : 1);
                } else {
                    mCallback.createView(R.id.music_id_playlist_add_layout, true, group);
                }
                break;
            default:
                break;
        }
    }

    private boolean isCoverGroup() {
        return group instanceof MusicArtistInfo || group instanceof MusicAlbumInfo;
    }

    @Override
    public void releaseView() {
        MusicDataManager.getInstance().removePlayerView(7);
        MusicDataManager.getInstance().removePlayListDataListener(this);
    }

    /**
     * A song was added to or removed from a playlist, possibly off the main thread.
     */
    @Override
    public void onPlayListDataChanged(MusicPlayListInfo playListInfo, String path, boolean needScroll) {
        if (group instanceof MusicPlayListInfo && playListInfo != null
                && ((MusicPlayListInfo) group).getPlayListId() == playListInfo.getPlayListId()) {
            onFinish();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Playlists or songs changed, possibly off the main thread.
     */
    @Override
    public void onFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                loadSongs();
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }
}
