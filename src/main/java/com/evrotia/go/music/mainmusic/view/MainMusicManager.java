/*
 * Acts as a process-wide singleton that handles several UI-facing chores and the music library
 * scan. Sharing, rating, the privacy policy and update checks start activities from the
 * application context. The update check runs through checkForUpdate, checkUpdate and
 * requestLatestVersion, and a static VersionInfo is reused for a week. A scan runs in a fixed
 * order: startScan resets the counters, scanDirectory walks storage synchronously and collects
 * audio files into pendingFiles, a SCAN_SDCARD_FINISH message connects a MediaScannerConnection,
 * and MediaScanClient submits the files and counts completions. When the counts meet,
 * SCAN_MUSIC_DATA triggers loadMusicLibrary, whose listener merges the result through
 * saveScannedMusic and then reports the scan as finished.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gau.utils.net.HttpRequestListener;
import com.gau.utils.net.NetTaskExecutor;
import com.gau.utils.net.connector.HttpConnector;
import com.gau.utils.net.operator.ResponseOperator;
import com.gau.utils.net.request.HttpRequest;
import com.gau.utils.net.response.HttpResult;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.TermOfServiceWebViewActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.data.a.MediaLibrary;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.AppConfig;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMusicManager {

    /**
     * Resolved once when the class loads. listScanFolders and scanFolder compare it against a
     * fixed path to decide whether to skip the legacy storage paths.
     */
    public final static String externalStoragePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Created lazily by getInstance and kept for the life of the process, so the listeners, scan
     * counters and pendingFiles are shared by every caller.
     */
    private static MainMusicManager instance = null;
    /**
     * Suffixes that isAudioFile tests against the lower-cased file name. A file matching none of
     * them is never queued for scanning.
     */
    private final static String[] audioExtensions = new String[] {
            ".mp3", ".wav", ".mid", ".wma", ".m4a", ".ogg", ".aac"
    };

    /**
     * Set from outside through setDrawerView. It may stay null, which refreshDrawer tolerates.
     */
    private GLMusicDrawerView drawerView;
    private Context context;

    /**
     * Stops checkForUpdate from running overlapping checks. It is set before a check starts and
     * cleared by each result callback except onChecking.
     */
    private boolean checkingUpdate;

    /**
     * Holds the application context rather than an activity, which is why the share chooser and
     * the policy activity are started with FLAG_ACTIVITY_NEW_TASK.
     */
    private MainMusicManager() {
        context = MusicGlobals.getAppContext();
    }

    public static MainMusicManager getInstance() {
        if (instance == null) {
            synchronized (MainMusicManager.class) {
                instance = new MainMusicManager();
            }
        }
        return instance;
    }

    /**
     * Opens a chooser limited to a fixed list of sharing apps. The image is attached as a file Uri
     * when imagePath names an existing file, and text/plain is used when imagePath is null or
     * empty. subject goes into EXTRA_SUBJECT and to goes into EXTRA_TEXT, each only when
     * non-empty.
     */
    public void shareContent(String title, String subject, String to, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imagePath != null && !TextUtils.equals(imagePath, "")) {
            File file = new File(imagePath);
            if (file != null && file.exists() && file.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            intent.setType("text/plain");
        }
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        PackageManager pm = context.getPackageManager();
        // Probes for the activities that accept the generic send intent; only these become
        // candidates for the explicit intents below. When nothing matches, the method returns
        // without showing a toast.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                String packagename = info.activityInfo.packageName;
                String name = info.activityInfo.name;
                Intent targetedShareIntent = null;
                // Only these package names pass. For the first one the activity name must also
                // match, so the package's other send activities are left out.
                if ((packagename.contains("com.twitter.android")
                        && name.contains("com.twitter.android.composer.ComposerActivity"))
                        || packagename.contains("com.facebook.katana")
                        || packagename.contains("com.instagram.android")
                        || packagename.contains("com.android.email")
                        || packagename.contains("com.google.android.apps.plus")) {
                    // Each kept match gets its own explicit intent aimed at the exact component,
                    // so the chooser lists that activity directly.
                    targetedShareIntent = new Intent();
                    targetedShareIntent
                            .setComponent(new ComponentName(packagename, info.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setPackage(packagename);
                    if (imagePath != null && !TextUtils.equals(imagePath, "")) {
                        File file = new File(imagePath);
                        if (file != null && file.exists() && file.isFile()) {
                            targetedShareIntent.setType("image/jpg");
                            Uri u = Uri.fromFile(file);
                            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, u);
                        }
                    } else {
                        targetedShareIntent.setType("text/plain");
                    }
                    if (!TextUtils.isEmpty(subject)) {
                        targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    if (!TextUtils.isEmpty(to)) {
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, to);
                    }
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                // The chooser takes the first explicit intent as its main target and the rest as
                // initial intents. With three matches, one becomes the target and two go into
                // EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[] {}));
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);
            } else {
                // Reached when some activities accept the send but none of them belongs to the
                // allowed list.
                ToastUtils.showToast("no app to share", 1000);
            }
        }
    }

    /**
     * Uses the market: scheme when a store app is present; otherwise it opens the same listing
     * over https.
     */
    public void rateApp() {
        String url_play_store = "https://play.google.com/store/apps/details?id=com.musicplayer.master";
        String url_play_market = "market://details?id=com.musicplayer.master";
        if (AppUtils.isPlayStoreInstalled(context)) {
            AppUtils.openInPlayStore(context, url_play_market);
        } else {
            AppUtils.openUrl(context, url_play_store);
        }
    }

    /**
     * Entry point for a user-triggered update check. It shows a toast when there is no network and
     * ignores calls while a check is running. Otherwise it wraps checkUpdate with a callback that
     * reports the result to the user.
     */
    public void checkForUpdate() {
        if (!AppConfig.isNetworkAvailable(context)) {
            ToastUtils.showToast(context
                    .getResources()
                    .getString(R.string.music_about_check_net), 2000);
            return;
        }
        if (checkingUpdate) {
            return;
        }
        checkingUpdate = true;
        // Toasts are posted to the main thread because these callbacks may run on the network
        // thread used by requestLatestVersion.
        UpdateCheckCallback callback = new UpdateCheckCallback() {
            @Override
            public void onChecking() {
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context
                                .getResources()
                                .getString(R.string.music_about_checking), 2000);
                    }
                });
            }

            @Override
            public void onNewerVersionFound(VersionInfo version) {
                // Clears the flag before handing off to the store listing, so the next call can
                // check again.
                checkingUpdate = false;
                String url = "market://details?id=com.musicplayer.master&referrer=utm_source%3Dcom.musicplayer.master_upgrade%26utm_medium%3DHyperlink%26utm_campaign%3DMusicPlayerMaster";
                String backup = "https://play.google.com/store/apps/details?id=com.musicplayer.master&referrer=utm_source%3Dcom.musicplayer.master_upgrade%26utm_medium%3DHyperlink%26utm_campaign%3DMusicPlayerMaster";
                AppUtils.openMarketOrUrl(context, url, backup);
            }

            @Override
            public void onErrorCatched() {
                checkingUpdate = false;
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context
                                .getResources()
                                .getString(R.string.music_about_check_error), 2000);
                    }
                });
            }

            @Override
            public void onLatestVersionFound() {
                checkingUpdate = false;
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context
                                .getResources()
                                .getString(R.string.music_about_check_newest), 2000);
                    }
                });
            }
        };

        checkUpdate(callback);
    }

    public void setDrawerView(GLMusicDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    /**
     * Forwards to the drawer only while one is set, so it does nothing before setDrawerView is
     * called.
     */
    public void refreshDrawer() {
        if (drawerView != null) {
            drawerView.refresh();
        }
    }

    /**
     * This runs on NetTaskExecutor. Both onException callbacks and exceptions thrown while
     * building or connecting the request report an error.
     */
    public void requestLatestVersion(final UpdateCheckCallback callback) {
        NetTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Installed version code sent to the server. onFinish reads it again to compare
                // against the reply.
                int versionNumber = AppUtils.getVersionCode(context, "com.musicplayer.master");
                // The query carries the installed version, a fixed channel, the country and the
                // result of getLanguageCode, for example lang=zh_tw on a Taiwan Chinese locale.
                String url = context.getString(com.evrotia.go.music.R.string.version_api_base_url) + "api/v1/product/versions?product_id=1088&version_number="
                        + versionNumber
                        + "&channel="
                        + "200"
                        + "&country="
                        + AppConfig.getCountry(context)
                        + "&lang=" + getLanguageCode();
                try {
                    HttpRequest request = new HttpRequest(url,
                            new HttpRequestListener() {

                                @Override
                                public void onStart(HttpRequest arg0) {
                                    // onChecking fires when the request starts, before any result
                                    // arrives, and leaves checkingUpdate set.
                                    if (callback != null) {
                                        callback.onChecking();
                                    }
                                }

                                @Override
                                public void onFinish(HttpRequest arg0, HttpResult arg1) {
                                    // The reply is parsed as a JSON string and cached in the
                                    // static latestVersion before the comparison, so checkUpdate
                                    // can answer from it for a week. Only a strictly higher
                                    // version_number counts as newer. An equal or lower number, a
                                    // null response, or a reply missing version_number or
                                    // version_name all end in onLatestVersionFound.
                                    if (arg1 != null && arg1.getResponse() != null) {
                                        try {
                                            latestVersion = new VersionInfo(new JSONObject(
                                                    (String) arg1.getResponse()));
                                            int versionNumber = AppUtils.getVersionCode(context,
                                                    "com.musicplayer.master");
                                            if (latestVersion.versionNumber > versionNumber) {
                                                if (callback != null) {
                                                    callback.onNewerVersionFound(latestVersion);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onLatestVersionFound();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if (callback != null) {
                                                callback.onLatestVersionFound();
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onLatestVersionFound();
                                        }
                                    }
                                }

                                @Override
                                public void onException(HttpRequest arg0, HttpResponse arg1, int arg2) {
                                    // Both exception overloads map to onErrorCatched, which clears
                                    // checkingUpdate.
                                    if (callback != null) {
                                        callback.onErrorCatched();
                                    }
                                }

                                @Override
                                public void onException(HttpRequest arg0, int arg1) {
                                    if (callback != null) {
                                        callback.onErrorCatched();
                                    }
                                }

                            });

                    request.setProtocol(0);

                    request.setOperator(new ResponseOperator());
                    HttpConnector task = new HttpConnector(request, context);
                    task.connect();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onErrorCatched();
                    }
                }
            }

        });
    }

    /**
     * Static, so the cached reply outlives a single check. It is written only in onFinish of
     * requestLatestVersion.
     */
    public static VersionInfo latestVersion = null;

    /**
     * Answers from the cache without any network use when a reply less than a week old exists,
     * calling the callback on the caller's thread; otherwise it starts a fresh request. A null
     * callback means no check is made.
     */
    public void checkUpdate(UpdateCheckCallback callback) {
        if (callback == null) {
            return;
        }

        if (latestVersion != null && latestVersion.isFresh()) {
            int versionNumber = AppUtils.getVersionCode(context, "com.musicplayer.master");
            if (latestVersion.versionNumber > versionNumber) {

                callback.onNewerVersionFound(latestVersion);
            } else {

                callback.onLatestVersionFound();
            }
        } else {

            requestLatestVersion(callback);
        }
    }

    /**
     * Does nothing but show a toast when there is no network. Otherwise it starts the web view
     * activity 100 ms later on the main thread, with the policy page as its data Uri.
     */
    public void openPrivacyPolicy() {
        if (!AppConfig.isNetworkAvailable(context)) {
            ToastUtils.showToast(context
                    .getResources()
                    .getString(R.string.music_about_check_net), 2000);
            return;
        }
        final Intent intent = new Intent(context, TermOfServiceWebViewActivity.class);
        intent.setData(Uri.parse("http://policy-cdn.example/soft/musicplayer/policy.html"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AsyncThreads.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        }, 100);
    }

    /**
     * Returns a language tag for the version query. Chinese locales in Taiwan or Hong Kong become
     * zh_tw or zh_hk, other Chinese locales keep the plain locale language, and non-Chinese
     * locales defer to AppConfig.getLanguage.
     */
    public String getLanguageCode() {
        String lang = null;

        Locale locale = Locale.getDefault();
        lang = locale.getLanguage();

        String country = locale.getCountry();
        country = country.toLowerCase();

        if ("zh".equals(lang)) {

            if ("tw".equalsIgnoreCase(country)) {
                lang = "zh_tw";
            } else if ("hk".equalsIgnoreCase(country)) {
                lang = "zh_hk";
            }
        } else {
            lang = AppConfig.getLanguage(context);
        }

        return lang;
    }

    /**
     * Results of an update check. onChecking marks the start; the other three report a newer
     * version, an error, or that the installed version is current.
     */
    public interface UpdateCheckCallback {
        void onChecking();

        void onNewerVersionFound(VersionInfo newver);

        void onErrorCatched();

        void onLatestVersionFound();
    }

    /**
     * Server reply for the newest version, stamped with the time it was parsed so that isFresh can
     * age it.
     */
    public class VersionInfo {
        int versionNumber = -1;
        String versionCode = null;
        String versionName = null;
        private long fetchTime;

        /**
         * getInt and getString throw JSONException when a key is missing or has an unusable type,
         * and requestLatestVersion turns that into onLatestVersionFound.
         */
        public VersionInfo(JSONObject jsonObject) throws JSONException {
            fetchTime = System.currentTimeMillis();
            versionNumber = jsonObject.getInt("version_number");
            versionName = jsonObject.getString("version_name");
        }

        /** Cached version info stays valid for one week. */
        public boolean isFresh() {
            // One week is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int.
            return (System.currentTimeMillis() - fetchTime) < 7 * 24 * 60 * 60 * 1000;
        }
    }

    /**
     * Receives the values passed to notifyProgress.
     */
    public interface ScanProgressListener {
        void onProgress(int progress);
    }

    /**
     * Single-slot listeners. Setting one replaces the previous one, and notifyScanState and
     * notifyProgress do nothing while the slot is null.
     */
    private ScanStateListener scanStateListener;
    private ScanProgressListener progressListener;

    /**
     * Called with true once about a quarter of the top-level folders have been walked, and with
     * false after the reloaded library has been saved.
     */
    public static interface ScanStateListener {
        void onScanStateChanged(boolean isStartScan);
    }

    /** 扫描刷新状态监听 **/
    public void setScanStateListener(ScanStateListener listener) {
        scanStateListener = listener;
    }

    public void clearScanStateListener() {
        if (scanStateListener != null) {
            scanStateListener = null;
        }
    }

    public void setProgressListener(ScanProgressListener listener) {
        progressListener = listener;
    }

    public void clearProgressListener() {
        if (progressListener != null) {
            progressListener = null;
        }
    }

    /**
     * Drives the platform media scanner over pendingFiles. Once the completion count reaches the
     * submitted count, it asks the handler to reload the library.
     */
    class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
            Log.d("MusicScan", "media service connected");
            // The callback may arrive while the connection reports itself as disconnected; in that
            // case connect is called again before scanning.
            if (!mediaScanConnection.isConnected()) {
                mediaScanConnection.connect();
            }
            // scannedCount goes up by the number of pending files before the first scan starts, so
            // no completion can reach the total early. onScanCompleted compares its own count
            // against this total. If no files are pending, the library is reloaded straight away
            // after 100 ms.
            if (pendingFiles != null && pendingFiles.size() > 0) {
                scannedCount += pendingFiles.size();
                for (int i = 0; i < pendingFiles.size(); i++) {
                    try {
                        if (mediaScanConnection.isConnected()) {
                            mediaScanConnection.scanFile(
                                    pendingFiles.get(i).getAbsolutePath(),
                                    mimeType);
                            AppLogger.logDebugWithTag(
                                    "MusicScan",
                                    "mMediaScanConn.scanFile=="
                                            + pendingFiles.get(i)
                                                    .getAbsolutePath());
                        } else {
                            mediaScanConnection.connect();
                            AppLogger
                                    .logDebugWithTag(
                                            "MusicScan",
                                            "mMediaScanConn.isConnected() =="
                                                    + mediaScanConnection
                                                            .isConnected());
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mediaScanConnection.disconnect();
                // 通知加载列表数据
                Message msg = new Message();
                msg.what = SCAN_MUSIC_DATA;
                handler.sendMessageDelayed(msg, 100);
            }
            // Both fields are reset after the submit loop; startScan sets mimeType again before
            // the next scan.
            currentScanDir = null;
            mimeType = null;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.d("MusicScan", "通知媒体更新完成" + path);
            scanCompletedCount++;
            // The test is for equality, not at-least, so SCAN_MUSIC_DATA is sent once, on the
            // completion that brings the count up to scannedCount. The connection is closed only
            // then: the scans still queued on it would fail once it is closed.
            if (scanCompletedCount == scannedCount) {
                mediaScanConnection.disconnect();
                Message msg = new Message();
                msg.what = SCAN_MUSIC_DATA;
                handler.sendMessageDelayed(msg, 100);
            }
        }
    }

    /**
     * Sent by scanDirectory once the folder walk ends; the handler then opens a new scanner
     * connection.
     */
    private static final int SCAN_SDCARD_FINISH = 100;
    /** 开始加载列表数据 */
    public static final int SCAN_MUSIC_DATA = 101;

    /**
     * Created in startScan if absent, then replaced with a fresh connection by the handler on
     * SCAN_SDCARD_FINISH.
     */
    private MediaScannerConnection mediaScanConnection = null;
    private MediaScanClient mediaScanClient = null;

    /**
     * Passed as the MIME type for every queued path, whatever its extension.
     */
    private String mimeType = null;

    private File currentScanDir;

    /**
     * Audio files found by scanFolder. The list is cleared at the start of startScan and
     * scanDirectory, and read in onMediaScannerConnected.
     */
    private List<File> pendingFiles = new ArrayList<File>();

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that first
     * called getInstance.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SCAN_SDCARD_FINISH) {
                Log.d("MusicScan", "SCAN_SDCARD_FINISH");
                // A new client and connection are built after each finished walk, replacing those
                // made in startScan. The connect call leads to onMediaScannerConnected.
                mediaScanClient = new MediaScanClient();
                mediaScanConnection = new MediaScannerConnection(context, mediaScanClient);
                mediaScanConnection.connect();
            } else if (msg.what == SCAN_MUSIC_DATA) {
                loadMusicLibrary();
            }
        }
    };
    private long scanStartTime = 0;

    /**
     * The listener is registered under id 2 before reloadAsync(2) starts, so a fast finish cannot
     * be missed. onLoadFinished removes it again, making each call one-shot.
     */
    public void loadMusicLibrary() {
        // When loading finishes, the new song list is merged, the listener removed, the scan
        // marked finished and the song count reported, in that order.
        MediaLibrary.Listener loadMusicListener = new MediaLibrary.Listener() {
            @Override
            public void onLoadFinished(List<MusicFileInfo> songList,
                    HashMap<Long, MusicFileInfo> songMap) {
                saveScannedMusic(songList, songMap);
                MediaLibrary.getInstance(context).removeListener(2);
                notifyScanState(false);
                MusicStatistics.reportSongCount();
            }

            @Override
            public void onLoadStarted() {
            }
        };
        MediaLibrary
                .getInstance(context).addListener(2, loadMusicListener);
        MediaLibrary.getInstance(context).reloadAsync(2);

    }

    /**
     * True when the song list was empty when the scan started. saveScannedMusic reports this as 0,
     * and as 1 otherwise.
     */
    private boolean hasExistingTracks;

    /**
     * Scan origin given by the caller; it is only forwarded to the add_music statistics event.
     */
    private int sourceType;

    /**
     * Starts a full scan. It records the source and whether the library is empty, resets
     * pendingFiles and both counters, prepares the scanner connection and walks external storage.
     * The counters must be zero here because onScanCompleted tests them for equality.
     */
    public void startScan(int source) {
        sourceType = source;

        if (MusicDataManager.getInstance() != null) {
            if (MusicDataManager.getInstance().getAllSongs() != null) {
                hasExistingTracks = MusicDataManager
                        .getInstance().getAllSongs().size() == 0 ? true : false;

            }
        }

        pendingFiles.clear();
        // do media client
        if (mediaScanClient == null) {
            mediaScanClient = new MediaScanClient();
        }
        mimeType = "audio/mpeg";
        if (mediaScanConnection == null) {
            mediaScanConnection = new MediaScannerConnection(context, mediaScanClient);
        }
        currentScanDir = null;
        scannedCount = 0;
        scanCompletedCount = 0;

        scanDirectory(externalStoragePath);
    }

    /**
     * Number of paths submitted to the scanner and number of completions received. The library is
     * reloaded when the two become equal.
     */
    private int scannedCount;
    private int scanCompletedCount;

    /**
     * Walks every folder under root synchronously on the calling thread, then posts
     * SCAN_SDCARD_FINISH. notifyScanState(true) fires after the folder at index size/4: with 8
     * folders that is the third one, and with no folders it is not sent at all.
     */
    public void scanDirectory(String root) {
        scanStartTime = System.currentTimeMillis();
        pendingFiles.clear();
        ArrayList<File> scanFileFolder = listScanFolders(root);

        for (int i = 0; i < scanFileFolder.size(); i++) {
            scanFolder(scanFileFolder.get(i));
            if (i == scanFileFolder.size() / 4) {
                notifyScanState(true);
            }
        }

        // do complete immediately
        Message msg = new Message();
        msg.what = SCAN_SDCARD_FINISH;
        handler.sendMessage(msg);

    }

    /**
     * Returns the subfolders of path whose names do not start with a dot. Files lying directly in
     * path are not returned, so they are never scanned. A path that is not a directory yields an
     * empty list.
     */
    public ArrayList<File> listScanFolders(String path) {
        File dir = new File(path);
        ArrayList<File> scanfolders = new ArrayList<File>();
        boolean skipSdcardPath = false;
        // On API 17 and above, when external storage is not /storage/sdcard0, the two fixed paths
        // below are dropped from the list.
        if (Build.VERSION.SDK_INT >= 17 &&
                !TextUtils.equals(externalStoragePath.toString().trim(),
                        "/storage/sdcard0"))
            skipSdcardPath = true;

        if (dir.isDirectory()) {
            File[] entries = dir.listFiles();
            for (int i = 0; entries != null && i < entries.length; i++) {

                if (!entries[i].isFile() && !TextUtils.equals(entries[i].getName()
                        .subSequence(0, 1),
                        ".")) {
                    try {
                        String curpath = entries[i].getAbsolutePath().toString().trim();
                        if (skipSdcardPath) {
                            if (TextUtils.equals(curpath,
                                    "/storage/sdcard0"))
                                continue;
                            if (TextUtils.equals(curpath,
                                    "/storage/emulated/legacy"))
                                continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scanfolders.add(entries[i]);
                }
            }
        }
        return scanfolders;

    }

    /**
     * Static recursion depth shared by all scanFolder calls. It is raised around each descent, so
     * folders up to nine levels below a top-level folder are visited.
     */
    private static int scanDepth = 0;

    /**
     * Adds the audio files in root and in its readable, non-hidden subfolders to pendingFiles,
     * depth-first.
     */
    public void scanFolder(File root) {

        if (scanDepth >= 10) {
            return;
        }

        boolean skipSdcardPath = false;
        if (Build.VERSION.SDK_INT >= 17 &&
                !TextUtils.equals(externalStoragePath.toString().trim(),
                        "/storage/sdcard0"))
            skipSdcardPath = true;
        if (skipSdcardPath) {
            // This test uses containment, so anything below these paths is skipped as well, unlike
            // the exact match in listScanFolders.
            if (root.getAbsolutePath().contains("/storage/sdcard0"))
                return;
            if (root.getAbsolutePath().contains("/storage/emulated/legacy"))
                return;
        }
        if (!root.isDirectory() || root.isHidden() || !root.canRead()) {
            return;
        }

        File[] entries = root.listFiles();
        if (entries == null) {
            return;
        }

        // For very large folders, sample every 100th entry and skip the folder if none is audio
        if (entries.length >= 6000) {
            // With 6,050 entries, count is 60 and the entries at 0, 100, …, 5,900 are checked.
            // Later entries are not sampled, and if none of the 60 is audio, the folder and its
            // subfolders are skipped.
            int count = entries.length / 100;
            int i = 0;
            for (; i < count; i++) {
                File entry = entries[i * 100];
                if (entry.isFile() && isAudioFile(entry)) {
                    break;
                }
            }
            if (i == count) {
                return;
            }
        }

        // A hidden .nomedia file among the entries excludes the whole folder, subfolders included,
        // before any file is queued.
        for (int i = 0; i < entries.length; i++) {
            File entry = entries[i];
            if (entry.isHidden() && entry.isFile() && entry.getName()
                    .equalsIgnoreCase(".nomedia")) {
                return;
            }
        }

        for (int i = 0; i < entries.length; i++) {
            File entry = entries[i];

            if (entry.isFile()) {
                if (isAudioFile(entry)) {
                    DebugLog.debugLog("MusicScan", "scan file" + entry);
                    pendingFiles.add(entry);
                }
            } else {
                scanDepth++;
                scanFolder(entry);
                scanDepth--;
            }
        }
    }

    /**
     * The suffix match ignores case, so "SONG.MP3" is treated as audio.
     */
    private boolean isAudioFile(File file) {
        boolean ret = false;
        for (String extension : audioExtensions) {
            // Locale.US keeps the lower-casing independent of the device language.
            if (file.getName().toLowerCase(Locale.US).endsWith(extension)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void notifyScanState(boolean isStartScan) {
        if (scanStateListener != null) {
            scanStateListener.onScanStateChanged(isStartScan);
        }
    }

    public void notifyProgress(int keystrokes) {
        if (progressListener != null) {
            progressListener.onProgress(keystrokes);
        }
    }

    /**
     * The keyboard is shown 200 ms later on the view's UI thread.
     */
    public void showKeyboard(final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Uses the input method service of the application context, together with the window token of
     * the given field.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager)
                context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Merges the reloaded library into MusicDataManager. A null list changes nothing, and an empty
     * list calls playListSongs with the current song list. Otherwise stale songs are removed and
     * paths missing from the path map are added as new songs. New songs for which isSameArtist
     * holds are also added to the favorites and the default playlist.
     */
    private void saveScannedMusic(List<MusicFileInfo> musiclists, HashMap<Long, MusicFileInfo> map) {
        if (musiclists == null) {
            return;
        }
        List<MusicFileInfo> downloadlists = MusicDataManager
                .getInstance().getAllSongs();
        // no music
        if (musiclists.size() == 0) {
            MusicDataManager
                    .getInstance().playListSongs(-1L, 2,
                            downloadlists);
        } else {
            MusicDataManager
                    .getInstance().removeInvalidSongs(musiclists,
                            null, null);

            // The path map is taken after removeInvalidSongs, so a path counts as new only if the
            // manager has no song at it.
            HashMap<String, MusicFileInfo> pathmap =
                    MusicDataManager
                            .getInstance().getSongPathMap();
            List<MusicFileInfo> temprecentlists = new ArrayList<MusicFileInfo>();
            // check existing music
            List<MusicFileInfo> tempDownLoadList = new ArrayList<MusicFileInfo>();
            for (MusicFileInfo musicFileInfo : musiclists) {
                String path = musicFileInfo.getMusicPath();
                if (!pathmap.containsKey(path)) {
                    temprecentlists.add(musicFileInfo);
                    String musicName = musicFileInfo.getMusicName();
                    String musicArtist = musicFileInfo.getArtist();
                    if (MusicDataManager.getInstance()
                            .isSameArtist(musicName, musicArtist)) {
                        if (!pathmap.containsKey(path)) {
                            MusicDataManager.getInstance()
                                    .addFavorite(musicFileInfo);
                        }
                        tempDownLoadList.add(musicFileInfo);
                    }
                }
            }
            if (temprecentlists.size() > 0) {
                MusicDataManager
                        .getInstance().addSongs(temprecentlists);
            }
            // Matching songs go into the playlist in memory and then in storage through
            // MusicDataProvider. This is skipped when there is no default playlist.
            MusicPlayListInfo audioLst = MusicDataManager.getInstance().getDefaultPlayList();

            if (audioLst != null) {
                if (!tempDownLoadList.isEmpty()) {
                    DebugLog.debugLog("MusicData",
                            "temDownLoadList : " + tempDownLoadList.size());
                    for (MusicFileInfo file : tempDownLoadList) {
                        MusicDataManager.getInstance().addSongToPlayList(audioLst.getPlayListId(),
                                file);
                    }
                    MusicDataProvider.getInstance()
                            .addSongsToPlayList(audioLst.getPlayListId(), tempDownLoadList);
                }
            }

            temprecentlists.clear();
            tempDownLoadList.clear();

            // Reports the favorite count, the scan source and whether the library was empty at the
            // start. It is sent only when the scan result is non-empty.
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), ""
                    + MusicDataManager.getInstance().getFavoriteSongs()
                            .size(), "add_music", 1, "" + sourceType, (hasExistingTracks ? 0 : 1)
                    + "", null,
                    null, null);
        }
    }
}
