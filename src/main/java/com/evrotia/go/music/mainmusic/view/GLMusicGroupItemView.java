package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;

/**
 * Row of the playlist, folder, artist and album lists: a name and its song count.
 */
public class GLMusicGroupItemView extends GLLinearLayout {

    private GLTextView nameView;
    private GLTextView countView;

    public GLMusicGroupItemView(Context context) {
        super(context);
        GLLayoutInflater.from(context).inflate(R.layout.music_group_item_layout, this);
        setBackgroundResource(R.drawable.music_drawer_item_selector);
        nameView = (GLTextView) findViewById(R.id.music_group_item_name);
        countView = (GLTextView) findViewById(R.id.music_group_item_count);
    }

    /**
     * A row with a title only, such as a list header.
     */
    public void bindTitle(String title) {
        nameView.setText(title);
        countView.setVisible(false);
    }

    public void bindData(String name, int count) {
        nameView.setText(name);
        countView.setText(count + " " + getResources().getString(R.string.music_list_artists_num_unit));
    }
}
