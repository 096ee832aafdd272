/*
 * Supplies the rows of a GL list showing the music files of the current playing list. getView
 * takes the base class's cached view for the position, else a view given back through recycleView,
 * else inflates a new one. It then binds that view with the file, the whole list and its position.
 */
package com.evrotia.go.music.listmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.listmusic.view.GLMusicPlayingListItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;
import java.util.Stack;

public class PlayingListAdapter extends ShellListView.ListAdapterBase {
    private Context context;
    private List<MusicFileInfo> musicFiles;
    /**
     * Last-in first-out pool of views handed back through recycleView.
     */
    private Stack<GLMusicPlayingListItemView> recycledViews = new Stack<GLMusicPlayingListItemView>();

    public PlayingListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MusicFileInfo> musicFiles) {
        // Kept by reference; getCount and getItem read the list's current state on every call.
        this.musicFiles = musicFiles;
        notifyDataSetChanged();
    }

    @Override
    public void recycleView(GLView view) {
        if (view instanceof GLMusicPlayingListItemView) {
            recycledViews.add((GLMusicPlayingListItemView) view);
        }
    }

    @Override
    public int getCount() {
        return musicFiles != null ? musicFiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of reaching List.get, and getView then
        // returns null.
        return musicFiles != null && position < getCount() ? musicFiles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        Object obj = getItem(position);
        GLMusicPlayingListItemView view = null;
        if (obj != null) {
            MusicFileInfo playlistInfo = (MusicFileInfo) obj;
            GLView cacheView = viewCache.getCachedView(position);

            if (cacheView instanceof GLMusicPlayingListItemView) {
                view = (GLMusicPlayingListItemView) cacheView;
            } else {
                if (!recycledViews.isEmpty()) {
                    view = recycledViews.pop();
                }

                if (view == null) {
                    view = (GLMusicPlayingListItemView) GLLayoutInflater.from(context)
                            .inflate(R.layout.music_playing_list_item_layout, null);
                }
            }
            // Bound on every path, so a reused view shows this position's file.
            view.bindData(playlistInfo, musicFiles, position);
        }
        return view;
    }
}
