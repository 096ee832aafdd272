/*
 * Loads the music library at startup and hands the songs, playlists and playlist entries to
 * MusicDataManager. A plain thread sends a playlist-extension report once per install and asks the
 * media scanner to scan external storage. Separately, an async task syncs system playlists and
 * then picks a path. On the first run it creates the default and download playlists and starts a
 * MediaLibrary reload under listener id 1. On later runs it reloads under id 3 and merges the
 * scanned songs with the songs already stored by MusicDataProvider. Preference flags keep the
 * one-time steps from repeating.
 */
package com.evrotia.go.music;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.data.a.MediaLibrary;
import com.evrotia.go.music.database.DatabaseIdGenerator;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayItemInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.l.RateManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.BaseStatistics;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with MediaLibrary under listener id 1 by scheduleLoad for the first-run load; the id
 * 3 reload in syncLocalSongs uses its own anonymous listener instead.
 */
public class MusicLibraryLoader implements MediaLibrary.Listener {
    private boolean cancelled = false;

    private Context context;

    /**
     * Set true when a reload driven by this loader starts and false when its listener finishes;
     * startLoad also sets it around syncLocalSongs.
     */
    private boolean loading;

    public MusicLibraryLoader(Context context) {
        this.context = context;
    }

    /**
     * Starts two jobs with no ordering between them: a new thread for the one-time report and
     * media scan, and an AsyncThreads task for playlist and song loading.
     */
    public void startLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPlaylistNames();
                scanExternalStorage();
            }
        }).start();
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                // Once the data is loaded this only marks it again. Playlist sync and song
                // loading happen while the data is not loaded yet.
                if (MusicDataManager.getInstance().isLoaded()) {
                    MusicDataManager.getInstance().setLoaded(true);
                } else {
                    // The system playlist sync comes before either branch, so it precedes the
                    // playlist queries that the reload listeners make when they finish.
                    MusicDataProvider dp = MusicDataProvider.getInstance();
                    dp.syncPlayListsFromSystem();
                    MusicPreferences prefs = MusicPreferences.getDefault();
                    // The flag defaults to true, so a fresh install takes this branch; it is
                    // cleared only after the default playlists exist and the first reload has been
                    // started.
                    if (prefs.getBoolean("key_first_load_data", true)) {
                        createDefaultPlaylist();
                        // scheduleLoad also stamps key_music_last_clear_listen_time, so the weekly
                        // listen-count reset counts from the first run.
                        scheduleLoad();
                        RateManager.getInstance().saveFirstRunDay();
                        prefs.putBoolean("key_first_load_data", false);
                        prefs.apply();
                    } else {
                        loading = true;
                        syncLocalSongs();
                        MediaLibrary.getInstance(context)
                                .setAddShortSongs(true);
                        loading = false;
                    }
                    // load share targets
                    ShareHelper.getInstance().loadShareTargets();
                }
            }
        });
    }

    /**
     * Reports, once per install, the file extension of each system playlist path, each followed by
     * '#', as statistics event "8". For paths ending in a.m3u and b.pls the event text is
     * "m3u#pls#". The done flag is written only after the report, so an exception leaves it false
     * and the next start tries again.
     */
    private void uploadPlaylistNames() {
        MusicPreferences prefs = MusicPreferences.getDefault();
        final boolean isUploadedPlaylist = prefs.getBoolean(
                "key_is_upload_playlist", false);
        if (isUploadedPlaylist) {
            return;
        }
        Cursor mCursor = null;
        String DATA = MediaStore.Audio.Playlists.DATA;
        try {
            mCursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{DATA},
                    null, null, null);
            StringBuilder sb = new StringBuilder();
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    String target = null;
                    // getColumnIndex gives -1 when the column is absent; such a row leaves target
                    // null and adds nothing.
                    if (mCursor.getColumnIndex(DATA) != -1) {
                        // Because of the column-name prefix, target is never empty once set; a
                        // null path becomes the text "null" after the prefix.
                        target = DATA + " == "
                                + mCursor.getString(mCursor.getColumnIndex(DATA));
                        Log.d("jdoe", target);
                    }
                    if (!TextUtils.isEmpty(target)) {
                        // A value with no dot gets a fixed placeholder token instead of an
                        // extension.
                        if (!target.contains(".")) {
                            sb.append("GeDan").append("#");
                        } else {
                            // The last dot is searched in the whole string, so
                            // "/sdcard/my.music/list" yields "music/list", not an extension.
                            String analyzed = target.substring(target.lastIndexOf(".") + 1);
                            Log.d("jdoe", analyzed);
                            sb.append(analyzed).append("#");
                        }
                    }
                    mCursor.moveToNext();
                }

            }
            Log.d("jdoe", sb.toString());
            // With no playlists the event is sent with an empty string and the flag is still set.
            BaseStatistics.reportEvent(context, sb.toString(), "8");
            prefs.putBoolean("key_is_upload_playlist", true);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }


    /**
     * Reload for runs after the first: registers a one-shot listener under id 3, then starts the
     * async reload. When it finishes, the songs already in the database are kept as stored, only
     * new scanned songs are saved, and the merged list is handed to MusicDataManager.
     */
    private void syncLocalSongs() {
        MediaLibrary.getInstance(context).addListener(3,
                new MediaLibrary.Listener() {
                    @Override
                    public void onLoadStarted() {
                        loading = true;
                    }

                    @Override
                    public void onLoadFinished(List<MusicFileInfo> addedMedias,
                            HashMap<Long, MusicFileInfo> allMedias) {
                        // loadLocalSongs also runs the weekly listen reset and the one-time
                        // download-playlist creation, so both are checked on every later start.
                        List<MusicFileInfo> dbMedias = loadLocalSongs();
                        if (dbMedias == null) {
                            dbMedias = new ArrayList<MusicFileInfo>();
                        }
                        // Drops from allMedias each song the database already has, by song id.
                        // With database ids {1,2} and scanned ids {2,3}, allMedias keeps {3} and
                        // dbMedias becomes {1,2,3}; database songs missing from the scan stay in
                        // the list.
                        for (MusicFileInfo file : dbMedias) {
                            if (allMedias.containsKey(file.getSongID())) {
                                allMedias.remove(file.getSongID());
                            }
                        }
                        dbMedias.addAll(allMedias.values());

                        // Only songs new to the database are saved; existing rows keep their
                        // stored fields.
                        MusicDataProvider.getInstance().saveMusicFiles(new ArrayList<MusicFileInfo>(allMedias.values()));
                        MusicDataManager.getInstance().reloadMusicData(dbMedias,
                                queryPlayLists(), queryFileItems());
                        loading = false;
                        // The listener removes itself after its one delivery.
                        MediaLibrary.getInstance(context).removeListener(3);
                    }
                });
        MediaLibrary.getInstance(context).reloadAsync(3);
    }

    @Override
    public void onLoadStarted() {
        loading = true;
        cancelled = true;
    }

    @Override
    public void onLoadFinished(List<MusicFileInfo> addedMedias, HashMap<Long, MusicFileInfo> allMedias) {
        HashMap<Long, MusicPlayListInfo> allPlayLists = queryPlayLists();
        List<MusicPlayItemInfo> allPlayListRefs = queryFileItems();
        MusicDataManager.getInstance().reloadMusicData(addedMedias, allPlayLists, allPlayListRefs);

        // 上报个别数据
        MusicStatistics.reportSongCount();
        MusicDataProvider.getInstance().saveMusicFiles(addedMedias);
        loading = false;
        // Removes the id 1 registration made in scheduleLoad, so this instance handles only the
        // reload that call started.
        MediaLibrary.getInstance(context).removeListener(1);
    }

    /**
     * Registers this instance under id 1 before starting the reload, so the result reaches
     * onLoadFinished. Stamping the last-clear time to now pushes the next weekly listen reset a
     * full week out.
     */
    public void scheduleLoad() {
        MusicPreferences pref = MusicPreferences.getDefault();
        pref.putLong("key_music_last_clear_listen_time", System.currentTimeMillis());
        pref.apply();

        MediaLibrary.getInstance(context).addListener(1, this);
        MediaLibrary.getInstance(context).reloadAsync(1);
    }

    /**
     * Builds the stored song list with artist and album objects attached. It returns null, not an
     * empty list, when there are no songs or the query gave no cursor; the id 3 listener turns
     * null into an empty list.
     */
    private List<MusicFileInfo> loadLocalSongs() {
        DebugLog.debugLog("INFO", "loadLocalDB");
        List<MusicFileInfo> fileList = null;
        clearOldListenRecords();
        // Passing false lets an install without the download-playlist flag restamp its default
        // playlist, create the download playlist and reset the rest.
        createDownloadPlaylist(false);

        fileList = querySongs();
        HashMap<String, MusicArtistInfo> artistMap = null;
        HashMap<String, MusicAlbumInfo> albumMap = null;
        if (fileList != null && !fileList.isEmpty()) {
            artistMap = queryArtists();
            albumMap = queryAlbums();
            MusicFileInfo fileInfo = null;
            String artistID = null;
            String albumID = null;
            for (int i = 0; i < fileList.size(); i++) {
                fileInfo = fileList.get(i);
                artistID = fileInfo.getArtistID();
                // A non-empty fix id replaces the song's own artist id for the lookup; the album
                // id is handled the same way below.
                if (!TextUtils.isEmpty(fileInfo.getFixArtistId())) {
                    artistID = fileInfo.getFixArtistId();
                }
                // An id with no entry in the map leaves the song with null artist info.
                fileInfo.setArtistInfo(artistMap.get(artistID));
                albumID = fileInfo.getAlbumID();
                if (!TextUtils.isEmpty(fileInfo.getFixAlbumId())) {
                    albumID = fileInfo.getFixAlbumId();
                }
                fileInfo.setAlbumInfo(albumMap.get(albumID));
                // Called after artist and album are set.
                fileInfo.initSearchItem();
            }
        } else {
            fileList = null;
        }

        return fileList;
    }

    /**
     * Reads every stored song row. A null cursor gives null; an exception during the read returns
     * the rows read up to that point.
     */
    private List<MusicFileInfo> querySongs() {
        Cursor c = null;
        List<MusicFileInfo> fileList = null;
        try {
            c = MusicDataProvider.getInstance().queryAllMusicFiles();
            if (c == null) {
                return null;
            }
            fileList = new ArrayList<MusicFileInfo>();
            if (c.moveToFirst()) {
                do {
                    MusicFileInfo fileInfo = new MusicFileInfo();
                    fileInfo.readObject(c, false);
                    fileList.add(fileInfo);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return fileList;
    }

    /**
     * Artists keyed by artist id; when two rows share an id, the later row replaces the earlier.
     */
    private HashMap<String, MusicArtistInfo> queryArtists() {
        Cursor c = null;
        HashMap<String, MusicArtistInfo> artistMap = null;
        try {
            c = MusicDataProvider.getInstance().queryAllArtists();
            if (c == null) {
                return null;
            }
            artistMap = new HashMap<String, MusicArtistInfo>();
            if (c.moveToFirst()) {
                do {
                    MusicArtistInfo artistInfo = new MusicArtistInfo();
                    artistInfo.readObject(c);
                    artistMap.put(artistInfo.getArtistId(), artistInfo);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return artistMap;
    }

    /**
     * Albums keyed by album id; when two rows share an id, the later row replaces the earlier.
     */
    private HashMap<String, MusicAlbumInfo> queryAlbums() {
        Cursor c = null;
        HashMap<String, MusicAlbumInfo> albumMap = null;
        try {
            c = MusicDataProvider.getInstance().queryAllAlbums();
            if (c == null) {
                return null;
            }
            albumMap = new HashMap<String, MusicAlbumInfo>();
            if (c.moveToFirst()) {
                do {
                    MusicAlbumInfo albumInfo = new MusicAlbumInfo();
                    albumInfo.readObject(c);
                    albumMap.put(albumInfo.getAlbumId(), albumInfo);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return albumMap;
    }

    /**
     * Playlists keyed by id. Types 1 and 2 always take their names from string resources, not from
     * the stored name, so they show in the current app language.
     */
    private HashMap<Long, MusicPlayListInfo> queryPlayLists() {
        Cursor c = null;
        HashMap<Long, MusicPlayListInfo> playListMap = null;
        try {
            c = MusicDataProvider.getInstance().queryAllPlayLists();
            if (c == null) {
                return null;
            }
            playListMap = new HashMap<Long, MusicPlayListInfo>();
            if (c.moveToFirst()) {
                do {
                    MusicPlayListInfo playListInfo = new MusicPlayListInfo();
                    playListInfo.readObject(c);

                    if (playListInfo.getPlayListType() == 1) {
                        playListInfo.setPlayListName(MusicGlobals.getAppContext().
                                getString(R.string.music_default_playlist));
                    } else if (playListInfo.getPlayListType() == 2) {
                        playListInfo.setPlayListName(MusicGlobals.getAppContext().
                                getString(R.string.music_default_playlist_download));
                    }

                    playListMap.put(playListInfo.getPlayListId(), playListInfo);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return playListMap;
    }

    /**
     * Keeps only entries that load from the cursor and whose file still exists on disk; entries
     * for missing files are left out of the list but stay in the database.
     */
    private List<MusicPlayItemInfo> queryFileItems() {
        Cursor c = null;
        List<MusicPlayItemInfo> fileItems = null;
        try {
            c = MusicDataProvider.getInstance().queryAllPlayListRefs();
            if (c == null) {
                return null;
            }
            fileItems = new ArrayList<MusicPlayItemInfo>();
            if (c.moveToFirst()) {
                do {
                    MusicPlayItemInfo fileItem = new MusicPlayItemInfo();
                    if (fileItem.loadFromCursor(c)) {
                        if (new File(fileItem.getPath()).exists()) {
                            fileItems.add(fileItem);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return fileItems;
    }

    private void clearOldListenRecords() {
        MusicPreferences pref = MusicPreferences.getDefault();
        long lastClear = pref.getLong("key_music_last_clear_listen_time", 0L);
        long now = System.currentTimeMillis();
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week. With no stored stamp the default 0 makes
        // the first check reset at once, and Math.abs also resets if the clock moved back by a
        // week or more.
        if (Math.abs(now - lastClear) >= 604800000L) { // one week
            MusicDataProvider.getInstance().resetListenTimes();
            pref.putLong("key_music_last_clear_listen_time", now);
            pref.apply();
        }
    }

    /**
     * First-run setup. The new id is stored under key_default_playlist_id before the playlist is
     * saved; createDownloadPlaylist(true) then adds only the download playlist.
     */
    private void createDefaultPlaylist() {
        MusicPlayListInfo playListInfo = new MusicPlayListInfo();
        long id = DatabaseIdGenerator.nextId();
        MusicPreferences.getDefault().putLong("key_default_playlist_id", id).apply();
        playListInfo.setPlayListId(id);
        playListInfo.setPlayListName(MusicGlobals.getAppContext().getResources().getString(
                R.string.music_default_playlist));
        playListInfo.setPlayListType(1);
        playListInfo.setPlayListCreateTime(System.currentTimeMillis());
        MusicDataProvider.getInstance().savePlayList(playListInfo);

        // create download playlist
        createDownloadPlaylist(true);
    }

    /**
     * Runs its body once per install, guarded by key_is_create_download_playlist. With false it
     * treats the stored default id as the default list and restamps it as type 1; with -1 when the
     * key is absent. It then creates the download playlist and resets every playlist but these
     * two. With true it only creates the download playlist.
     */
    private void createDownloadPlaylist(boolean isCreatedDefaultList) {
        MusicPreferences pref = MusicPreferences.getDefault();
        boolean hasCreateDownloadList = pref.getBoolean(
                "key_is_create_download_playlist", false);
        if (!hasCreateDownloadList) {
            long defaultListId = pref.getLong("key_default_playlist_id", -1L);
            MusicPlayListInfo playListInfo;
            // 更新默认列表
            if (!isCreatedDefaultList) {
                playListInfo = new MusicPlayListInfo();
                playListInfo.setPlayListId(defaultListId);
                playListInfo.setPlayListType(1);
                playListInfo.setPlayListCreateTime(System.currentTimeMillis());
                MusicDataProvider.getInstance()
                        .updatePlayListTypeAndTime(defaultListId, playListInfo);
            }

            // 新建下载列表
            playListInfo = new MusicPlayListInfo();
            long downloadListId = DatabaseIdGenerator.nextId();
            playListInfo.setPlayListId(downloadListId);
            playListInfo.setPlayListName(MusicGlobals.getAppContext().getResources().getString(
                    R.string.music_default_playlist_download));
            playListInfo.setPlayListType(2);
            playListInfo.setPlayListCreateTime(System.currentTimeMillis());
            MusicDataProvider.getInstance().savePlayList(playListInfo);
            // The flag is written before the reset below, so an install that already has the flag
            // never runs that reset again.
            pref.putBoolean("key_is_create_download_playlist", true);
            pref.apply();

            // 清除默认列表与下载列表外的其他列表
            if (!isCreatedDefaultList) {
                MusicDataProvider.getInstance()
                        .resetPlayListsExcept(defaultListId, downloadListId);
            }
        }
    }

    /**
     * Counts .lrc files in the external MediaStore files table with a LIKE match on the path and
     * reports the count as statistics event "9". Synchronized so two callers on one instance run
     * in turn; the second sees the cleared flag and skips. The flag is cleared only when the query
     * returns a cursor.
     */
    public synchronized void uploadLrcCount() {
        Cursor cursor = null;
        DebugLog.debugLog("INFO", "Sd_state:" + "uploadSonglrcFiles");
        MusicPreferences prefs = MusicPreferences.getDefault();
        if (prefs.getBoolean("is_first_upload_lrc", true)) {
            try {
                Uri fileUri2 = MediaStore.Files.getContentUri("external");
                cursor = context.getContentResolver().query(fileUri2, null,
                        MediaStore.Files.FileColumns.DATA + " like ?",
                        new String[] {"%.lrc"},
                        null);
                if (cursor != null) {
                    int fileCount = cursor.getCount();
                    DebugLog.infoLog("INFO", "cursor.getCount()=" + fileCount);
                    DebugLog.debugLog("INFO", "Sd_state:" + fileCount);
                    BaseStatistics.reportEvent(context, String.valueOf(fileCount), "9");
                    DebugLog.infoLog("INFO", "Sd_state_" + "PrefConst.IS_FIRST_UPLOAD_LRC::" +
                            false);
                    prefs.putBoolean("is_first_upload_lrc", false).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    public void scanExternalStorage() {
        DebugLog.infoLog("INFO", "Sd_state_");
        // Shares is_first_upload_lrc with uploadLrcCount, so a scan is requested on each start
        // until the lrc count has been reported.
        if (MusicPreferences.getDefault().getBoolean("is_first_upload_lrc", true)) {
            // From API 19 a scan-file broadcast on the storage root is sent, since apps can no
            // longer send ACTION_MEDIA_MOUNTED there; older versions send the mounted broadcast.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                MusicGlobals.getAppContext().sendBroadcast(scannerIntent);
            } else {
                MusicGlobals.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }
}
