package com.evrotia.go.music.onlinemusic.connectutil;

/**
 * Progress of one file download. percent is the fraction done, from 0 to 1.
 */
public interface DownloadListener {

    void onStart(String url);

    void onSuccess(String url, String filePath);

    void onFail(String url);

    void onProgress(String url, float percent);
}
