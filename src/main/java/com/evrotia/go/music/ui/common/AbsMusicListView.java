package com.evrotia.go.music.ui.common;

import android.content.Context;

import com.go.gl.view.GLView;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.mainmusic.view.GLMusicStateChangedView;
import com.evrotia.go.music.task.AsyncThreads;

/**
 * A list screen of the main screen, fed by MusicDataManager. While it is in the window it is the
 * data manager's view for its data type: refreshData makes the manager send the data (onStart,
 * then onResult, which goes to onDataLoaded); a reloaded library or changed data (onCancel,
 * onFinish) makes it ask again, and a new playing position (onProgress) goes to onDataChanged.
 * The callbacks may come from any thread and are handled on the main thread. Until the library
 * has been read, the state view shows the list as loading.
 */
public abstract class AbsMusicListView extends ShellListView implements TaskListener {

    private final GLMusicStateChangedView stateView;

    public AbsMusicListView(Context context, GLMusicStateChangedView stateView) {
        super(context);
        this.stateView = stateView;
        GLView header = createHeaderView();
        if (header != null) {
            addHeaderView(header);
        }
        setListAdapter(createAdapter());
        showLoadState();
    }

    public abstract GLView createHeaderView();

    public abstract int getFooterCount();

    public abstract ShellListView.ListAdapterBase createAdapter();

    /**
     * The data that the data manager sent for this list's type.
     */
    public abstract void onDataLoaded(Object result);

    /**
     * The shown data changed in place, e.g. the playing song.
     */
    public abstract void onDataChanged();

    /**
     * The data manager's view id of this list: 0 recent, 1 playlists, 2 songs, 3 folders, 4
     * artists, 5 albums.
     */
    public abstract int getDataType();

    /**
     * Asks the data manager for this list's data.
     */
    public abstract void refreshData();

    /**
     * The list was shown or hidden.
     */
    protected void onVisibleChanged(boolean visible) {
    }

    private void showLoadState() {
        if (MusicDataManager.getInstance().isLoaded()) {
            stateView.hide();
        } else {
            stateView.show(null, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MusicDataManager.getInstance().setPlayerView(getDataType(), this);
        showLoadState();
        refreshData();
    }

    @Override
    protected void onDetachedFromWindow() {
        MusicDataManager.getInstance().removePlayerView(getDataType());
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(GLView changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        onVisibleChanged(isShown());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(final Object result) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                onDataLoaded(result);
                showLoadState();
            }
        });
    }

    @Override
    public void onFinish() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    @Override
    public void onCancel() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                showLoadState();
                refreshData();
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                onDataChanged();
            }
        });
    }
}
