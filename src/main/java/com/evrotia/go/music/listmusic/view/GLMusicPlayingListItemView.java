package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicListAbsItemView;

import java.util.List;

/**
 * One song of the play queue. The song playing now is drawn in the highlight colour; a tap plays
 * the row's song from the queue, and its remove control takes the song out of the queue.
 */
public class GLMusicPlayingListItemView extends GLMusicListAbsItemView implements GLView.OnClickListener {

    private GLTextView nameView;
    private GLTextView artistView;
    private List<MusicFileInfo> musicFiles;
    private int position;

    public GLMusicPlayingListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (GLTextView) findViewById(R.id.music_playing_list_item_name);
        artistView = (GLTextView) findViewById(R.id.music_playing_list_item_artist);
        setOnClickListener(this);
        ((GLView) findViewById(R.id.music_playing_list_item_remove)).setOnClickListener(this);
    }

    public void bindData(MusicFileInfo info, List<MusicFileInfo> list, int position) {
        this.musicFiles = list;
        this.position = position;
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
        if (view.getId() == R.id.music_playing_list_item_remove) {
            MusicGlobals.getSecondaryHelper().removeFromQueue(position);
            // Shown again, the queue page reads the shorter queue.
            MusicGlobals.getCallback().createView(R.id.music_id_playing_list_layout, false);
        } else {
            enqueueMusic(musicFiles, position);
        }
    }
}
