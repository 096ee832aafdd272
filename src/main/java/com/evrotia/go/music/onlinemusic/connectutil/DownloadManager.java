/*
 * Runs song downloads for the whole app through one lazily created instance. download registers
 * the caller under the song's file path and checks the network; off Wi-Fi, without the saved
 * permission, it asks with a dialog. startDownload then records the song, saves its cover image on
 * a background thread and queues a DownloadTask keyed by that same path. The task's callbacks
 * update state and progress on the MusicOnLineInfo and fan out to every listener under the path.
 * Success drops the task and listeners and rescans, failure goes through cancelDownload, and
 * activeCount decides when a new item is told to wait.
 */
package com.evrotia.go.music.onlinemusic.connectutil;

import android.app.Activity;
import android.graphics.Bitmap;

import com.gau.utils.net.NetTaskExecutor;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.dialog.WifiConnectWarnDialog;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.mainmusic.view.MainMusicManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.wecloud.message.utils.NetWorkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    public static String FIRST_DOWNLOAD_MUSIC = "isFirstDownloadMusic";
    /**
     * Preference key stored as true when the user ticks the dialog's box. After that, downloads
     * off Wi-Fi start without asking.
     */
    public static String ALLOW_DOWN_ALL_NETSTATE = "allow_down_all_netstate";

    private static DownloadManager instance;
    /**
     * Tasks are keyed by file path, which is the URL each task fetches, so a second start for the
     * same path replaces the stored task. Both maps are synchronized because task callbacks change
     * them from executor threads.
     */
    private Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    private Map<String, List<DownloadItemListener>> listeners = Collections.synchronizedMap(new HashMap<String, List<DownloadItemListener>>());
    private List<DownloadItemListener> currentListeners = null;
    private DownloadCountListener countListener;
    /**
     * Raised by startDownload for a song that had not started and lowered on success.
     * getActiveCount clamps a negative value to 0.
     */
    public static int activeCount = 0;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private void startDownload(final MusicOnLineInfo info) {
        MusicDataManager.getInstance().addOnlineSong(info);
        // Only a song still in NO_START raises the count; restarting a stopped or waiting song
        // does not.
        if (info.getState() == STATE_NO_START) {
            changeActiveCount(true);
        }
        // save the song image into the download directory
        NetTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(info.getMusicImagePath());
                    if (bitmap != null) {
                        // The cover is saved in downloadDir as realName_artistName, with no
                        // extension.
                        String fileName = AppConfig.StoragePaths.downloadDir + File.separator + info.getMusicRealName() + "_" + info.getArtistInfo().getArtistName();
                        File file = new File(fileName);
                        // A name that resolves outside downloadDir, such as one holding "../",
                        // skips the save.
                        if (!isInsideDir(AppConfig.StoragePaths.downloadDir, file)) {
                            return;
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // The cover is written as WEBP at quality 100.
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        // The song stays WAITING until the task's onStart moves it to DOWNLOADING.
        setStateWaiting(info);
        final String filePath = info.getMusicFilePath();
        // The file path is the URL the task fetches. The song name, with the extension the reply
        // names, becomes the file name under downloadDir.
        DownloadTask task = new DownloadTask(filePath, info.getMusicName());
        tasks.put(filePath, task);
        task.setSavePath(AppConfig.StoragePaths.downloadDir);
        task.setUseFileExtension(true);
        task.setListener(new DownloadListener() {
            @Override
            public void onStart(String url) {
                notifyStart(url);
                setStateDownloading(info);
            }

            @Override
            public void onSuccess(String url, String fileName) {
                DebugLog.infoLog("music_dl", "-------------------------------------- onSuccess ");
                int id = MusicDataManager.getInstance().popPendingPlayId(info.getMusicFilePath());
                DebugLog.infoLog("music_dl", "-------------------------------- get id = " + id);
                // The event reports the id popped for this path, or the song's own id when the
                // popped id is 0.
                if (id == 0) {
                    MusicStatistics.reportEvent("song_b000", info.getMusicName(), "" + info.getId(), "", info.getReferenceId());
                } else {
                    MusicStatistics.reportEvent("song_b000", info.getMusicName(), "" + id, "", info.getReferenceId());
                }
                MusicDataManager.getInstance().removeOnlineSong(info);
                MusicDataProvider.getInstance().deleteMusicFileOnly(info);
                setStateComplete(info);
                // Listeners hear onComplete before their list is dropped just below.
                notifySuccess(filePath);
                listeners.remove(filePath);
                tasks.remove(filePath);
                // The count is lowered only here, on success.
                changeActiveCount(false);
                // Rescans the app root directory so the finished file is picked up.
                MainMusicManager.getInstance().scanDirectory(AppConfig.StoragePaths.appRootDir);
            }

            @Override
            public void onFail(String url) {
                DebugLog.infoLog("music_dl", "-------------------------------------- onFail");
                notifyFailed(filePath);
                // After the onFailed sent just above, cancelDownload removes the task, sets STOP
                // and progress 0, and sends onCancel.
                cancelDownload(info);
            }

            @Override
            public void onProgress(String url, float progress) {
                // The fraction becomes a whole percent; for example, 0.375 gives 37.
                notifyProgress(filePath, (int) (progress * 100));
                updateProgress(info, (int) ((progress * 100)));
            }
        });
        NetTaskExecutor.execute(task);
        // Only the listeners are told to wait; the task has already gone to NetTaskExecutor. For
        // example, with 2 downloads running, a third raises activeCount to 3 and its row shows the
        // wait icon.
        if (activeCount > 2) {
            notifyWaiting(filePath);
        }
    }

    /**
     * Compares canonical paths with a trailing separator added. That way a sibling directory whose
     * name starts the same, like "dl2" beside "dl", is not taken as inside.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void changeActiveCount(boolean increase) {
        if (increase) {
            activeCount++;
        } else {
            activeCount--;
        }
        if (countListener != null) {
            // Each change, up or down, is reported to the count listener.
            countListener.onCountChanged();
        }
    }

    public static int getActiveCount() {
        // A negative count is stored back as 0 when read.
        if (activeCount < 0) {
            activeCount = 0;
        }
        return activeCount;
    }

    /**
     * These values are kept on MusicOnLineInfo and read by the rows' updateState.
     */
    public static final int STATE_NO_START = 1; // 没有开始下载
    public static final int STATE_DOWNLOADING = 2; // 正在下载
    public static final int STATE_STOP = 3; // 停止
    public static final int STATE_COMPLETE = 4; // 完成
    public static final int STATE_WAITING = 5; // 等待

    public void cancelDownload(MusicOnLineInfo info) {
        // Without a stored task for the path nothing happens: there is no state change and no
        // callback.
        DownloadTask task = tasks.get(info.getMusicFilePath());
        if (task != null) {
            tasks.remove(info.getMusicFilePath());
            // For a running task this only ends its read loop. The task thread then deletes the
            // partial file and calls onFail, which reaches listeners as onFailed, and the second
            // cancelDownload finds no task.
            task.cancel();
            NetTaskExecutor.remove(task);
            info.setState(STATE_STOP);
            info.setProgress(0);
            notifyCancel(info.getMusicFilePath());
        }
    }

    private void setStateDownloading(MusicOnLineInfo info) {
        info.setState(STATE_DOWNLOADING);
    }

    private void setStateWaiting(MusicOnLineInfo info) {
        info.setState(STATE_WAITING);
    }

    private void updateProgress(MusicOnLineInfo info, int progress) {
        info.setProgress(progress);
    }

    public void setStateComplete(MusicOnLineInfo info) {
        info.setState(STATE_COMPLETE);
    }

    public void download(MusicOnLineInfo info, DownloadItemListener listener) {
        // Any confirmation dialog is shown over the main activity.
        downloadWithDialog(info, listener, MusicGlobals.getMainActivity());
    }

    public void downloadWithDialog(MusicOnLineInfo info, DownloadItemListener listener, Activity context) {
        // The listener is registered before the network check, so it stays registered even when
        // nothing starts.
        registerListener(info.getMusicFilePath(), listener);
        // Without network nothing is started.
        if (NetWorkUtil.isNetworkOK(MusicGlobals.getAppContext())) {
            if (NetWorkUtil.getNetworkType(MusicGlobals.getAppContext()) == "WIFI") {
                startDownload(info);
            } else {
                // Here the saved ALLOW_DOWN_ALL_NETSTATE flag lets the download start without the
                // dialog.
                if (MusicPreferences.getDefault().getBoolean(ALLOW_DOWN_ALL_NETSTATE, false)) {
                    startDownload(info);
                } else {
                    showConfirmDialog(info, context);
                }
            }
        }
    }

    /**
     * Skips a listener already in the list. currentListeners holds only the list touched last.
     */
    public void registerListener(String filePath, DownloadItemListener listener) {
        if (listener != null) {
            currentListeners = listeners.get(filePath);
            if (currentListeners == null) {
                currentListeners = new ArrayList<>();
            }
            if (!currentListeners.contains(listener)) {
                currentListeners.add(listener);
            }
            // Putting the list back stores a newly made list; an existing list is the same object.
            listeners.put(filePath, currentListeners);
        }
    }

    public void unregisterListener(String filePath, DownloadItemListener listener) {
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            // An emptied list stays in the map until onSuccess drops it.
            l.remove(listener);
        }
    }

    private void notifyProgress(String filePath, int progress) {
        // Each notify method looks up the list for the path and calls every listener in it. A path
        // with no list gets no calls.
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onProgress(progress);
            }
        }
    }

    private void notifyWaiting(String filePath) {
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onWaiting();
            }
        }
    }

    private void notifyStart(String filePath) {
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onStart();
            }
        }
    }

    private void notifyCancel(String filePath) {
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onCancel();
            }
        }
    }

    private void notifySuccess(String filePath) {
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onComplete();
            }
        }
    }

    private void notifyFailed(String filePath) {
        List<DownloadItemListener> l = listeners.get(filePath);
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onFailed();
            }
        }
    }

    /**
     * Going by the handlers, onContinue only closes the dialog. onCancel starts the download and,
     * if the box was ticked, stores ALLOW_DOWN_ALL_NETSTATE so later downloads skip the dialog.
     */
    private void showConfirmDialog(final MusicOnLineInfo info, Activity context) {
        final WifiConnectWarnDialog dialog = new WifiConnectWarnDialog(context);
        dialog.setListener(new WifiConnectWarnDialog.WifiWarnListener() {
            @Override
            public void onContinue() {
                dialog.dismiss();
            }

            @Override
            public void onCancel(boolean bChk) {
                if (bChk) {
                    MusicPreferences.getDefault().putBoolean(ALLOW_DOWN_ALL_NETSTATE, true).apply();
                }
                startDownload(info);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Per-song callbacks. onWaiting comes on the thread that started the download. The others come
     * from the task's executor thread, or from the caller of cancelDownload.
     */
    public interface DownloadItemListener {
        void onStart();

        void onProgress(int progress);

        void onComplete();

        void onWaiting();

        void onFailed();

        void onCancel();
    }

    public void setCountListener(DownloadCountListener listener) {
        this.countListener = listener;
    }

    /**
     * Told of every change to activeCount.
     */
    public interface DownloadCountListener {
        void onCountChanged();
    }
}
