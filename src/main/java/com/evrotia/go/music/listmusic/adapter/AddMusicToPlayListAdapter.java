/*
 * Supplies the rows of a GL list that shows playlists to add music to, one row per
 * MusicPlayListInfo, and gives each row the music files being added. Until setData is called,
 * getCount is 0 and no rows appear. getView gets a row view in three steps: the base class's view
 * cache for that position, then a view handed back through recycleView, then a fresh inflation.
 */
package com.evrotia.go.music.listmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.listmusic.view.GLMusicAddMusicToPlayListItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AddMusicToPlayListAdapter extends ShellListView.ListAdapterBase {

    private Context context;
    private List<MusicPlayListInfo> playLists;
    private List<MusicFileInfo> musicFiles;
    /**
     * Views returned through recycleView; as a Stack, the most recently recycled view is reused
     * first.
     */
    private Stack<GLMusicAddMusicToPlayListItemView> recycledViews = new Stack<GLMusicAddMusicToPlayListItemView>();

    public AddMusicToPlayListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MusicFileInfo> musicFiles, List<MusicPlayListInfo> playLists) {
        this.musicFiles = musicFiles;
        // The playlist list is copied, so later changes to the caller's list leave the rows alone
        // until setData runs again, while the music file list is kept by reference. A null
        // playLists throws here.
        this.playLists = new ArrayList<MusicPlayListInfo>(playLists);
        notifyDataSetChanged();
    }

    @Override
    public void recycleView(GLView view) {
        if (view instanceof GLMusicAddMusicToPlayListItemView) {
            recycledViews.add((GLMusicAddMusicToPlayListItemView) view);
        }
    }

    @Override
    public int getCount() {
        return playLists != null ? playLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playLists != null ? playLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        Object obj = getItem(position);
        // Stays null, and null is returned, when getItem gives no playlist for this position.
        GLMusicAddMusicToPlayListItemView view = null;
        if (obj != null) {
            MusicPlayListInfo playlistInfo = (MusicPlayListInfo) obj;
            // Prefer the cached view for this position, then a recycled one, then inflate
            GLView cacheView = viewCache.getCachedView(position);

            if (cacheView instanceof GLMusicAddMusicToPlayListItemView) {
                view = (GLMusicAddMusicToPlayListItemView) cacheView;
            } else {
                if (!recycledViews.isEmpty()) {
                    view = recycledViews.pop();
                }

                if (view == null) {
                    view = (GLMusicAddMusicToPlayListItemView) GLLayoutInflater.from(context)
                            .inflate(R.layout.music_add_music_to_playlist_item_layout, null);
                }
            }
            // Cached, recycled and new views are all rebound here, so a reused view never keeps
            // the previous playlist's data.
            view.bindData(playlistInfo, position, musicFiles);
        }
        return view;
    }

}
