package com.evrotia.go.music.mainmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.ad.mainpage.GLMusicOnlineAdView;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.onlinemusic.GLMusicDownLoadItemView;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Adapter of an online song list that mixes in ad rows: an entry with an ad module id gets an
 * ad view, kept per entry, and the others a song row with its download controls; a tapped song
 * row plays the list. A clicked ad removes its entry through removeOnlineSong.
 */
public class OnlineSongAdController extends ShellListView.ListAdapterBase {

    private Context context;
    private List<MusicOnLineInfo> items = new ArrayList<MusicOnLineInfo>();
    private Stack<GLMusicDownLoadItemView> recycledViews = new Stack<GLMusicDownLoadItemView>();
    private HashMap<MusicOnLineInfo, GLMusicOnlineAdView> adViewCache = new HashMap<MusicOnLineInfo, GLMusicOnlineAdView>();

    public OnlineSongAdController(Context context) {
        this.context = context;
    }

    public void setItems(final List<MusicOnLineInfo> list) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                items.clear();
                if (list != null) {
                    items.addAll(list);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void removeOnlineSong(final MusicOnLineInfo info) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                items.remove(info);
                adViewCache.remove(info);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void recycleView(GLView view) {
        if (view instanceof GLMusicDownLoadItemView) {
            recycledViews.add((GLMusicDownLoadItemView) view);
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
        MusicOnLineInfo info = (MusicOnLineInfo) getItem(position);
        if (info == null) {
            return null;
        }
        if (info.getModuleId() > 0) {
            GLMusicOnlineAdView adView = adViewCache.get(info);
            if (adView == null) {
                adView = new GLMusicOnlineAdView(this, context, info);
                adViewCache.put(info, adView);
            }
            return adView;
        }
        GLMusicDownLoadItemView itemView;
        GLView cachedView = viewCache.getCachedView(position);
        if (cachedView instanceof GLMusicDownLoadItemView) {
            itemView = (GLMusicDownLoadItemView) cachedView;
        } else if (!recycledViews.isEmpty()) {
            itemView = recycledViews.pop();
        } else {
            itemView = new GLMusicDownLoadItemView(context);
        }
        itemView.bindData(info, position, position == getCount() - 1);
        itemView.setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView view) {
                play(info);
            }
        });
        return itemView;
    }

    /**
     * Queues the list's songs, ad entries left out, and plays the tapped one as the online page's
     * play button does (mode 2).
     */
    private void play(MusicOnLineInfo tapped) {
        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
        for (MusicOnLineInfo item : items) {
            if (item.getModuleId() <= 0) {
                songs.add(item);
            }
        }
        MusicDataManager.getInstance().replaceQueue(songs);
        MusicGlobals.getSecondaryHelper().onMusicPlay(songs.indexOf(tapped), 2);
    }
}
