package com.evrotia.go.music.mainmusic.view;

import android.content.Context;

import com.evrotia.go.music.R;
import com.evrotia.go.music.onlinemusic.connectutil.OnlineMusicListCache;

/**
 * The recent page's header with the state of the online music under its entries: loading, no
 * network, or nothing to show. The entries themselves are shown again when the online lists are
 * loaded.
 */
public class GLMusicRecentlyHeaderView extends GLMusicRecentlyAbsHeaderView {

    public GLMusicRecentlyHeaderView(Context context) {
        super(context);
    }

    /**
     * Shows the entries again and clears the state line once the online lists are loaded.
     */
    public void refreshContent() {
        if (OnlineMusicListCache.isDataLoaded()) {
            stateView.setVisibility(GONE);
            showContent();
        }
    }

    public void refreshOnVisible() {
        refreshContent();
    }

    public void showNetworkError() {
        showState(R.string.music_online_network_toast_text);
    }

    public void showOnlineLoading() {
        showState(R.string.music_recently_online_loading);
    }

    public void showNoData() {
        showState(R.string.music_recently_online_no_data);
    }

    private void showState(int textId) {
        stateView.setText(getResources().getString(textId));
        stateView.setVisibility(VISIBLE);
    }
}
