/*
 * Shows one online song as a list row (cover, name, artist, divider) with a single download
 * control that follows the song's download state. bindData attaches the row to a song,
 * re-registers it with DownloadManager under the song's file path and picks the first state to
 * show. Taps on the controls start or cancel that song's download through DownloadManager, which
 * then drives the row through the DownloadItemListener callbacks; most of these post updateState
 * to the main thread. updateState alone decides which of the download, wait, progress and stop
 * controls is visible, and the progress field holds the percent the bar is redrawn with.
 */
package com.evrotia.go.music.onlinemusic;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.commerce.utils.NetworkUtils;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicListAbsItemView;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadManager;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.ImageLoadHelper;

public class GLMusicDownLoadItemView extends GLMusicListAbsItemView
        implements GLView.OnClickListener, DownloadManager.DownloadItemListener {
    private GLImageView itemImage;
    private GLTextView nameView;
    private GLTextView artistView;
    private GLView lineView;
    private GLImageView stopButton;
    private GLImageView waitButton;
    private GLImageView downloadButton;
    private GLDownLoadProgressBarView progressBar;
    private MusicOnLineInfo musicInfo;
    /**
     * Last known percent for the bound song. It starts at 1 and is reset to 1 whenever the bound
     * song is not downloading.
     */
    private int progress = 1;

    public GLMusicDownLoadItemView(Context context) {
        super(context);
        GLLayoutInflater.from(context).inflate(R.layout.music_activity_online_detail_item, this);
        itemImage = (GLImageView) findViewById(R.id.id_activity_online_item_image);
        nameView = (GLTextView) findViewById(R.id.id_activity_online_item_name);
        artistView = (GLTextView) findViewById(R.id.id_activity_online_item_artist);
        GLImageView infoButton = (GLImageView) findViewById(R.id.id_activity_online_item_info);
        // The row has no info action, so the layout's info button stays hidden.
        infoButton.setVisibility(GLView.GONE);
        downloadButton = (GLImageView) findViewById(R.id.id_activity_online_item_download);
        // All four download controls share this row as their click listener, and onClick tells
        // them apart by id.
        downloadButton.setOnClickListener(this);
        waitButton = (GLImageView) findViewById(R.id.id_activity_online_item_download_wait);
        waitButton.setOnClickListener(this);
        progressBar = (GLDownLoadProgressBarView) findViewById(R.id.id_activity_online_item_downloading);
        progressBar.setOnClickListener(this);
        stopButton = (GLImageView) findViewById(R.id.id_activity_online_item_download_stop);
        stopButton.setOnClickListener(this);
        lineView = findViewById(R.id.img_line);
    }

    @Override
    public void onClick(GLView v) {
        // Every branch first checks the network and does nothing while offline.
        switch (v.getId()) {
            // The stop icon restarts the song's download. The row's state then changes only
            // through the callbacks DownloadManager sends, such as onWaiting or onStart.
            case R.id.id_activity_online_item_download_stop: {
                boolean isOnline = NetworkUtils.isNetworkOK(MusicGlobals.getAppContext());
                if (isOnline) {
                    startDownload();
                }
            }
            break;
            case R.id.id_activity_online_item_download: {
                boolean isOnline = NetworkUtils.isNetworkOK(MusicGlobals.getAppContext());
                if (isOnline) {
                    startDownload();
                    // The progress bar shows at once only while at most 2 downloads are active.
                    // For example, with 2 already running, a new song raises the count to 3, this
                    // check fails, and DownloadManager calls onWaiting instead.
                    if (DownloadManager.getActiveCount() <= 2) {
                        updateState(DownloadManager.STATE_DOWNLOADING);
                    }
                }
            }
            break;
            case R.id.id_activity_online_item_downloading: {
                boolean isOnline = NetworkUtils.isNetworkOK(MusicGlobals.getAppContext());
                if (isOnline) {
                    // The bar is cleared before cancelling. cancelDownload then calls onCancel,
                    // which clears it again.
                    progressBar.reset();
                    DownloadManager.getInstance().cancelDownload(musicInfo);
                    updateState(DownloadManager.STATE_STOP);
                }
            }
            break;
            case R.id.id_activity_online_item_download_wait: {
                boolean isOnline = NetworkUtils.isNetworkOK(MusicGlobals.getAppContext());
                if (isOnline) {
                    // A queued song is cancelled the same way, but it has no bar to clear.
                    DownloadManager.getInstance().cancelDownload(musicInfo);
                    updateState(DownloadManager.STATE_STOP);
                }
            }
            break;
        }
    }

    public void bindData(MusicOnLineInfo info, int location, boolean islast) {
        // A null song hides the row instead of binding it.
        if (info == null) {
            setVisibility(GLView.GONE);
            return;
        }
        setVisibility(GLView.VISIBLE);
        // A recycled row stops listening to the song it showed before.
        if (musicInfo != null) {
            DownloadManager.getInstance().unregisterListener(musicInfo.getMusicFilePath(), this);
        }
        // Prefers the entry MusicDataManager holds for this song, where startDownload adds songs,
        // so the row shows that entry's state and progress. The passed info is the fallback.
        musicInfo = MusicDataManager.getInstance().getOnlineInfo(info);
        if (musicInfo == null) {
            musicInfo = info;
        }
        itemImage.setTag(musicInfo.getMusicImageLocalPath());
        ImageLoadHelper
                .loadImageWithTag(musicInfo.getMusicImageLocalPath(), itemImage);
        String name = musicInfo.getMusicName();
        String artist = musicInfo.getMusicArtistName();
        nameView.setText(name);
        artistView.setText(artist);
        // The last row has no divider below it.
        lineView.setVisible(!islast);
        // Only a song in the DOWNLOADING state brings back its saved percent. For example, a song
        // stored at 40 redraws its bar at 40.
        if (musicInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
            progress = musicInfo.getProgress();
        } else {
            progress = 1;
        }
        // The listener is keyed by file path, the key DownloadManager notifies under.
        DownloadManager.getInstance().registerListener(musicInfo.getMusicFilePath(), this);
        // Without network the row shows the stop icon for any song not yet complete, so it can be
        // retried once online.
        if (musicInfo.getState() != DownloadManager.STATE_COMPLETE
                && !NetworkUtils.isNetworkOK(MusicGlobals.getAppContext())) {
            updateState(DownloadManager.STATE_STOP);
        } else {
            updateState(musicInfo.getState());
        }
    }

    private void startDownload() {
        DownloadManager.getInstance().download(musicInfo, this);
    }

    /**
     * Each known state leaves at most one control visible: download for NO_START, the progress bar
     * for DOWNLOADING, stop for STOP, wait for WAITING, and none for COMPLETE. An unknown value
     * changes nothing.
     */
    private void updateState(int state) {
        switch (state) {
            case DownloadManager.STATE_NO_START:
                progressBar.setVisibility(GLView.GONE);
                stopButton.setVisibility(GLView.GONE);
                downloadButton.setVisibility(GLView.VISIBLE);
                waitButton.setVisibility(GLView.GONE);
                break;
            case DownloadManager.STATE_DOWNLOADING:
                progressBar.setVisibility(GLView.VISIBLE);
                stopButton.setVisibility(GLView.GONE);
                downloadButton.setVisibility(GLView.GONE);
                // The bar takes the percent last stored by bindData or onProgress.
                progressBar.setProgress(progress);
                waitButton.setVisibility(GLView.GONE);
                break;
            case DownloadManager.STATE_STOP:
                progressBar.setVisibility(GLView.GONE);
                stopButton.setVisibility(GLView.VISIBLE);
                downloadButton.setVisibility(GLView.GONE);
                waitButton.setVisibility(GLView.GONE);
                break;
            case DownloadManager.STATE_COMPLETE:
                progressBar.setVisibility(GLView.GONE);
                stopButton.setVisibility(GLView.GONE);
                downloadButton.setVisibility(GLView.GONE);
                waitButton.setVisibility(GLView.GONE);
                break;
            case DownloadManager.STATE_WAITING:
                progressBar.setVisibility(GLView.GONE);
                stopButton.setVisibility(GLView.GONE);
                downloadButton.setVisibility(GLView.GONE);
                waitButton.setVisibility(GLView.VISIBLE);
                break;
        }
    }

    @Override
    public void onWaiting() {
        // DownloadManager can call back from its download threads, so the visibility change is
        // posted to the main thread.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                updateState(DownloadManager.STATE_WAITING);
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        // Stored so that a later switch to DOWNLOADING redraws the bar at this value.
        this.progress = progress;
        progressBar.setProgress(progress);
    }

    @Override
    public void onComplete() {
        // The bar fills at once, and the control hides when the posted COMPLETE state runs.
        progressBar.setProgress(100);
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                updateState(DownloadManager.STATE_COMPLETE);
            }
        });
    }

    @Override
    public void onFailed() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                // A failed song shows the stop icon, which restarts it when tapped.
                // DownloadManager follows the failure with cancelDownload, so onCancel also resets
                // the bar.
                updateState(DownloadManager.STATE_STOP);
            }
        });
    }

    @Override
    public void onCancel() {
        // Only the bar is reset here. The state change comes from the click handler or from
        // onFailed.
        progressBar.reset();
    }

    @Override
    public void onStart() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                updateState(DownloadManager.STATE_DOWNLOADING);
            }
        });
    }
}
