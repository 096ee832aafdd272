package com.evrotia.go.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.GLMusicAddMusicToPlayListActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.dialog.EditDialog;
import com.evrotia.go.music.dialog.RemoveTipDialog;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.listmusic.view.GLMusicPlayListAddContainer;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-song menu over the current page, opened with (mode, MusicFileInfo): mode 2 for a local
 * song, 8 for a song played from a URL, and optionally the playlist the song is shown in. A URL song has no file, so it cannot be edited, shared
 * or deleted. A tap outside the panel closes the menu.
 */
public class GLMusicMenuContainer extends GLMusicBasePage implements GLView.OnClickListener {

    private GLTextView titleView;
    private GLTextView playNextView;
    private GLTextView addToPlayListView;
    private GLTextView favoriteView;
    private GLTextView removeFromPlayListView;
    private GLTextView editView;
    private GLTextView shareView;
    private GLTextView deleteView;
    private MusicFileInfo musicInfo;
    private MusicPlayListInfo playList;
    private int mode;

    public GLMusicMenuContainer(Context context) {
        super(context);
        GLLayoutInflater.from(context).inflate(R.layout.music_menu_layout, this);
        titleView = (GLTextView) findViewById(R.id.music_menu_title);
        playNextView = (GLTextView) findViewById(R.id.music_menu_play_next);
        addToPlayListView = (GLTextView) findViewById(R.id.music_menu_add_to_playlist);
        favoriteView = (GLTextView) findViewById(R.id.music_menu_favorite);
        removeFromPlayListView = (GLTextView) findViewById(R.id.music_menu_remove_from_playlist);
        editView = (GLTextView) findViewById(R.id.music_menu_edit);
        shareView = (GLTextView) findViewById(R.id.music_menu_share);
        deleteView = (GLTextView) findViewById(R.id.music_menu_delete);
        playNextView.setOnClickListener(this);
        addToPlayListView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        removeFromPlayListView.setOnClickListener(this);
        editView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public int getViewType() {
        return R.id.music_id_menu;
    }

    @Override
    protected void onShow(Object... args) {
        if (args != null && args.length >= 2 && args[1] instanceof MusicFileInfo) {
            mode = (Integer) args[0];
            musicInfo = (MusicFileInfo) args[1];
            // A song shown in a playlist may also be taken out of it.
            playList = args.length > 2 && args[2] instanceof MusicPlayListInfo ? (MusicPlayListInfo) args[2] : null;
        }
        updateTexts();
    }

    /**
     * The menu keeps the page below visible, so it paints no theme background.
     */
    @Override
    protected void applyThemeBackground() {
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    private void updateTexts() {
        if (musicInfo == null) {
            return;
        }
        titleView.setText(musicInfo.getMusicName());
        playNextView.setText(getResources().getString(R.string.music_menu_play_next));
        addToPlayListView.setText(getResources().getString(R.string.music_menu_add_to_playlist));
        favoriteView.setText(getResources().getString(isFavorite(musicInfo)
                ? R.string.music_menu_remove_favorite : R.string.music_menu_add_favorite));
        removeFromPlayListView.setText(getResources().getString(R.string.music_menu_remove_from_playlist));
        removeFromPlayListView.setVisible(playList != null);
        editView.setText(getResources().getString(R.string.music_menu_edit));
        shareView.setText(getResources().getString(R.string.music_menu_share));
        deleteView.setText(getResources().getString(R.string.music_menu_delete));
        boolean local = mode != 8;
        editView.setVisible(local);
        shareView.setVisible(local);
        deleteView.setVisible(local);
    }

    @Override
    public void onClick(GLView view) {
        final MusicFileInfo info = musicInfo;
        if (info == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.music_menu_play_next:
                MusicDataManager.getInstance().addToQueue(info);
                close();
                break;
            case R.id.music_menu_add_to_playlist:
                ArrayList<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
                songs.add(info);
                close();
                MusicGlobals.getMainActivity().startActivity(new Intent(MusicGlobals.getMainActivity(),
                        GLMusicAddMusicToPlayListActivity.class).putParcelableArrayListExtra("music_files", songs));
                break;
            case R.id.music_menu_favorite:
                toggleFavorite(info);
                close();
                break;
            case R.id.music_menu_remove_from_playlist:
                List<MusicFileInfo> removed = new ArrayList<MusicFileInfo>();
                removed.add(info);
                MusicDataManager.getInstance().playListSongs(playList.getPlayListId(), 2, removed);
                close();
                break;
            case R.id.music_menu_edit:
                close();
                showEditDialog(info);
                break;
            case R.id.music_menu_share:
                close();
                ShareHelper.getInstance().showShareDialog(MusicGlobals.getMainActivity(), info.getMusicPath(),
                        info.getMusicName());
                break;
            case R.id.music_menu_delete:
                close();
                showDeleteDialog(info);
                break;
            default:
                break;
        }
    }

    /**
     * A song is a favourite when it is in the default playlist, the one created on first run.
     */
    public static boolean isFavorite(MusicFileInfo info) {
        return MusicDataManager.getInstance().isDefaultPlayListPath(info.getMusicPath());
    }

    public static void toggleFavorite(MusicFileInfo info) {
        long favoriteId = MusicPreferences.getDefault().getLong("key_default_playlist_id", -1L);
        if (favoriteId == -1L) {
            return;
        }
        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
        songs.add(info);
        if (isFavorite(info)) {
            MusicDataManager.getInstance().playListSongs(favoriteId, 2, songs);
        } else {
            GLMusicPlayListAddContainer.addSongsToPlayList(
                    MusicDataManager.getInstance().getPlayListMap().get(favoriteId), songs);
        }
    }

    private void showEditDialog(final MusicFileInfo info) {
        final EditDialog.Builder builder = new EditDialog.Builder(MusicGlobals.getMainActivity());
        builder.setType(EditDialog.EditType.SONG)
                .setTitle(getResources().getString(R.string.music_menu_edit))
                .setMusicPath(info.getMusicPath())
                .setEditTitle(info.getMusicName())
                .setEditArtist(info.getArtist())
                .setEditAlbum(info.getAlbum())
                .setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String title = builder.getEditTitle();
                                // An empty title keeps the dialog open.
                                if (!TextUtils.isEmpty(title)) {
                                    MusicDataManager.getInstance().applySongEditAsync(info, title,
                                            builder.getEditArtist(), builder.getEditAlbum());
                                    dialog.dismiss();
                                }
                            }
                        });
        builder.create().show();
    }

    private void showDeleteDialog(final MusicFileInfo info) {
        new RemoveTipDialog.Builder(MusicGlobals.getMainActivity())
                .withTitle(getResources().getString(R.string.music_menu_delete_tip))
                .withCancelText(getResources().getString(R.string.dialog_cancel))
                .withSureText(getResources().getString(R.string.dialog_confirm))
                .build()
                .showWithListeners(null, new RemoveTipDialog.SelectionListener() {
                    @Override
                    public void onSelected() {
                        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
                        songs.add(info);
                        // Action 2 with deletion removes the song from every list and deletes
                        // the file.
                        MusicDataManager.getInstance().playAllSongs(2, songs);
                    }
                });
    }

    /**
     * A tap outside the panel closes the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null config re-reads the localized item texts.
        if (newConfig == null) {
            updateTexts();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
