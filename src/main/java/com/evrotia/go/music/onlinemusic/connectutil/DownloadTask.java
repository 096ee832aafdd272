/*
 * Fetches one URL into a file on whichever thread runs it. run first checks that savePath/fileName
 * stays inside savePath and creates the file. It then calls download, which opens an
 * HttpURLConnection GET, takes the extension from the Content-Disposition header and streams the
 * body into the file. An exception gets one more attempt unless the task was cancelled. The
 * finally block closes the streams, renames or deletes the file and reports. cancel, called from
 * another thread, clears running so the read loop stops at its next buffer.
 */
package com.evrotia.go.music.onlinemusic.connectutil;

import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.utils.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.client.methods.HttpGet;

/**
 * Downloads one URL into savePath/fileName (a song file then takes the extension the reply names)
 * and reports start, progress, success or failure to the listener. Each task runs once, since
 * running and completed are never reset.
 */
public class DownloadTask implements Runnable {

    private DownloadListener listener;
    private String url;
    private String fileName;
    private HttpGet httpGet;
    private BufferedInputStream inputStream;
    /**
     * Volatile because cancel writes it from another thread; the read loop checks it before each
     * read.
     */
    private volatile boolean running = true;
    private InputStream responseStream = null;
    private FileOutputStream fileStream = null;
    /**
     * Holds getContentLength from the latest attempt, which is -1 when the reply gives no length.
     */
    private long totalLength = 0;    //总大小
    private long downloadedLength = 0;  //下载的大小
    private File targetFile = null;
    private boolean completed;
    /**
     * Includes the dot, and stays empty until a reply is parsed.
     */
    private String fileExtension = "";
    private boolean useFileExtension;
    /**
     * Default save directory, which setSavePath replaces.
     */
    private String savePath = AppConfig.StoragePaths.downloadDir;

    public DownloadTask(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * For a song: the finished file is renamed to fileName plus the extension found in the reply,
     * so that the library's scan takes it for audio.
     */
    public void setUseFileExtension(boolean useFileExtension) {
        this.useFileExtension = useFileExtension;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        targetFile = new File(savePath
                + File.separator + fileName);
        // A fileName that resolves outside savePath fails before any file is made.
        if (!isInsideSaveDir(targetFile)) {
            if (listener != null) {
                listener.onFail(url);
            }
            return;
        }
        // prepareFile has already reported onFail when it returns false.
        if (!prepareFile(targetFile)) {
            return;
        }
        if (listener != null) {
            listener.onStart(url);
        }
        try {
            try {
                download(targetFile);
            } catch (Exception e) {
                // retry once
                DebugLog.infoLog("music_dl", "---------------------------------- conn error : " + e.getMessage());
                e.printStackTrace();
                // A cancel before the exception skips the retry. The loop body runs exactly once.
                if (running) {
                    for (int i = 0; i < 1; i++) {
                        try {
                            download(targetFile);
                        } catch (Exception e2) {
                            DebugLog.infoLog("music_dl", "---------------------------------- retry download error : " + e2.getMessage());
                        }

                        if (completed) {
                            break;
                        }
                    }
                }
            }
        } finally {
            // Exactly one outcome is reported. onSuccess comes only when the byte count matched
            // the content length, or the stream ended when none was given. Otherwise, including
            // after a cancel, the partial file is deleted and onFail is sent.
            try {
                if (httpGet != null) {
                    httpGet.abort();
                }
                if (responseStream != null) {
                    responseStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileStream != null) {
                    fileStream.flush();
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            if (completed) {
                // For example, target "Song" with extension ".mp3" becomes "Song.mp3". If the
                // rename fails, the path without the extension is reported.
                File withExtension = new File(targetFile.getPath() + fileExtension);
                if (useFileExtension && targetFile.renameTo(withExtension)) {
                    targetFile = withExtension;
                }
                if (listener != null) {
                    listener.onSuccess(url, targetFile.getAbsolutePath());
                }
            } else {
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }

                if (listener != null) {
                    listener.onFail(url);
                }
            }
        }
    }

    /**
     * Each call rewrites the target from the start (append is false). completed is set only when
     * this call read exactly the content length, e.g. 5242880 of 5242880 bytes, or, with no length
     * given, the whole stream.
     */
    private void download(File targetFile) throws Exception {
        // Sets a JVM-wide property, so keep-alive is off for every later HttpURLConnection in the
        // process, not only this one.
        System.setProperty("http.keepAlive", "false");
        URL urlCon = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlCon.openConnection();
        try {
            // Connect and read each time out after 20 seconds. A timeout throws, which leads to
            // the retry in run.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            // Reading a header sends the request. The header value only feeds the extension.
            String fileName = conn.getHeaderField("Content-Disposition");
            parseFileExtension(fileName);
            totalLength = conn.getContentLength();
            // Streams left by a failed earlier attempt are closed before this attempt opens new
            // ones.
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
            downloadedLength = 0;
            inputStream = new BufferedInputStream(conn.getInputStream());
            byte[] bytes = new byte[2 * 1024];
            fileStream = new FileOutputStream(targetFile, false);
            int len = 0;
            int size = 0;
            while (running && (len = inputStream.read(bytes)) > 0) {
                fileStream.write(bytes, 0, len);
                downloadedLength += len;
                if (listener != null) {
                    // Fraction of the whole; for example, 1048576 of 5242880 bytes gives 0.2.
                    listener.onProgress(url, downloadedLength * 1.0f / totalLength);
                }
                // Counts this attempt only, since each attempt rewrites the file.
                size += len;
            }
            // Reached only when the loop ends without an exception. An exception leaves running
            // true, so run may retry, while a stream that ends early without an exception is not
            // retried.
            running = false;
            // With no length given (-1), reaching the end of the stream (read gave -1) completes.
            if (size == totalLength || (totalLength == -1 && len == -1)) {
                completed = true;
            }
        } finally {
            conn.disconnect();
        }

    }

    /**
     * Only sets a flag. A read already blocked returns when data arrives or when the 20 second
     * timeout throws.
     */
    public void cancel() {
        running = false;
    }

    /**
     * Same rule as DownloadManager.isInsideDir: canonical paths compared with a trailing
     * separator. An IOException counts as outside.
     */
    private boolean isInsideSaveDir(File file) {
        try {
            String base = new File(savePath + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates savePath and an empty target file. On IOException it deletes the target, sends
     * onFail and returns false so run stops.
     */
    private boolean prepareFile(File targetFile) {
        try {
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (targetFile != null && targetFile.exists()) {
                targetFile.delete();
            }
            if (listener != null) {
                listener.onFail(url);
            }
            return false;
        }
        return true;
    }

    private void parseFileExtension(String fileName) {
        // A null or empty header gives ".mp3". A header without a dot leaves the extension as it
        // was.
        if (fileName != null && !fileName.equals("")) {
            int start = fileName.lastIndexOf(".");
            if (start != -1) {
                // Takes the text after the last dot and keeps only ASCII letters and digits. For
                // example, attachment; filename="a.mp3" ends in mp3" and yields ".mp3".
                fileExtension = fileName.substring(start + 1, fileName.length());
                Pattern pattern = Pattern.compile("[a-zA-Z0-9]");
                Matcher matcher = pattern.matcher(fileExtension);
                StringBuilder builder = new StringBuilder();
                builder.append(".");
                while (matcher.find()) {
                    builder.append(matcher.group());
                }
                fileExtension = builder.toString();
                DebugLog.infoLog("music_dl", "------------------------------------------- fileEndName = " + fileExtension);
            }
        } else {
            fileExtension = ".mp3";
        }
    }

    static final HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            return true;
        }
    };
}
