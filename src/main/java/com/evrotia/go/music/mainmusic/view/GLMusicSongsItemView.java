package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.text.TextUtils;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicStateInfo;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.view.GLMusicImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Song row of the song and folder lists (MixedSongsAdapter). The row is highlighted when the song
 * sits at the playing position of the queue. A tap plays the songs of the list the row is in,
 * starting from this one; the more button opens the song menu.
 */
public class GLMusicSongsItemView extends GLMusicListAbsItemView implements GLView.OnClickListener {

    private GLMusicImageView coverImage;
    private GLTextView nameView;
    private GLTextView artistView;
    private GLImageView moreButton;
    private MusicFileInfo musicInfo;
    private boolean showIcon;

    public GLMusicSongsItemView(Context context) {
        super(context);
        GLLayoutInflater.from(context).inflate(R.layout.music_songs_item_layout, this);
        setBackgroundResource(R.drawable.music_drawer_item_selector);
        coverImage = (GLMusicImageView) findViewById(R.id.music_songs_item_image);
        nameView = (GLTextView) findViewById(R.id.music_songs_item_name);
        artistView = (GLTextView) findViewById(R.id.music_songs_item_artist);
        moreButton = (GLImageView) findViewById(R.id.music_songs_item_more);
        moreButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setShowIcon(boolean show) {
        showIcon = show;
        coverImage.setVisible(show);
    }

    public void setShowMenu(boolean show) {
        moreButton.setVisible(show);
    }

    /**
     * playingPosition is the queue index of the song playing now, or -1.
     */
    public void bindData(MusicFileInfo info, int playingPosition) {
        musicInfo = info;
        nameView.setText(info.getMusicName());
        artistView.setText(info.getArtist());
        if (showIcon) {
            coverImage.loadCover(info, -1, false, false, false);
        }
        List<MusicFileInfo> queue = MusicDataManager.getInstance().getPlayQueue();
        boolean playing = playingPosition >= 0 && playingPosition < queue.size()
                && TextUtils.equals(queue.get(playingPosition).getMusicPath(), info.getMusicPath());
        int color = getResources().getColor(playing ? R.color.music_title_color_style_a
                : R.color.music_title_color_style_b);
        nameView.setTextColor(color);
        artistView.setTextColor(color);
    }

    @Override
    public void onClick(GLView view) {
        if (view == moreButton) {
            MusicGlobals.getCallback().createView(R.id.music_id_menu, true,
                    AppUtils.isUrl(musicInfo.getMusicPath()) ? 8 : 2, musicInfo);
        } else {
            List<MusicFileInfo> songs = getListSongs();
            enqueueMusic(songs, songs.indexOf(musicInfo));
        }
    }

    /**
     * The songs of the enclosing list, ad rows left out, in list order.
     */
    private List<MusicFileInfo> getListSongs() {
        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
        GLViewParent parent = getGLParent();
        while (parent != null && !(parent instanceof ShellListView)) {
            parent = ((GLView) parent).getGLParent();
        }
        if (parent != null) {
            ShellListView.ListAdapterBase adapter = ((ShellListView) parent).getListAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                MusicStateInfo state = (MusicStateInfo) adapter.getItem(i);
                if (!state.isFlag()) {
                    songs.add((MusicFileInfo) state.getPayload());
                }
            }
        } else {
            songs.add(musicInfo);
        }
        return songs;
    }
}
