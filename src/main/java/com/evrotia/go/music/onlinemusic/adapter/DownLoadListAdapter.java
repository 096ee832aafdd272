/*
 * Maps a song list to download rows. Count and items come from the list last given to setSongs.
 * getView builds and binds a new GLMusicDownLoadItemView for each position and tells it whether it
 * is the last row.
 */
package com.evrotia.go.music.onlinemusic.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicSongsItemView;
import com.evrotia.go.music.onlinemusic.GLMusicDownLoadItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;
import java.util.Stack;

public class DownLoadListAdapter extends ShellListView.ListAdapterBase {
    private Stack<GLMusicDownLoadItemView> recycledViews = new Stack<GLMusicDownLoadItemView>();

    private Context context;

    private List<MusicOnLineInfo> songs;

    public DownLoadListAdapter(Context context) {
        this.context = context;
    }

    public void setSongs(List<MusicOnLineInfo> songs) {
        this.songs = songs;
        // Notifying makes the list ask again for its count and views. A null list counts as empty.
        notifyDataSetChanged();
    }

    @Override
    public void recycleView(GLView item) {
        if (item instanceof GLMusicSongsItemView) {
            recycledViews.add((GLMusicDownLoadItemView) item);
        }
    }

    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int index) {
        // An index out of range, or no list at all, gives null.
        if (songs != null && index >= 0 && index < songs.size()) {
            MusicOnLineInfo info = songs.get(index);
            return info;
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself.
        return index;
    }

    @Override
    public GLView getView(int index, GLView convertView, GLViewGroup parent) {
        // An out-of-range index gives no view.
        if (index < 0 || index >= songs.size()) {
            return null;
        }
        MusicOnLineInfo info = songs.get(index);
        GLMusicDownLoadItemView infoView = null;
        // A null entry in the list yields no row.
        if (info != null) {
            infoView = new GLMusicDownLoadItemView(context);
            // Only the last position hides its divider. For example, with 5 songs, index 4 is
            // last.
            infoView.bindData(info, index, index == getCount() - 1);
        }
        return infoView;
    }
}
