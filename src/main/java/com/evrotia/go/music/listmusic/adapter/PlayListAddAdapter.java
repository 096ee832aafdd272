/*
 * Supplies the rows of a GL list where music files are ticked to be added, and keeps the ticks in
 * a map from row position to file. Freshly inflated rows report taps to this adapter through
 * onItemChecked, which toggles the map entry and the row's state, then passes the event to an
 * outer listener. Each row is bound with that map, so reused views show the current tick state.
 * setData and clearSelection empty the map, and getSelectedItems hands it out.
 */
package com.evrotia.go.music.listmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.listmusic.view.GLMusicPlayListAddItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class PlayListAddAdapter extends ShellListView.ListAdapterBase implements GLMusicPlayListAddItemView.OnItemCheckListener {
    private Context context;
    private List<MusicFileInfo> musicFiles;
    private Stack<GLMusicPlayListAddItemView> recycledViews = new Stack<GLMusicPlayListAddItemView>();
    /**
     * Keyed by row position, so entries only make sense for the list given to setData; it is
     * created on the first tick and is null until then.
     */
    private HashMap<Integer, MusicFileInfo> selectedItems;
    private GLMusicPlayListAddItemView.OnItemCheckListener checkListener;

    public PlayListAddAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MusicFileInfo> musicFiles) {
        // Ticks are cleared because their positions would otherwise point at rows of the new list.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        this.musicFiles = musicFiles;
        notifyDataSetChanged();
    }

    @Override
    public void recycleView(GLView view) {
        if (view instanceof GLMusicPlayListAddItemView) {
            recycledViews.add((GLMusicPlayListAddItemView) view);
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
        GLMusicPlayListAddItemView view = null;
        if (obj != null) {
            MusicFileInfo playlistInfo = (MusicFileInfo) obj;
            GLView cacheView = viewCache.getCachedView(position);

            if (cacheView instanceof GLMusicPlayListAddItemView) {
                view = (GLMusicPlayListAddItemView) cacheView;
            } else {
                if (!recycledViews.isEmpty()) {
                    view = recycledViews.pop();
                }

                if (view == null) {
                    view = (GLMusicPlayListAddItemView) GLLayoutInflater.from(context).inflate(R.layout.music_playlist_add_item_layout,
                            null);
                    // Only newly inflated views get this adapter as their check listener; cached
                    // and recycled views are reused as they are.
                    view.setOnItemCheckListener(this);
                }
            }
            // selectedItems can still be null here if nothing has been ticked yet.
            view.bindData(playlistInfo, position, selectedItems);
        }
        return view;
    }

    /**
     * Toggles the selection of the item at the given position and notifies the outer listener.
     */
    @Override
    public void onItemChecked(int position, MusicFileInfo selectInfo, GLMusicPlayListAddItemView view) {
        if (selectedItems == null) {
            selectedItems = new HashMap<Integer, MusicFileInfo>();
        }
        // Ticking the same row twice toggles it: for position 3, the first call stores position 3
        // and selects the view, and the second removes the entry and deselects the view.
        if (!selectedItems.containsKey(position)) {
            selectedItems.put(position, selectInfo);
            view.setSelectState(true);
        } else {
            selectedItems.remove(position);
            view.setSelectState(false);
        }
        if (checkListener != null) {
            // The outer listener gets the same position and file but a null view.
            checkListener.onItemChecked(position, selectInfo, null);
        }
    }

    public void setOnItemCheckListener(GLMusicPlayListAddItemView.OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public HashMap<Integer, MusicFileInfo> getSelectedItems() {
        // Returns the live map, not a copy, or null if no row has ever been ticked.
        return selectedItems;
    }

    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }
}
