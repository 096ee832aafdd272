package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;

import java.util.HashMap;

/**
 * One song with a check mark, for picking the songs to add to a playlist. A tap reports the row to
 * the listener, which keeps the selection and sets the mark.
 */
public class GLMusicPlayListAddItemView extends GLLinearLayout implements GLView.OnClickListener {

    private GLImageView checkView;
    private GLTextView nameView;
    private GLTextView artistView;
    private MusicFileInfo musicInfo;
    private int position;
    private OnItemCheckListener checkListener;

    public GLMusicPlayListAddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkView = (GLImageView) findViewById(R.id.music_playlist_add_item_check);
        nameView = (GLTextView) findViewById(R.id.music_playlist_add_item_name);
        artistView = (GLTextView) findViewById(R.id.music_playlist_add_item_artist);
        setOnClickListener(this);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * selected maps checked positions to their songs; it is null while nothing has been checked.
     */
    public void bindData(MusicFileInfo info, int position, HashMap<Integer, MusicFileInfo> selected) {
        this.musicInfo = info;
        this.position = position;
        nameView.setText(info.getMusicName());
        artistView.setText(info.getArtist());
        setSelectState(selected != null && selected.containsKey(position));
    }

    public void setSelectState(boolean selected) {
        checkView.setImageResource(selected ? R.mipmap.ic_choose : R.mipmap.ic_unchoose);
    }

    @Override
    public void onClick(GLView view) {
        if (checkListener != null) {
            checkListener.onItemChecked(position, musicInfo, this);
        }
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position, MusicFileInfo info, GLMusicPlayListAddItemView view);
    }
}
