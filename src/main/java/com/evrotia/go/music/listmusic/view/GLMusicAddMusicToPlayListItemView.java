package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;

import java.util.List;

/**
 * One playlist offered as the target for the songs being added. A tap adds the songs to it and
 * closes the page.
 */
public class GLMusicAddMusicToPlayListItemView extends GLLinearLayout implements GLView.OnClickListener {

    private GLTextView nameView;
    private GLTextView countView;
    private MusicPlayListInfo playList;
    private List<MusicFileInfo> musicFiles;

    public GLMusicAddMusicToPlayListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (GLTextView) findViewById(R.id.music_add_to_playlist_item_name);
        countView = (GLTextView) findViewById(R.id.music_add_to_playlist_item_count);
        setOnClickListener(this);
    }

    public void bindData(MusicPlayListInfo playList, int position, List<MusicFileInfo> musicFiles) {
        this.playList = playList;
        this.musicFiles = musicFiles;
        nameView.setText(playList.getPlayListName());
        List<MusicFileInfo> songs = MusicDataManager.getInstance().getSongsOfList(playList.getPlayListId());
        countView.setText((songs == null ? 0 : songs.size()) + " "
                + getResources().getString(R.string.music_list_artists_num_unit));
    }

    @Override
    public void onClick(GLView view) {
        GLMusicPlayListAddContainer.addSongsToPlayList(playList, musicFiles);
        MusicGlobals.getCallback().createDefaultView(false);
    }
}
