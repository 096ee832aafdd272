/*
 * A recent-music list that picks one of two adapters depending on whether MusicDataManager has
 * recent songs. With recent songs, it shows the header and feeds a RecentMusicAdapter with the
 * loaded MusicFileListInfo list. With none, it uses a compact RecentHistoryAdapter of favorite
 * songs and shows the header content again only when there are no favorites either. The online
 * states (loading, no data, network error) are applied only when the header is a
 * GLMusicRecentlyHeaderView; refreshHeaderState chooses between them from the network check and
 * OnlineMusicListCache.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.go.gl.view.GLView;
import com.evrotia.commerce.utils.NetworkUtils;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileListInfo;
import com.evrotia.go.music.mainmusic.adapter.RecentHistoryAdapter;
import com.evrotia.go.music.mainmusic.adapter.RecentMusicAdapter;
import com.evrotia.go.music.onlinemusic.connectutil.OnlineMusicListCache;
import com.evrotia.go.music.ui.common.AbsMusicListView;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;
import java.util.List;

public class GLMusicRecentlyListView extends AbsMusicListView {

    private GLMusicRecentlyAbsHeaderView headerView;
    /**
     * One list instance is kept across loads and is cleared and refilled, so the adapter is always
     * handed the same object.
     */
    private List<MusicFileListInfo> musicInfos = new ArrayList<>();
    private RecentHistoryAdapter emptyAdapter;
    private RecentMusicAdapter musicAdapter;

    public GLMusicRecentlyListView(Context context, GLMusicStateChangedView stateView) {
        super(context, stateView);
    }

    @Override
    public GLView createHeaderView() {
        headerView = new GLMusicRecentlyAbsHeaderView(mContext);
        // Runs after the field is assigned, so the new header starts with its content shown.
        showHeader();
        return headerView;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public ShellListView.ListAdapterBase createAdapter() {
        ShellListView.ListAdapterBase adapter = null;
        // Uses the same test as onDataLoaded, and both adapters are kept in fields so onDataLoaded
        // can reuse them rather than create new ones.
        if (MusicDataManager.getInstance().getRecentSongs().size() > 0) {
            musicAdapter = new RecentMusicAdapter(mContext);
            adapter = musicAdapter;
        } else {
            emptyAdapter = new RecentHistoryAdapter(mContext);
            adapter = emptyAdapter;
        }
        return adapter;
    }


    @Override
    public void onDataLoaded(Object result) {

        try {
            // A result that is not a List fails here, and that failure, like any other exception
            // in this method, is caught and printed below.
            List<MusicFileListInfo> list = (List<MusicFileListInfo>) result;

            if (headerView != null && headerView instanceof GLMusicRecentlyHeaderView) {
                refreshHeaderState();
                ((GLMusicRecentlyHeaderView) headerView).refreshContent();
            }


            if (MusicDataManager.getInstance().getRecentSongs().size() > 0) {
                showHeader();
                if (musicAdapter == null) {
                    musicAdapter = new RecentMusicAdapter(mContext);
                    setListAdapter(musicAdapter);

                } else {
                    // The adapter is reattached only when another one is current, so a reload
                    // while it is already showing only replaces its items.
                    if (!(getListAdapter() instanceof RecentMusicAdapter)) {
                        setListAdapter(musicAdapter);
                    }
                }
                musicInfos.clear();
                musicInfos.addAll(list);
                ((RecentMusicAdapter) currentAdapter).setItems(musicInfos);

            } else {
                // Example: no recent songs with 4 favorites leaves the header hidden and the tip
                // shown; with 0 favorites, showHeader brings the content back and hides the tip.
                hideHeader();
                if (MusicDataManager.getInstance().getFavoriteSongs().size() == 0) {
                    showHeader();
                }
                if (emptyAdapter == null) {
                    emptyAdapter = new RecentHistoryAdapter(mContext);
                }
                // Set on every load in this branch, which also switches back from
                // RecentMusicAdapter.
                setListAdapter(emptyAdapter);

                RecentHistoryAdapter adapter = (RecentHistoryAdapter) currentAdapter;
                // The fallback list shows favorite songs in compact mode.
                adapter.setCompact(true);
                adapter.setItems(MusicDataManager.getInstance().getFavoriteSongs());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public void refreshData() {
        MusicDataManager.getInstance().refreshRecentView();
    }

    /**
     * On a visibility change the online header refreshes itself and then re-applies the network
     * and cache state.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (headerView != null && headerView instanceof GLMusicRecentlyHeaderView) {
            ((GLMusicRecentlyHeaderView) headerView).refreshOnVisible();
            refreshHeaderState();
        }

    }

    private void showNetworkError() {
        if (headerView != null && headerView instanceof GLMusicRecentlyHeaderView) {
            ((GLMusicRecentlyHeaderView) headerView).showNetworkError();
        }
    }

    private void showOnlineLoading() {
        if (headerView != null && headerView instanceof GLMusicRecentlyHeaderView) {
            ((GLMusicRecentlyHeaderView) headerView).showOnlineLoading();
        }
    }

    /**
     * For a header that is not a GLMusicRecentlyHeaderView, hiding the content shows its tip in
     * place; showHeader does the reverse.
     */
    private void hideHeader() {
        if (headerView != null) {
            headerView.hideContent();
            if (!(headerView instanceof GLMusicRecentlyHeaderView)) {
                headerView.setTipVisibility(VISIBLE);

            }
        }

    }

    private void showHeader() {
        if (headerView != null) {
            headerView.showContent();
            if (!(headerView instanceof GLMusicRecentlyHeaderView)) {
                headerView.setTipVisibility(GONE);
            }
        }

    }

    /**
     * GLMusicRecentlyHistoryItemView uses this to reach the header from its rows when hiding the
     * more button.
     */
    public GLMusicRecentlyAbsHeaderView getHeaderView() {
        if (headerView != null) {
            return headerView;
        }
        return null;
    }

    private void refreshHeaderState() {
        // Online with the cache loaded leads to showOnlineLoading, online without it leads to
        // showHeaderNoData, and offline shows the network error.
        if (NetworkUtils.isNetworkOK(MusicGlobals.getContext())) {
            if (OnlineMusicListCache.isDataLoaded()) {
                showOnlineLoading();
            } else {
                showHeaderNoData();
            }
        } else {
            showNetworkError();
        }
    }

    public void showHeaderNoData() {
        if (headerView != null && headerView instanceof GLMusicRecentlyHeaderView) {
            ((GLMusicRecentlyHeaderView) headerView).showNoData();
        }
    }
}
