package com.evrotia.go.music.listmusic.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.dialog.PlaylistCreateDialog;
import com.evrotia.go.music.dialog.PlaylistRenameDialog;
import com.evrotia.go.music.dialog.RemoveTipDialog;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.mainmusic.adapter.PlayListAdapter;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of music_playlist_container_layout: all playlists, to open, create, rename and delete
 * them. A tap opens the playlist's songs, a long press offers rename and delete, and the add
 * button creates a playlist. While open it hears songs added to or removed from a playlist, and
 * redraws the counts.
 */
public class GLMusicPlayListContainer extends GLMusicBasePage implements GLView.OnClickListener,
        PlayListAdapter.ItemClickListener, PlaylistCreateDialog.OnCreatedListener,
        MusicDataManager.PlayListDataListener {

    private GLTextView titleView;
    private RecyclerView recyclerView;
    private PlayListAdapter adapter;
    private List<MusicPlayListInfo> playLists = new ArrayList<MusicPlayListInfo>();

    public GLMusicPlayListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        GLImageView addButton = (GLImageView) findViewById(R.id.music_tab_right_icon);
        addButton.setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        titleView.setText(getResources().getString(R.string.music_playlists_title));
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlayListAdapter(getContext(), playLists, this);
        recyclerView.setAdapter(adapter);
        ((GLViewWrapper) findViewById(R.id.music_playlist_wrapper)).setView(recyclerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        MusicDataManager.getInstance().addPlayListDataListener(this);
    }

    @Override
    public void releaseView() {
        MusicDataManager.getInstance().removePlayListDataListener(this);
    }

    /**
     * Possibly off the main thread; the adapter reads the counts when it binds.
     */
    @Override
    public void onPlayListDataChanged(MusicPlayListInfo playListInfo, String path, boolean needScroll) {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getViewType() {
        return R.id.music_id_playlist_layout;
    }

    @Override
    protected void onShow(Object... args) {
        reloadPlayLists();
    }

    /**
     * The adapter holds this list object, so it is refilled in place.
     */
    private void reloadPlayLists() {
        playLists.clear();
        playLists.addAll(MusicDataManager.getInstance().getPlayLists());
        adapter.notifyDataSetChanged();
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
            default:
                break;
        }
    }

    @Override
    public void onPlaylistCreated(MusicPlayListInfo playListInfo) {
        reloadPlayLists();
    }

    @Override
    public void onItemClick(View view, int position) {
        mCallback.createView(R.id.music_id_common_playlist_layout, true, playLists.get(position));
    }

    @Override
    public void onItemLongClick(View view, int position) {
        final MusicPlayListInfo playList = playLists.get(position);
        String[] items = new String[]{
                getResources().getString(R.string.music_playlist_rename),
                getResources().getString(R.string.music_playlist_delete)};
        new AlertDialog.Builder(MusicGlobals.getMainActivity())
                .setTitle(playList.getPlayListName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            renamePlayList(playList);
                        } else {
                            deletePlayList(playList);
                        }
                    }
                })
                .show();
    }

    private void renamePlayList(final MusicPlayListInfo playList) {
        PlaylistRenameDialog dialog = new PlaylistRenameDialog(MusicGlobals.getMainActivity());
        dialog.showDialog(new PlaylistRenameDialog.OnRenamedListener() {
            @Override
            public void onRenamed(String name) {
                playList.setPlayListName(name);
                // createPlayList stores the new name and reloads the playlists.
                MusicDataManager.getInstance().createPlayList(playList);
                reloadPlayLists();
            }
        });
        dialog.show();
    }

    private void deletePlayList(final MusicPlayListInfo playList) {
        new RemoveTipDialog.Builder(MusicGlobals.getMainActivity())
                .withTitle(getResources().getString(R.string.music_playlist_delete_tip))
                .withCancelText(getResources().getString(R.string.dialog_cancel))
                .withSureText(getResources().getString(R.string.dialog_confirm))
                .build()
                .showWithListeners(null, new RemoveTipDialog.SelectionListener() {
                    @Override
                    public void onSelected() {
                        MusicDataManager.getInstance().deletePlayList(playList);
                        reloadPlayLists();
                    }
                });
    }
}
