package com.evrotia.go.music.listmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrotia.go.music.info.MusicStateInfo;
import com.evrotia.go.music.mainmusic.adapter.MixedSongsAdapter;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;

/**
 * The song list of the folder page (folder_sub_listView in music_folder_sub_list_view), backed
 * by a MixedSongsAdapter.
 */
public class GLMusicFolderSubListView extends ShellListView {

    private MixedSongsAdapter adapter;

    public GLMusicFolderSubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new MixedSongsAdapter(context);
        setListAdapter(adapter);
    }

    public void setMusicList(ArrayList<MusicStateInfo> list) {
        adapter.setItems(list);
    }
}
