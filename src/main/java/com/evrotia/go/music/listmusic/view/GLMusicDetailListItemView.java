package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicListAbsItemView;
import com.evrotia.go.music.utils.AppUtils;

import java.util.List;

/**
 * One song of a playlist, artist or album. A tap plays the whole list from this song; the more
 * button opens the song menu.
 */
public class GLMusicDetailListItemView extends GLMusicListAbsItemView implements GLView.OnClickListener {

    private GLTextView nameView;
    private GLTextView artistView;
    private GLImageView moreButton;
    private MusicFileInfo musicInfo;
    private List<MusicFileInfo> musicFiles;
    private int position;
    private MusicPlayListInfo playList;

    public GLMusicDetailListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (GLTextView) findViewById(R.id.music_common_list_item_name);
        artistView = (GLTextView) findViewById(R.id.music_common_list_item_artist);
        moreButton = (GLImageView) findViewById(R.id.music_common_list_item_more);
        moreButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * playList is the list the song is shown in, or null for an artist or album.
     */
    public void bindData(MusicFileInfo info, List<MusicFileInfo> list, int position, MusicPlayListInfo playList) {
        this.musicInfo = info;
        this.musicFiles = list;
        this.position = position;
        this.playList = playList;
        nameView.setText(info.getMusicName());
        artistView.setText(info.getArtist());
        boolean playing = TextUtils.equals(info.getMusicPath(),
                MusicGlobals.getSecondaryHelper().getPlayingPath());
        int color = getResources().getColor(playing ? R.color.music_title_color_style_a
                : R.color.music_title_color_style_b);
        nameView.setTextColor(color);
        artistView.setTextColor(color);
    }

    @Override
    public void onClick(GLView view) {
        if (view == moreButton) {
            MusicGlobals.getCallback().createView(R.id.music_id_menu, true,
                    AppUtils.isUrl(musicInfo.getMusicPath()) ? 8 : 2, musicInfo, playList);
        } else {
            enqueueMusic(musicFiles, position);
        }
    }
}
