package com.evrotia.go.music.mainmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.info.MusicFileListInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicRecentlyListItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recent page once songs have been played: one tab per category of
 * MusicDataManager.getCategories, in its order (0 recently played songs, 1 the recent play list),
 * each showing its first songs.
 */
public class RecentMusicAdapter extends ShellListView.ListAdapterBase {

    private Context context;
    private List<MusicFileListInfo> items = new ArrayList<MusicFileListInfo>();

    public RecentMusicAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MusicFileListInfo> list) {
        items = new ArrayList<MusicFileListInfo>();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        GLMusicRecentlyListItemView itemView;
        GLView cachedView = viewCache.getCachedView(position);
        if (cachedView instanceof GLMusicRecentlyListItemView) {
            itemView = (GLMusicRecentlyListItemView) cachedView;
        } else {
            itemView = new GLMusicRecentlyListItemView(context);
        }
        itemView.loadTab(position);
        return itemView;
    }
}
