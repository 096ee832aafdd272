package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicListAbsItemView;
import com.evrotia.go.music.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One search result. A tap plays the song; the more button opens the song menu.
 */
public class GLMusicSearchItemView extends GLMusicListAbsItemView implements GLView.OnClickListener {

    private GLTextView nameView;
    private GLTextView artistView;
    private GLImageView moreButton;
    private MusicFileInfo musicInfo;

    public GLMusicSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (GLTextView) findViewById(R.id.music_search_item_name);
        artistView = (GLTextView) findViewById(R.id.music_search_item_artist);
        moreButton = (GLImageView) findViewById(R.id.music_search_item_more);
        moreButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void bindData(MusicFileInfo info) {
        musicInfo = info;
        nameView.setText(info.getMusicName());
        artistView.setText(info.getArtist());
    }

    @Override
    public void onClick(GLView view) {
        if (view == moreButton) {
            MusicGlobals.getCallback().createView(R.id.music_id_menu, true,
                    AppUtils.isUrl(musicInfo.getMusicPath()) ? 8 : 2, musicInfo);
        } else {
            List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
            songs.add(musicInfo);
            enqueueMusic(songs, 0);
        }
    }
}
