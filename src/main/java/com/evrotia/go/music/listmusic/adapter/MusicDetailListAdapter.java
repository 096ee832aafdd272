/*
 * Supplies the rows of a GL list showing the music files of one playlist. Row views come from the
 * base class's cache for the position, then from views given back to recycleView, then from
 * inflating the common list item layout. Each row is bound with its file, the whole file list, its
 * position and the playlist passed to setData.
 */
package com.evrotia.go.music.listmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.listmusic.view.GLMusicDetailListItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.List;
import java.util.Stack;

public class MusicDetailListAdapter extends ShellListView.ListAdapterBase {

    private List<MusicFileInfo> musicFiles;
    /**
     * Views returned through recycleView, popped last-in first-out when no cached view exists for
     * a position.
     */
    private Stack<GLMusicDetailListItemView> recycledViews = new Stack<GLMusicDetailListItemView>();
    private Context context;
    private MusicPlayListInfo playList;

    public MusicDetailListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both values are kept by reference; getCount follows the list's current size.
     */
    public void setData(List<MusicFileInfo> musicFiles, MusicPlayListInfo playList) {
        this.musicFiles = musicFiles;
        this.playList = playList;
        notifyDataSetChanged();
    }

    @Override
    public void recycleView(GLView view) {
        if (view instanceof GLMusicDetailListItemView) {
            recycledViews.add((GLMusicDetailListItemView) view);
        }
    }

    @Override
    public int getCount() {
        return musicFiles != null ? musicFiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return musicFiles != null ? musicFiles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        Object obj = getItem(position);
        // Null is returned when getItem gives no file, as it does while no list has been set.
        GLMusicDetailListItemView view = null;
        if (obj != null) {
            MusicFileInfo playlistInfo = (MusicFileInfo) obj;
            GLView cacheView = viewCache.getCachedView(position);

            if (cacheView instanceof GLMusicDetailListItemView) {
                view = (GLMusicDetailListItemView) cacheView;
            } else {
                if (!recycledViews.isEmpty()) {
                    view = recycledViews.pop();
                }

                if (view == null) {
                    view = (GLMusicDetailListItemView) GLLayoutInflater.from(context).inflate(R.layout.music_common_list_item_layout, null);
                }
            }
            // Cached, recycled and new views are all rebound, so none keeps the previous row's
            // song.
            view.bindData(playlistInfo, musicFiles, position, playList);
        }
        return view;
    }
}
