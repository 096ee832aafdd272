package com.evrotia.go.music.mainmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicFolderInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicGroupItemView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Lists playlists, folders, artists or albums, each with the number of its songs. A tap on a row
 * reports the row's item to the listener.
 */
public class MusicGroupAdapter extends ShellListView.ListAdapterBase {

    private Context context;
    private List<Object> items = new ArrayList<Object>();
    private Stack<GLMusicGroupItemView> recycledViews = new Stack<GLMusicGroupItemView>();
    private OnGroupClickListener listener;

    public MusicGroupAdapter(Context context, OnGroupClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void recycleView(GLView view) {
        if (view instanceof GLMusicGroupItemView) {
            recycledViews.add((GLMusicGroupItemView) view);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        final Object item = getItem(position);
        if (item == null) {
            return null;
        }
        GLMusicGroupItemView itemView;
        GLView cachedView = viewCache.getCachedView(position);
        if (cachedView instanceof GLMusicGroupItemView) {
            itemView = (GLMusicGroupItemView) cachedView;
        } else if (!recycledViews.isEmpty()) {
            itemView = recycledViews.pop();
        } else {
            itemView = new GLMusicGroupItemView(context);
        }
        itemView.bindData(getName(item), getSongs(item).size());
        itemView.setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView view) {
                if (listener != null) {
                    listener.onGroupClick(item);
                }
            }
        });
        return itemView;
    }

    public static String getName(Object item) {
        if (item instanceof MusicPlayListInfo) {
            return ((MusicPlayListInfo) item).getPlayListName();
        } else if (item instanceof MusicFolderInfo) {
            return ((MusicFolderInfo) item).getFolderName();
        } else if (item instanceof MusicArtistInfo) {
            return ((MusicArtistInfo) item).getArtistName();
        } else if (item instanceof MusicAlbumInfo) {
            return ((MusicAlbumInfo) item).getAlbumName();
        }
        return "";
    }

    /**
     * The songs of a playlist, folder, artist or album as MusicDataManager holds them now; an
     * empty list when it holds none.
     */
    public static List<MusicFileInfo> getSongs(Object item) {
        List<MusicFileInfo> songs = null;
        MusicDataManager manager = MusicDataManager.getInstance();
        if (item instanceof MusicPlayListInfo) {
            songs = manager.getSongsOfList(((MusicPlayListInfo) item).getPlayListId());
        } else if (item instanceof MusicFolderInfo) {
            songs = ((MusicFolderInfo) item).getList();
        } else if (item instanceof MusicArtistInfo) {
            songs = manager.getArtistSongsMap().get(((MusicArtistInfo) item).getArtistName());
        } else if (item instanceof MusicAlbumInfo) {
            songs = manager.getAlbumSongsMap().get(((MusicAlbumInfo) item).getAlbumName());
        }
        return songs != null ? songs : new ArrayList<MusicFileInfo>();
    }

    public interface OnGroupClickListener {
        void onGroupClick(Object item);
    }
}
