/*
 * Runs language file downloads through NetTaskExecutor and keeps each running DownloadTask in a
 * synchronized map under the url it was requested with. download wraps the caller's listener: the
 * map entry is added when the task starts, removed on success, and cleared through cancelDownload
 * on failure, each time before the event is passed on. cancelDownload stops a task and removes it
 * from the executor.
 */
package com.evrotia.go.music.language;

import android.content.Context;

import com.gau.utils.net.NetTaskExecutor;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadListener;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadTask;
import com.evrotia.go.music.utils.DebugLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts downloads and keeps track of the tasks in progress by url.
 */

public class LanguageDownloader {

    private static LanguageDownloader instance;
    private Map<String, DownloadTask> downloadingTasks;
    private Context context;
    private static Object lock = new Object();

    public static LanguageDownloader getInstance() {
        // Double-checked creation under a static lock; the constructor is also public, so further
        // instances can still be built directly.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LanguageDownloader();
                }
            }
        }
        return instance;
    }

    public LanguageDownloader() {
        downloadingTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
        context = MusicGlobals.getAppContext();
    }

    public String download(final String url, String savePath, String fileName,
                           final DownloadListener listener) {
        final DownloadTask task = new DownloadTask(url, fileName);
        task.setSavePath(savePath);
        task.setListener(new DownloadListener() {
            @Override
            public void onStart(String taskUrl) {
                // The task is recorded only once it reports start, so cancelDownload called before
                // that finds nothing to cancel.
                downloadingTasks.put(url, task);
                if (listener != null) {
                    listener.onStart(taskUrl);
                }
            }

            @Override
            public void onSuccess(String taskUrl, String filepath) {
                DebugLog.debugLog("alice", "download succ filepath : " + filepath);
                downloadingTasks.remove(url);
                if (listener != null) {
                    listener.onSuccess(taskUrl, filepath);
                }

            }

            @Override
            public void onFail(String url) {
                // Uses the url the failure reports, which shadows the requested url, to cancel and
                // drop the task before telling the caller.
                cancelDownload(url);
                if (listener != null) {
                    listener.onFail(url);
                }

            }

            @Override
            public void onProgress(String url, float percent) {
                if (listener != null) {
                    listener.onProgress(url, percent);
                }
            }
        });
        NetTaskExecutor.execute(task);
        // Returns the requested url unchanged, the same key cancelDownload looks up.
        return url;
    }

    public void cancelDownload(String url) {
        DownloadTask task = downloadingTasks.get(url);
        if (task != null) {
            task.cancel();
            downloadingTasks.remove(url);
            NetTaskExecutor.remove(task);
        }
    }
}
