/*
 * Keeps an in-memory list of device audio files read from the Android MediaStore and updates it
 * either by a full rescan or by scanning one file. reloadAsync runs scanMediaStore on a background
 * thread while holding sLock, and calls the registered listener for the given key before and
 * after. The scan drops rows whose file is missing, keeps only the newest row per canonical path
 * and deletes the older rows from the MediaStore, and holds tracks under 70 s in a separate short
 * list. scanFile asks the system scanner to index a path, then hands the resulting songs to
 * MusicDataManager, the auto-fix service and possibly the favorites playlist.
 */
package com.evrotia.go.music.data.a;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.service.SongFixService;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.MusicTitleParser;
import com.evrotia.go.music.widget.NotificationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaLibrary {
    /**
     * Lazily created process-wide instance; getInstance keeps the Context from its first call and
     * ignores the Context passed on later calls.
     */
    private static MediaLibrary instance;

    /**
     * A full reload calls onLoadStarted and then onLoadFinished, both on the background thread and
     * while sLock is held.
     */
    public interface Listener {
        void onLoadFinished(List<MusicFileInfo> songs, HashMap<Long, MusicFileInfo> songsById);

        void onLoadStarted();
    }

    /**
     * Public so other code can hold the same lock; reloadAsync holds it across clear, scan and
     * notify, so two reloads cannot interleave their writes to the shared lists.
     */
    public static final Object sLock = new Object();

    private Context context;
    /**
     * Regular tracks from the last scan, in cursor order; listeners receive this same list object,
     * not a copy.
     */
    private List<MusicFileInfo> songs = new ArrayList<>();
    private HashMap<Long, MusicFileInfo> songsById = new HashMap<>();
    /**
     * At most one listener per int key, because addListener does not replace a key that is already
     * taken.
     */
    private SparseArray<Listener> listeners = new SparseArray<>();
    /**
     * Tracks under 70 s from the last scan; created on first need and cleared, not recreated, at
     * the start of each scan.
     */
    private List<MusicFileInfo> shortSongs;
    /**
     * When true, short tracks are appended even if 10 or more regular tracks were found; it starts
     * from the stored preference.
     */
    private boolean shortSongsAdded;

    private MediaLibrary(Context context) {
        this.context = context;
        shortSongsAdded = MusicPreferences.getDefault().getBoolean("flag_is_add_short_muisc", false);
    }

    public synchronized static MediaLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new MediaLibrary(context);
        }

        return instance;
    }

    public void addListener(int what, Listener listener) {
        // A second listener for a key that is still registered is silently ignored until
        // removeListener frees that key.
        if (listener != null && listeners.get(what) == null) {
            listeners.put(what, listener);
        }
    }

    public void removeListener(int what) {
        listeners.remove(what);
    }

    /**
     * Called before the lists are cleared, so the listener can drop its view of the data that is
     * about to be replaced.
     */
    private void notifyCleared(int what) {
        if (listeners.get(what) != null) {
            listeners.get(what).onLoadStarted();
        }
    }

    /**
     * Passes the live list and map that the scan has just filled.
     */
    private void notifyLoaded(int what) {
        if (listeners.get(what) != null) {
            listeners.get(what).onLoadFinished(songs, songsById);
        }
    }

    /**
     * 异步扫描媒体库
     */
    public void reloadAsync(final int what) {
        // The scan runs off the caller's thread; the result reaches the caller only through the
        // listener registered under what.
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sLock) {
                    notifyCleared(what);
                    scanMediaStore();
                    notifyLoaded(what);
                }
            }
        });
    }

    /**
     * Rebuilds songs, songsById and shortSongs from one MediaStore query, and deletes the
     * duplicate rows it found once the cursor is closed.
     */
    private void scanMediaStore() {
        songs.clear();
        songsById.clear();
        if (shortSongs != null) {
            shortSongs.clear();
        }
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        String[] supportedColumns = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM};
        String selection = MediaStore.Audio.Media.DURATION + ">?";
        // Rows of 10000 ms or less are filtered by the query itself; readSong checks the same
        // bound again.
        String[] selectionArgs = {10000 + ""};
        // Maps canonical file path to the id of the latest row seen for it, so a symlinked or
        // relative path still matches the same file.
        HashMap<String, Long> songIdHashMap = new HashMap<>();
        // Ids collected during the loop and deleted only in the finally block, after the cursor
        // has been closed.
        ArrayList<Long> deleteSongId = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(contentUri,
                    supportedColumns, selection, selectionArgs, null);
            // Returning here still runs the finally block, but the delete list is empty at this
            // point.
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    //读取音乐列
                    MusicFileInfo musicFileInfo = readSong(cursor);
                    // Rows with no path, or whose file no longer exists on disk, are skipped
                    // without being deleted.
                    if (musicFileInfo != null && !TextUtils.isEmpty(musicFileInfo.getMusicPath())) {
                        File file = new File(musicFileInfo.getMusicPath());
                        if (file.exists()) {
                            // 同一文件重复记录时，去掉旧记录并从媒体库删除
                            if (songIdHashMap.get(file.getCanonicalPath()) != null) {
                                // Example: rows with id 5 and then id 9 point to the same file, so
                                // id 5 is removed from all three collections and queued for
                                // deletion, and the map then holds id 9.
                                long id = songIdHashMap.get(file.getCanonicalPath());
                                for (int i = 0; i < songs.size(); i++) {
                                    MusicFileInfo info = songs.get(i);
                                    if (info.getSongID() == id) {
                                        songs.remove(info);
                                        break;
                                    }
                                }
                                if (songsById.get(id) != null) {
                                    songsById.remove(id);
                                }
                                if (shortSongs != null) {
                                    for (int i = 0; i < shortSongs.size(); i++) {
                                        if (shortSongs.get(i).getSongID() == id) {
                                            shortSongs.remove(i);
                                            break;
                                        }
                                    }
                                }
                                deleteSongId.add(id);
                            }
                            // Written after the removal so that the most recent row for a path is
                            // the one kept.
                            songIdHashMap.put(file.getCanonicalPath(), musicFileInfo.getSongID());
                            //时间小于70秒的加入到短音频中
                            if (musicFileInfo.getDuration() < 70 * 1000) {
                                // Example: a 65000 ms track goes to shortSongs, while a 70000 ms
                                // track goes to songs.
                                if (shortSongs == null) {
                                    shortSongs = new ArrayList<>();
                                }
                                shortSongs.add(musicFileInfo);
                            } else {
                                Log.i("系统扫描:", musicFileInfo.toString());
                                songs.add(musicFileInfo);
                                musicFileInfo.initSearchItem();//初始化搜索用到的数据
                                songsById.put(musicFileInfo.getSongID(), musicFileInfo);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                // Short songs are appended when fewer than 10 regular songs were found, or if they
                // were added before or asked for (setAddShortSongs). Appending sets the stored flag, so later runs read it as true
                // on start and keep including them even when 10 or more regular songs exist.
                if ((songs.size() < 10 || shortSongsAdded) && shortSongs != null) {
                    // Example: 7 regular and 3 short tracks give 7 < 10, so songs ends with 10
                    // entries and the stored flag becomes true.
                    for (MusicFileInfo musicFileInfo : shortSongs) {
                        songs.add(musicFileInfo);
                        musicFileInfo.initSearchItem();//初始化搜索用到的数据
                        songsById.put(musicFileInfo.getSongID(), musicFileInfo);
                    }
                    shortSongsAdded = true;
                    MusicPreferences preferences = MusicPreferences.getDefault();
                    preferences.putBoolean("flag_is_add_short_muisc", true);
                    preferences.apply();
                }
            }
        } catch (Exception e) {
            // A failure part-way through keeps whatever was collected so far; reloadAsync still
            // calls onLoadFinished with those partial lists.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Deletion uses the application context, not the field, and also removes duplicates
            // found before an exception.
            ContentResolver cr = MusicGlobals.getAppContext().getContentResolver();
            for (Long id : deleteSongId) {
                // The id is a long read from the cursor, so it is joined straight into the where
                // clause.
                String where = MediaStore.Audio.Media._ID + "=" + id;
                cr.delete(contentUri, where, null);
            }
        }
    }

    /**
     * 读取Cursor中每一行信息
     */
    private MusicFileInfo readSong(Cursor cursor) {
        // Returns null when the cursor is null or the track is under 10 s; both callers skip null
        // results.
        MusicFileInfo musicFileInfo = null;
        if (cursor != null) {
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            if (duration >= 10000) {
                musicFileInfo = new MusicFileInfo();
                // The true argument is passed through to MusicFileInfo.readObject, which fills the
                // object from the current cursor row.
                musicFileInfo.readObject(cursor, true);

                String tempArtistName = musicFileInfo.getArtistInfo().getArtistName();
                // If the parsed artist or album name is empty, the raw MediaStore ARTIST or ALBUM
                // column is used instead.
                tempArtistName = (TextUtils.isEmpty(tempArtistName) ? cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST)) : tempArtistName);

                String tempAlbumName = musicFileInfo.getAlbumInfo().getAlbumName();
                tempAlbumName = (TextUtils.isEmpty(tempAlbumName) ? cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM)) : tempAlbumName);
                musicFileInfo.updateArtistAndAlbumInfo(tempArtistName, tempAlbumName);
            }
        }
        return musicFileInfo;
    }

    /**
     * 扫描某个文件
     */
    public void scanFile(final String path) {
        // Returns at once; the scan and all follow-up work happen on a background thread and then
        // in the scanner's completion callback.
        try {
            AsyncThreads.execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(path)) {
                        String[] paths = {path};
                        MediaScannerConnection.scanFile(MusicGlobals.getAppContext(),
                                paths, null, new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        // A null uri means the scanner did not produce a
                                        // MediaStore entry, so nothing is imported.
                                        if (uri != null) {
                                            Log.d("FileMonitor", "onScanCompleted path: "
                                                    + path + " uri: " + uri.toString());
                                            // Queries only the single item at the returned uri, so
                                            // the list normally has at most one song.
                                            List<MusicFileInfo> musicFileInfos = querySongs(uri);
                                            // Auto-fix is on unless the preference has been set to
                                            // false.
                                            boolean isPermisAutoFix = MusicPreferences.getDefault().getBoolean("is_auto_fix_open", true);
                                            for (MusicFileInfo musicInfo : musicFileInfos) {
                                                if (isPermisAutoFix) {
                                                    //获取匹配的到歌手和歌名,如果不为null把信息插入队列准备修复,为null不做其他操作
                                                    String[] fixNames = MusicTitleParser.getTitleArtist(musicInfo);
                                                    if (fixNames != null) {
                                                        // The song is placed in the shared id map before the
                                                        // service starts, presumably so SongFixService can
                                                        // find it by the songId extra.
                                                        MusicDataManager.getInstance().getSongIdMap().put(musicInfo.getSongID(), musicInfo);
                                                        Intent startIntent = new Intent(MusicGlobals.getAppContext(), SongFixService.class);
                                                        // Type 2 together with the parsed names tells
                                                        // SongFixService which kind of fix to run for this
                                                        // song.
                                                        startIntent.putExtra("SONGFIX_TYPE", 2);
                                                        startIntent.putExtra("songId", musicInfo.getSongID());
                                                        startIntent.putExtra("fixNames", fixNames);
                                                        MusicGlobals.getAppContext().startService(startIntent);
                                                    }
                                                }
                                            }
                                            //添加到数据中
                                            MusicDataManager.getInstance().addSongs(musicFileInfos);
                                            // The notification reads the import count before it is
                                            // reset on the next line, so the order of these two
                                            // calls matters.
                                            NotificationUtil.newAddMusicNotification(MusicGlobals.getAppContext(), MusicDataManager.getInstance().getImportedCount());
                                            MusicDataManager.getInstance().resetImportedCount();
                                            // Reports the song count after the new songs have been
                                            // added.
                                            MusicStatistics.reportSongCount();
                                            //下载目录存在的音频，符合收藏条件时添加到收藏中
                                            if (path.contains("GOMusic") && path.contains("Download")) {
                                                // Only files whose path contains both "GOMusic" and
                                                // "Download" are considered for favorites.
                                                List<MusicFileInfo> favorites = new ArrayList<>();
                                                for (MusicFileInfo musicInfo : musicFileInfos) {
                                                    String title = musicInfo.getMusicName();
                                                    String artistName = musicInfo.getArtist();
                                                    // A song is kept when MusicDataManager.isSameArtist
                                                    // matches its title and artist; each match is added
                                                    // to favorites at once.
                                                    if (MusicDataManager.getInstance().isSameArtist(title, artistName)) {
                                                        favorites.add(musicInfo);
                                                        MusicDataManager.getInstance().addFavorite(musicInfo);
                                                    }
                                                }

                                                MusicPlayListInfo playListInfo = MusicDataManager.getInstance().getDefaultPlayList();
                                                // Without a default playlist the favorites are still
                                                // recorded, but nothing is added to any playlist.
                                                if (playListInfo != null) {
                                                    if (!favorites.isEmpty()) {
                                                        for (MusicFileInfo song : favorites) {
                                                            MusicDataManager.getInstance().addSongToPlayList(playListInfo.getPlayListId(), song);
                                                        }
                                                        // The in-memory playlist is updated song by song
                                                        // first, then the whole batch is written through
                                                        // MusicDataProvider.
                                                        MusicDataProvider.getInstance().addSongsToPlayList(playListInfo.getPlayListId(), favorites);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike scanMediaStore it applies no selection and no file-exists or duplicate checks;
     * readSong still drops tracks under 10 s.
     */
    private List<MusicFileInfo> querySongs(Uri contentUri) {
        Cursor cursor = null;
        String[] supportedColumns = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM};

        List<MusicFileInfo> musicFileInfos = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(contentUri,
                    supportedColumns, null, null, null);
            // A null cursor, an empty result or an exception all give an empty list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MusicFileInfo musicFileInfo = readSong(cursor);
                    if (musicFileInfo != null) {
                        musicFileInfos.add(musicFileInfo);
                        musicFileInfo.initSearchItem();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicFileInfos;
    }

    /**
     * Changes only the in-memory flag; the preference is written only when a scan actually appends
     * short tracks.
     */
    public void setAddShortSongs(boolean flag) {
        shortSongsAdded = flag;
    }
}
