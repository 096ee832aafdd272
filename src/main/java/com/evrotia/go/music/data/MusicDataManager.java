package com.evrotia.go.music.data;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import com.go.launcher.util.FileUtils;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.SessionController;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.meta.CoverUtils.ImagePathResolver;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicFolderInfo;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.info.MusicPlayItemInfo;
import com.evrotia.go.music.info.MusicFileListInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicMainView;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.service.SongFixService;
import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.playlist.PlaylistOrder;
import com.evrotia.go.music.statics.BaseStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.MusicTitleParser;
import com.evrotia.go.music.utils.PlayRecordStats;
import com.evrotia.go.music.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MusicDataManager {

    private static MusicDataManager sInstance;
    private Map<Integer, String> sortKeyMap = new HashMap<>();
    private MusicCache cache = new MusicCache();
    private boolean initialized = false; // 数据是否初始化完成
    private int missingImageCount; // 缺少图片的歌曲数
    /**
     * This is read when the singleton is built, so MusicGlobals.getSecondaryHelper() must be
     * available before the first getInstance(). A value of -1 makes getNextPlayIndex fall back to
     * the player's own index.
     */
    private int currentIndex = MusicGlobals.getSecondaryHelper().getPlayingIndex();

    private int importedCount; // 导入的文件数量

    private final Object lock = new Object();
    private SparseArray<TaskListener> playerViews =
            new SparseArray<>();
    private Set<TaskListener> extraViews = new HashSet<>();
    // 播放状态回调
    private List<PlayStateChangeListener> playStateListeners;
    // 路径移除的回调
    private List<PathChangeListener> pathChangeListeners;
    // 当前播放歌曲路径变化回调
    private List<PathListener> pathListeners;
    // 歌单变化的回调
    private List<PlayListChangeListener> playListListeners;
    // 歌单内歌曲变化的回调
    private List<PlayListDataListener> playListDataListeners;
    // 主控件回调
    private ArrayList<GLMusicMainView.TipCallback> mainViewListeners;

    private DelayedTask delayedTask;
    private String lastPlayingPath;
    private Set<String> playErrorPaths = new HashSet<>();

    private MusicDataManager() {
        initSortKeyMap();
    }

    public void addPathListener(PathListener listener) {
        if (pathListeners == null) {
            pathListeners = new ArrayList<>();
        }
        pathListeners.add(listener);
    }

    public void removePathListener(PathListener listener) {
        if (pathListeners != null && pathListeners.contains(listener)) {
            pathListeners.remove(listener);
        }
    }

    public void addPlayListChangeListener(PlayListChangeListener listener) {
        if (playListListeners == null) {
            playListListeners = new ArrayList<>();
        }
        playListListeners.add(listener);
    }

    public void removePlayListChangeListener(PlayListChangeListener listener) {
        if (playListListeners != null && playListListeners.contains(listener)) {
            playListListeners.remove(listener);
        }
    }

    public void notifyPlayListChanged(MusicPlayListInfo playlistInfo) {
        if (playListListeners != null) {
            for (PlayListChangeListener listener : playListListeners) {
                listener.onPlayListChanged(playlistInfo);
            }
        }
    }

    public void notifyPathListeners(String path) {
        if (pathListeners != null) {
            // A listener that adds or removes path listeners during its callback ends the loop
            // through the caught exception, and the listeners after it are not notified.
            try {
                for (PathListener listener : pathListeners) {
                    listener.onPathChanged(path);
                }
            } catch (ConcurrentModificationException e) {
            }
        }
    }

    public static final int[] PLAY_MODE_ORDER_DEFAULT = new int[] {
            0, 1, 2, 3, 4, 5
    };

    public static final int[] PLAY_MODE_ORDER_ALT = new int[] {
            4, 5, 2, 3, 1, 0
    };

    public static final int[] PLAY_MODE_ORDER_ALT2 = new int[] {
            5, 4, 2, 3, 1, 0
    };

    public static int[] getDefaultOrder() {
        return PLAY_MODE_ORDER_DEFAULT;
    }

    /**
     * 根据分类id的顺序指定相应的排序方式
     */
    public void initSortKeyMap() {
        // Category IDs 0 to 5 each map to a sort-key string. getSortKeyMap returns this live map.
        sortKeyMap.put(0, "4");
        sortKeyMap.put(1, "0");
        sortKeyMap.put(2, "1");
        sortKeyMap.put(3, "5");
        sortKeyMap.put(4, "2");
        sortKeyMap.put(5, "3");
    }

    public Map<Integer, String> getSortKeyMap() {
        return sortKeyMap;
    }

    /**
     * Creates the instance on the first call. There is no locking around the null check.
     */
    public static MusicDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new MusicDataManager();
        }
        return sInstance;
    }

    public void setPlayerView(int identifier, TaskListener view) {
        // Identifier 17 may register any number of views in extraViews. Every other identifier
        // holds one view, and later registrations are ignored until removePlayerView frees the
        // slot.
        if (identifier == 17) {
            extraViews.add(view);
        } else {
            TaskListener listener = playerViews.get(identifier);
            if (listener == null) {
                playerViews.put(identifier, view);
            }
        }
    }
    public void addPlayStateChangeListener(PlayStateChangeListener stateChangeListener) {
        if (playStateListeners == null) {
            playStateListeners = new ArrayList<>();
        }
        playStateListeners.add(stateChangeListener);
        DebugLog.debugLog("MusicData", "addOnPlayStateChangeListener...." + stateChangeListener
                + " count:" + playStateListeners.size());
    }

    public void addPathChangeListener(PathChangeListener pathChangeListener) {
        if (pathChangeListeners == null) {
            pathChangeListeners = new ArrayList<>();
        }
        pathChangeListeners.add(pathChangeListener);
    }

    public void removePathChangeListener(PathChangeListener pathChangeListener) {
        if (pathChangeListeners != null) {
            // The loop breaks right after removing from the list itself, because another next() on
            // this iterator would throw ConcurrentModificationException. Matching is by reference,
            // not equals().
            Iterator<PathChangeListener> iterator = pathChangeListeners.iterator();
            while (iterator.hasNext()) {
                PathChangeListener listener = iterator.next();
                if (listener == pathChangeListener) {
                    pathChangeListeners.remove(listener);
                    break;
                }
            }
        }
    }

    public void removePlayStateChangeListener(PlayStateChangeListener stateChangeListener) {
        if (playStateListeners != null) {
            playStateListeners.remove(stateChangeListener);
            DebugLog.debugLog("MusicData", "removeOnPlayStateChangeListener...."
                    + stateChangeListener + " count:" + playStateListeners.size());
        }
    }

    public void addPlayListDataListener(PlayListDataListener dataListener) {
        if (playListDataListeners == null) {
            playListDataListeners = new ArrayList<>();
        }
        playListDataListeners.add(dataListener);
    }

    public void removePlayListDataListener(PlayListDataListener dataListener) {
        if (playListDataListeners != null) {
            // Same rule as removePathChangeListener: break right after removal, and compare by
            // reference.
            Iterator<PlayListDataListener> iterator = playListDataListeners.iterator();
            while (iterator.hasNext()) {
                PlayListDataListener listener = iterator.next();
                if (listener == dataListener) {
                    playListDataListeners.remove(listener);
                    break;
                }
            }
        }
    }

    /**
     * 通知适配器列表改变
     */
    public void notifyPlayListDataChanged(MusicPlayListInfo playlistInfo,
                                          String path) {
        if (playListDataListeners != null && playlistInfo != null) {
            for (PlayListDataListener listener : playListDataListeners) {
                listener.onPlayListDataChanged(playlistInfo, path, false);
            }
        }
    }

    /**
     * The only listener list guarded by lock and kept free of duplicates. notifyMainViews iterates
     * it under the same lock.
     */
    public void addMainViewListener(GLMusicMainView.TipCallback listener) {
        synchronized (lock) {
            if (mainViewListeners == null) {
                mainViewListeners = new ArrayList<>();
            }
            if (!mainViewListeners.contains(listener)) {
                mainViewListeners.add(listener);
            }
        }
    }

    public void removeMainViewListener(GLMusicMainView.TipCallback listener) {
        synchronized (lock) {
            if (mainViewListeners != null && mainViewListeners.contains(listener)) {
                mainViewListeners.remove(listener);
            }
        }
    }

    public void removePlayerView(int identifier) {
        playerViews.remove(identifier);
    }

    public void removeExtraView(TaskListener view) {
        extraViews.remove(view);
    }

    /**
     * 取消所有View的刷新
     */
    public void releaseViews() {
        // Cancels every registered view, then may seed the queue on first start.
        for (int i = 0, size = playerViews.size(); i < size; i++) {
            TaskListener view = playerViews.valueAt(i);
            if (view != null) {
                view.onCancel();
            }
        }
        for (TaskListener view : extraViews) {
            if (view != null) {
                view.onCancel();
            }
        }
        checkFirstPlaylist();
    }

    /**
     * 取消所有View的刷新，并处理首次启动的上传和歌曲修复
     */
    public void initOnStart() {
        for (int i = 0, size = playerViews.size(); i < size; i++) {
            TaskListener view = playerViews.valueAt(i);
            if (view != null) {
                view.onCancel();
            }
        }
        for (TaskListener view : extraViews) {
            if (view != null) {
                view.onCancel();
            }
        }
        checkFirstPlaylist();

        // The flag is written as soon as the upload is scheduled. The upload therefore runs only
        // once while the preference is kept, even if the background task reports nothing.
        if (!MusicPreferences.getDefault().getBoolean(
                "key_is_upload_app_external_music_info", false)) {
            uploadMusicInfo();
            MusicPreferences.getDefault().putBoolean(
                    "key_is_upload_app_external_music_info", true).apply();
        }
        boolean fixOpen = MusicPreferences.getDefault()
                .getBoolean("is_auto_fix_open", true);
        if (!fixOpen) {
            return;
        }

        // Auto-fix only applies when addSong's title parser filled songFixMap. In test mode with
        // the dialog flag still false, the service starts after 3 seconds. With the flag set, it
        // starts at once. Outside test mode with the flag false, nothing starts.
        if (cache.songFixMap.size() > 0 && AppConfig.isTestMode && !MusicPreferences.getDefault()
                .getBoolean("key_is_shown_song_fix_dialog", false)) {
            AsyncThreads.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent songService = new Intent(MusicGlobals.getAppContext(),
                            SongFixService.class);
                    songService.putExtra("SONGFIX_TYPE", 1);
                    MusicGlobals.getAppContext().startService(songService);
                }
            }, 3000L);

        } else if (cache.songFixMap.size() > 0 && MusicPreferences.getDefault()
                .getBoolean("key_is_shown_song_fix_dialog", false)) {
            AsyncThreads.postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent songService = new Intent(MusicGlobals.getAppContext(),
                                SongFixService.class);
                        songService.putExtra("SONGFIX_TYPE", 1);
                        MusicGlobals.getAppContext().startService(songService);
                    } catch (Exception e) {
                    }
                }
            });

        }
    }

    public Map<MusicFileInfo, String[]> getSongFixMap() {
        return cache.songFixMap;
    }

    public void checkFirstPlaylist() {
        boolean firstShowPlaying = MusicPreferences.getDefault()
                .getBoolean("key_is_first_show_playinglist", false);
        // Runs at most once. The flag is stored before the check for songs, so a first start with
        // no playable songs never fills the queue later.
        if (!firstShowPlaying && getInstance().getPlayQueue().isEmpty()) {
            MusicPreferences.getDefault()
                    .putBoolean("key_is_first_show_playinglist", true).apply();
            if (!getInstance().getFavoriteSongs().isEmpty()) {
                DebugLog.debugLog("MusicData", "addToPlaylist");
                // The queue gets every playable song and is positioned on the first one. The
                // pause() right after playAt keeps it from sounding.
                getInstance().replaceQueue(getInstance().getFavoriteSongs());
                MusicPreferences.getDefault().putString(
                        "key_cur_play_music_path",
                        getInstance().getFavoriteSongs().get(0).getMusicPath());
                MusicGlobals.getSecondaryHelper().onMusicPlay(0, 6);
                MusicGlobals.getSecondaryHelper().pause();
            }
        }
    }

    /**
     * 上传所有音乐文件数据
     */
    public void uploadMusicInfo() {
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                List<MusicFileInfo> songs = MusicDataManager.getInstance().getFavoriteSongs();
                Map<Long, String> songGenreMap = loadSongGenreMap();
                StringBuffer stringBuffer = new StringBuffer();
                for (MusicFileInfo songInfo : songs) {
                    String genre = songGenreMap.get(songInfo.getSongID());
                    if (genre == null) {
                        genre = "unknow";
                    }
                    String path = songInfo.getMusicPath();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // One record per existing file, in the form
                            // "title;artist;album;genre;fileName#". A genre missing from the map
                            // becomes "unknow". Example: "Song;Artist;Album;Pop;a.mp3#".
                            stringBuffer.append(songInfo.getMusicName() + ";" + songInfo.getArtist()
                                    + ";" + songInfo.getAlbum() + ";" + genre + ";" + file.getName()
                                    + "#");
                        }
                    }
                }
                BaseStatistics.reportEvent(MusicGlobals.getAppContext(),
                        stringBuffer.toString(), "7");
                DebugLog.debugLog("MusicData", "musicInfo:" + stringBuffer.toString());
            }
        });
    }

    /**
     * 获取每首歌的风格
     */
    public Map<Long, String> loadSongGenreMap() {
        // Maps each song ID to a genre name; a song in several genres keeps the last one read. Any
        // exception, such as a null cursor, is caught and whatever was collected so far is
        // returned.
        Map<Long, String> songGenreMap = new HashMap<Long, String>();
        Cursor genreCursor = MusicGlobals.getAppContext().getContentResolver().query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, null, null, null, null);
        Cursor musicCursor = null;
        try {
            genreCursor.moveToFirst();
            while (!genreCursor.isAfterLast()) {
                long genreID = genreCursor.getLong(genreCursor
                        .getColumnIndex(MediaStore.Audio.Genres._ID));
                String genreName = genreCursor.getString(genreCursor
                        .getColumnIndex(MediaStore.Audio.Genres.NAME));

                // 相应genre对应的歌曲
                Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreID);
                musicCursor = MusicGlobals.getAppContext().getContentResolver()
                        .query(uri, null, null, null, null);
                musicCursor.moveToFirst();
                while (!musicCursor.isAfterLast()) {
                    long songID = musicCursor.getLong(musicCursor
                            .getColumnIndex(MediaStore.Audio.Genres.Members.AUDIO_ID));
                    songGenreMap.put(songID, genreName);
                    musicCursor.moveToNext();
                }
                musicCursor.close();
                musicCursor = null;
                genreCursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (genreCursor != null) {
                genreCursor.close();
            }

            if (musicCursor != null) {
                musicCursor.close();
            }
        }
        return songGenreMap;
    }

    /**
     * 刷新所有View
     */
    public void refreshAllViews() {
        for (int i = 0, size = playerViews.size(); i < size; i++) {
            TaskListener view = playerViews.valueAt(i);
            if (view != null) {
                view.onFinish();
            }
        }

        for (TaskListener view : extraViews) {
            if (view != null) {
                view.onFinish();
            }
        }
    }

    private void refreshFolderViews() {
        int[] viewFlagList = new int[]{
                1,
                7
        };
        for (int viewFlag : viewFlagList) {
            finishView(viewFlag);
        }
    }

    private void finishView(int viewFlag) {
        TaskListener view;
        if (viewFlag == 17) {
            for (TaskListener item : extraViews) {
                if (item != null) {
                    item.onFinish();
                }
            }
        } else {
            view = playerViews.get(viewFlag);
            if (view != null) {
                view.onFinish();
            }
        }
    }

    public void refreshLocalViews() {
        int[] viewFlagList = new int[]{
                0,
                9
        };
        for (int viewFlag : viewFlagList) {
            finishView(viewFlag);
        }
    }

    /**
     * 刷新播放Activity
     */
    public void refreshPlayingView() {
        TaskListener view = playerViews.get(2);
        if (view != null) {
            view.onFinish();
        }

    }

    /**
     * 刷新Activity播放进度
     */
    public void notifyAllProgress(int progress) {
        notifyProgress(progress);
        notifyViewProgress(progress, R.id.music_id_folder_sub_listview);
        notifyViewProgress(progress, 9);
    }

    public void notifyProgress(int progress) {
        TaskListener view = playerViews.get(2);
        if (view != null) {
            view.onProgress(progress);
        }
        for (TaskListener other : extraViews) {
            if (other != null) {
                other.onProgress(progress);
            }
        }
    }

    public void notifyViewProgress(int progress, int identifier) {
        TaskListener view = playerViews.get(identifier);
        if (view != null) {
            view.onProgress(progress);
        }
    }

    /**
     * 重新加载全部音乐数据
     */
    public void reloadMusicData(List<MusicFileInfo> lstSongs,
                                HashMap<Long, MusicPlayListInfo> playListMap,
                                List<MusicPlayItemInfo> lstPlayItems) {
        synchronized (this) {
            // Invalid songs are removed first, so every cache below is built from the filtered
            // list, and playingList is copied after that filter.
            removeInvalidSongs(lstSongs, playListMap, lstPlayItems);
            List<MusicFileInfo> playingList = new ArrayList<>();
            playingList.addAll(lstSongs);
            // The order below matters. rebuildSongCache must come before restorePlayListOrder,
            // which resolves playlist items through songPathMap, and before updateDefaultLists and
            // collectPlayingPaths, which read allSongs.
            onSongsAdded(lstSongs);
            // 重建全部歌曲缓存
            rebuildSongCache(lstSongs);
            // 重建歌单缓存
            replacePlayLists(playListMap);
            // 更新歌单内歌曲顺序
            restorePlayListOrder(lstPlayItems);
            // 更新队列
            updateDefaultLists();
            // 记录歌曲所在文件夹
            collectPlayingPaths();
            // 恢复最近播放列表
            restoreRecentPlayList(playingList);
            // 恢复最近播放的歌曲列表
            restoreRecentSongs(playingList);
            // 更新文件夹列表
            updateFolders(playingList);
        }
        // Set after the lock is released. initOnStart then reads the songFixMap that addSong
        // filled during the rebuild.
        initialized = true;
        initOnStart();
        MusicGlobals.initTertiaryHelper();
    }

    /**
     * 修改歌曲中内置信息
     */
    public void fixMusicInfo(MusicFileInfo songInfo, String title, String aritist, String album) {
        // 修改歌名
        if (!TextUtils.isEmpty(songInfo.getMusicName()) && !TextUtils.isEmpty(title) &&
                !TextUtils.equals(songInfo.getMusicName(), title)) {
            songInfo.setFixName(title);
        }

        // 修改歌手
        if (!TextUtils.isEmpty(songInfo.getArtist()) && !TextUtils.isEmpty(aritist) &&
                !TextUtils.equals(songInfo.getArtist(), aritist)) {
            // The song's current artist must already have a bucket in artistSongsMap. Emptying
            // that bucket also takes the artist out of artistMap and artistList.
            List<MusicFileInfo> songs = cache.artistSongsMap.get(songInfo.getArtist());
            songs.remove(songInfo);
            if (songs.size() == 0) {
                cache.artistSongsMap.remove(songInfo.getArtist());
                MusicArtistInfo info = cache.artistMap.remove(songInfo.getArtist());
                cache.artistList.remove(info);
            }

            // A new artist gets a fresh bucket and an info object with an ID from the database. An
            // existing artist reuses its cached info object.
            if (!cache.artistSongsMap.containsKey(aritist)) {
                // 新建一个不存在的歌手
                List<MusicFileInfo> songLst = new ArrayList<>();
                songLst.add(songInfo);
                cache.artistSongsMap.put(aritist, songLst);
                // 添加到歌手分类
                MusicArtistInfo info = new MusicArtistInfo();
                String artistId = MusicDataProvider.getInstance().getArtistIdByName(aritist);
                songInfo.setFixArtistId(artistId);
                songInfo.setmFixArtistName(aritist);
                info.setArtistId(artistId);
                info.setArtistName(aritist);
                songInfo.setArtistInfo(info);
                cache.artistMap.put(aritist, info);
                cache.artistList.add(info);
            } else {
                // 歌手已存在时
                MusicArtistInfo info = cache.artistMap.get(aritist);
                songInfo.setFixArtistId(info.getArtistId());
                songInfo.setmFixArtistName(aritist);
                songInfo.setArtistInfo(info);
                List<MusicFileInfo> songsTemp = cache.artistSongsMap.get(aritist);
                songsTemp.add(songInfo);
            }
        }

        // 修改专辑
        if (!TextUtils.isEmpty(songInfo.getAlbum()) && !TextUtils.isEmpty(album) &&
                !TextUtils.equals(songInfo.getAlbum(), album)) {
            // Same move for the album. An empty value on either side leaves that field untouched,
            // and the title only sets the fix name.
            List<MusicFileInfo> songs = cache.albumSongsMap.get(songInfo.getAlbum());
            songs.remove(songInfo);
            if (songs.size() == 0) {
                cache.albumSongsMap.remove(songInfo.getAlbum());
                MusicAlbumInfo info = cache.albumMap.remove(songInfo.getAlbum());
                cache.albumList.remove(info);
            }

            if (!cache.albumSongsMap.containsKey(album)) {
                // 新建一个不存在的专辑
                List<MusicFileInfo> songLst = new ArrayList<>();
                songLst.add(songInfo);
                cache.albumSongsMap.put(album, songLst);
                // 添加到专辑类别
                MusicAlbumInfo info = new MusicAlbumInfo();
                String albumId = MusicDataProvider.getInstance().getAlbumIdByName(album);
                songInfo.setmFixAlbumId(albumId);
                songInfo.setmFixAlbumName(album);
                info.setAlbumId(albumId);
                info.setAlbumName(album);
                songInfo.setAlbumInfo(info);
                cache.albumMap.put(album, info);
                cache.albumList.add(info);
            } else {
                // 目标专辑已存在
                MusicAlbumInfo info = cache.albumMap.get(album);
                songInfo.setmFixAlbumId(info.getAlbumId());
                songInfo.setmFixAlbumName(album);
                songInfo.setAlbumInfo(info);
                List<MusicFileInfo> songsTemp = cache.albumSongsMap.get(album);
                songsTemp.add(songInfo);
            }
        }
    }

    /**
     * 更新本地歌曲信息
     */
    public void updateFileInfo(MusicFileInfo songInfo) {
        if (!TextUtils.isEmpty(songInfo.getMusicPath())) {
            String folderPath = getParentDirPath(songInfo.getMusicPath());
            List<MusicFileInfo> songs = cache.getFolderSongs().get(folderPath);
            // A folder with no entry gets an empty list stored, because replaceInList only swaps
            // an existing match and never appends.
            if (cache.getFolderSongs().get(folderPath) == null) {
                songs = new ArrayList<>();
            }
            replaceInList(songs, songInfo);
            cache.getFolderSongs().put(folderPath, songs);
            // 只检查第一个非空的文件夹
            Iterator<MusicFolderInfo> iterator = cache.getFolderList().iterator();
            MusicFolderInfo folderInfo;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                folderInfo = iterator.next();
            } while (folderInfo == null);
            if (TextUtils.equals(folderInfo.getFolderPath(), folderPath)) {
                replaceInList(folderInfo.getList(), songInfo);
                PlaylistOrder.applyPlayMode(folderInfo.getList());
            }
        }
    }

    /**
     * 用新的歌曲信息替换列表中相同路径的歌曲
     */
    private void replaceInList(List<MusicFileInfo> lst, MusicFileInfo songInfo) {
        synchronized (lock) {
            // Only the first entry with the same non-empty path is swapped, and it keeps its
            // position. Songs with an empty path never match.
            for (int i = 0; i < lst.size(); i++) {
                MusicFileInfo info = lst.get(i);
                if (info != null && !TextUtils.isEmpty(info.getMusicPath()) && TextUtils
                        .equals(info.getMusicPath(), songInfo.getMusicPath())) {
                    lst.remove(i);
                    lst.add(i, songInfo);
                    break;
                }
            }
        }
    }

    /**
     * 更新文件夹类别
     */
    public void updateFolders(List<MusicFileInfo> songLst) {
        // Rebuilds the folder map and the folder list from scratch rather than merging.
        onSongsAdded(songLst);
        cache.setFolderSongs(buildFolderSongMap(songLst));
        cache.setFolders(buildFolderInfos(cache.getFolderSongs()));
    }

    /**
     * 返回文件夹以及对应的歌曲路径列表
     */
    private HashMap<String, List<MusicFileInfo>> buildFolderSongMap(List<MusicFileInfo> songLst) {
        HashMap<String, List<MusicFileInfo>> dirMap;
        if (songLst != null && !songLst.isEmpty()) {
            dirMap = new HashMap<>();
            Iterator<MusicFileInfo> iterator = songLst.iterator();
            MusicFileInfo songItem;
            while (iterator.hasNext()) {
                songItem = iterator.next();
                // Songs whose parent folder is missing or cannot be resolved are left out of the
                // map.
                String parentDir = getParentDirPath(songItem.getMusicPath());
                if (parentDir == null)
                    continue;
                if (dirMap.get(parentDir) == null) {
                    dirMap.put(parentDir, new ArrayList<MusicFileInfo>());
                }
                dirMap.get(parentDir).add(songItem);
            }
        } else {
            dirMap = new HashMap<>();
        }
        return dirMap;
    }

    /**
     * 获取给出的文件路径的父目录路径
     *
     * @return 返回父目录的路径，若给出的路径无父目录，则返回null
     */
    public String getParentDirPath(String filePath) {
        // The canonical form resolves symbolic links and ".." parts, so two spellings of one
        // folder share a key. Returns null for a null or empty path, a bare file name with no
        // parent, a folder that does not exist, or an IOException from getCanonicalPath.
        String parentPath = null;
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }

        File file = new File(filePath);
        if (file == null) {
            return null;
        }

        File parentFile = file.getParentFile();
        if (parentFile == null)
            return null;
        try {
            parentPath = parentFile.getCanonicalPath();
            File parentDir = new File(parentPath);
            if (!parentDir.exists()) {// 不存在去掉
                parentPath = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parentPath;
    }

    /**
     * 返回文件夹数据信息
     */
    private List<MusicFolderInfo> buildFolderInfos(Map<String, List<MusicFileInfo>> folderSongs) {
        List<MusicFolderInfo> folderLst = null;
        if (folderSongs == null || folderSongs.isEmpty()) {
            folderLst = new ArrayList<>();
        } else {
            folderLst = new ArrayList<>();
            Iterator<Map.Entry<String, List<MusicFileInfo>>> iterator = folderSongs.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<MusicFileInfo>> entry = iterator.next();
                if (entry.getKey() instanceof String) {
                    try {
                        String dirKey = entry.getKey();
                        String folderName = new File(dirKey.trim()).getName();
                        // Values must be ArrayList. Any other list type throws ClassCastException,
                        // and that folder is skipped.
                        List<MusicFileInfo> songList = (ArrayList<MusicFileInfo>) entry.getValue();
                        if (songList != null && !songList.isEmpty()) {
                            MusicFolderInfo folderInfo = new MusicFolderInfo(folderName, dirKey,
                                    songList);
                            folderLst.add(folderInfo);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The folder list and each folder's songs are sorted by the current play mode before
            // returning.
            PlaylistOrder.applyPlayMode(folderLst);
            for (MusicFolderInfo info : folderLst) {
                PlaylistOrder.applyPlayMode(info.getList());
            }
        }
        return folderLst;
    }

    public void onSongsAdded(List<MusicFileInfo> songs) {
    }

    public void removeInvalidSongs(List<MusicFileInfo> lstSongs,
                                   HashMap<Long, MusicPlayListInfo> playListMap,
                                   List<MusicPlayItemInfo> lstPlayItems) {
        Set<String> invalid = new HashSet<>();
        boolean needFilter = false;
        HashMap<String, List<Long>> lengthMap = new HashMap<>();

        if (lstSongs != null) {
            Iterator<MusicFileInfo> iterator = lstSongs.iterator();
            while (iterator.hasNext()) {
                MusicFileInfo info = iterator.next();
                if (info == null) {
                    // Null entries are dropped outright.
                    iterator.remove();
                    continue;
                }

                // Only local paths are checked on disk. URL songs are kept as they are and take no
                // part in the duplicate pass. An empty path is recorded so that play items with an
                // empty path are dropped below.
                if (TextUtils.isEmpty(info.getMusicPath())) {
                    invalid.add(info.getMusicPath());
                } else if (!AppUtils.isUrl(info.getMusicPath())) {
                    if (!new File(info.getMusicPath()).exists()) {
                        invalid.add(info.getMusicPath());
                        iterator.remove();
                    } else {
                        if (!lengthMap.containsKey(info.getMusicPath())) {
                            lengthMap.put(info.getMusicPath(), new ArrayList<Long>());
                        } else {
                            // A second record for a path already seen turns on the duplicate pass
                            // below.
                            needFilter = true;
                        }
                        lengthMap.get(info.getMusicPath()).add(info.getSongID());
                    }
                }
            }
        } else {
            needFilter = false;
        }
        if (needFilter) {
            // 同一路径有多条记录时只保留ID最大的一条
            Set<Map.Entry<String, List<Long>>> entrySet = lengthMap.entrySet();
            Iterator<Map.Entry<String, List<Long>>> iter = entrySet.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<Long>> entry = iter.next();
                if (entry.getValue() instanceof List<?>) {
                    ArrayList<Long> sortID = (ArrayList<Long>) entry.getValue();
                    if (sortID.size() == 1) {
                        continue;
                    }
                    Collections.sort(sortID);
                    // Example: one path seen with IDs [12, 5, 9] sorts to [5, 9, 12]. Songs 5 and
                    // 9 are each removed from lstSongs at their first ID match, and only 12 stays.
                    for (int i = 0; i < sortID.size() - 1; i++) {
                        long songId = sortID.get(i);
                        for (MusicFileInfo item : lstSongs) {
                            if (item.getSongID() == songId) {
                                lstSongs.remove(item);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (lstPlayItems != null) {
            Iterator<MusicPlayItemInfo> iterator = lstPlayItems.iterator();
            while (iterator.hasNext()) {
                MusicPlayItemInfo info = iterator.next();
                // Play items get no URL exception: any item whose path is invalid or is not an
                // existing file is removed.
                if (invalid.contains(info.getPath())) {
                    iterator.remove();
                } else if (!new File(info.getPath()).exists()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 修改歌单封面
     */
    public void setPlayListImage(long playListId, String imagePath) {
        cache.setPlayListCover(playListId, imagePath);
        MusicPlayListInfo info = cache.playListMap.get(playListId);
        if (info != null) {
            notifyPlayListChanged(info);
        }
        refreshPlayListView();
    }

    /**
     * 修改歌手图片
     */
    public void updateArtistImage(String artistName, String imagePath) {
        updateArtistImages(artistName, imagePath, imagePath);
    }

    /**
     * 更新歌手设置的图片
     * @param artistName
     * @param smallImagePath
     * @param wallImagePath 大图，为null时使用smallImagePath
     */
    public void updateArtistImages(String artistName, String smallImagePath, String wallImagePath) {
        cache.setArtistCover(artistName, smallImagePath, wallImagePath);
        refreshPlayStateView();
    }

    /**
     * 修改专辑图片
     */
    public void updateAlbumImage(final String albumName, final String imagePath) {
        updateAlbumImages(albumName, imagePath, imagePath);
    }

    public void updateAlbumImages(final String albumName, final String smallImagePath, final String wallImagePath) {
        cache.setAlbumCover(albumName, smallImagePath, wallImagePath);
        refreshFavoriteView();
        // Listeners receive the album name through onPathRemoved, not a file path.
        notifyPathRemoved(albumName);
    }

    private void notifyPathRemoved(String albumName) {
        if (pathChangeListeners != null) {
            for (PathChangeListener listener : pathChangeListeners) {
                listener.onPathRemoved(albumName);
            }
        }
    }

    /************************ 数据缓存 ********************************/

    private void rebuildSongCache(List<MusicFileInfo> lstSongs) {
        // A null list leaves the previous cache in place. Otherwise songs, caches and the queue
        // are cleared, and addSong keeps the first occurrence of each path.
        if (lstSongs != null) {
            cache.clearAll();
            clearQueue();
            for (int i = 0; i < lstSongs.size(); i++) {
                MusicFileInfo song = lstSongs.get(i);
                cache.addSong(song);
            }
            sortAllLists();
        }
    }

    /***
     * 重置所有歌单列表信息
     * @param playListMap
     */
    private void replacePlayLists(HashMap<Long, MusicPlayListInfo> playListMap) {
        // Null leaves the cached playlists untouched. Otherwise they are replaced by the map's
        // values in HashMap order and then sorted by loadPlayLists.
        if (playListMap != null) {
            cache.clearPlayLists();
            addPlayLists(new ArrayList<MusicPlayListInfo>(playListMap.values()));
        }
    }

    /**
     * 加载所有歌单列表信息
     *
     * @param playListLst
     */
    public void addPlayLists(List<MusicPlayListInfo> playListLst) {
        if (playListLst != null) {
            cache.loadPlayLists(playListLst);
        }
    }

    /**
     * 更新歌单数据
     *
     * @param lstPlayItems
     */
    private void restorePlayListOrder(List<MusicPlayItemInfo> lstPlayItems) {
        if (lstPlayItems != null) {
            cache.clearPlayListSongs();

            for (int i = 0; i < lstPlayItems.size(); i++) {
                MusicPlayItemInfo item = lstPlayItems.get(i);
                if (item != null) {
                    long playListId = item.getPlayListId();
                    // Each playlist entry is the result of clone() on the cached song, and
                    // setOrder is applied to that result. Paths missing from songPathMap come back
                    // null and are skipped.
                    MusicFileInfo songInfo = getSongByPath(item.getPath());
                    if (songInfo != null) {
                        songInfo.setOrder(item.getMusicOrder());
                        addSongToPlayList(playListId, songInfo);
                    }
                }
            }
        }
    }

    public void addSongToPlayList(long playListId, MusicFileInfo songInfo) {
        if (songInfo != null) {
            cache.addToPlayList(playListId, songInfo);
            // Folder views are finished for every added song, including once per item during a
            // reload.
            refreshFolderViews();
        }
    }

    /**
     * 初始化队列数据
     */
    private void updateDefaultLists() {
        List<MusicFileInfo> allSongs = cache.allSongs;
        // 没有歌曲时清空队列
        if (allSongs == null || allSongs.isEmpty()) {
            clearQueue();
        }

        // The queue is rebuilt from the saved playing paths in allSongs order, not in the saved
        // order. Without saved paths, the queue stays as rebuildSongCache left it, which is
        // cleared.
        List<String> playing = MusicDataProvider.getInstance().getPlayingPaths();
        if (playing != null && !playing.isEmpty()) {
            List<MusicFileInfo> queue = new ArrayList<>();
            for (MusicFileInfo song : allSongs) {
                if (song != null && playing.contains(song.getMusicPath())) {
                    queue.add(song);
                }
            }
            replaceQueue(queue);
        }
    }

    /**
     * 更新最近播放数据
     *
     * @param lstSongs
     */
    private void restoreRecentSongs(List<MusicFileInfo> lstSongs) {
        if (lstSongs != null && !lstSongs.isEmpty()) {
            List<String> paths = MusicDataProvider.getInstance().getRecentPlayedPaths();
            if (paths != null && !paths.isEmpty()) {
                for (MusicFileInfo info : lstSongs) {
                    if (info != null && paths.contains(info.getMusicPath())) {
                        // addRecent inserts at the front, so recent songs end up in reverse
                        // lstSongs order, not in the order returned by getRecentPlayedPaths.
                        // Example: A, B, C all recent gives [C, B, A].
                        cache.addRecent(info);
                    }
                }
                cache.syncCategories();
            } else {
                if (!getRecentPlayList().isEmpty()) {
                    cache.syncCategories();
                }
            }
        } else {
            cache.clearRecent();
        }
    }

    /**
     * 更新最近播放列表
     *
     * @param lstSongs
     */
    private void restoreRecentPlayList(List<MusicFileInfo> lstSongs) {
        if (lstSongs != null && !lstSongs.isEmpty()) {
            cache.recentPlayList.clear();
            cache.syncCategories();
            List<MusicFileInfo> songLst = new ArrayList<>(lstSongs);
            PlaylistOrder.applyPlayModeById(1, songLst);
            for (MusicFileInfo song : songLst) {
                // addToRecentPlayList inserts at the front, so the list ends up in reverse mode-1
                // order. Every song in lstSongs goes in, not only the recently played ones.
                cache.addToRecentPlayList(song);
            }
        } else {
            cache.recentPlayList.clear();
            cache.clearCategories();
        }
    }

    /**
     * 更新最近播放
     *
     * @param lstSongs
     */
    private void appendToRecentPlayList(List<MusicFileInfo> lstSongs) {
        List<MusicFileInfo> songLst = new ArrayList<>(lstSongs);
        PlaylistOrder.applyPlayModeById(1, songLst);
        for (MusicFileInfo song : songLst) {
            cache.addToRecentPlayList(song);
        }
    }

    public void addSongs(List<MusicFileInfo> lstSongs) {
        if (lstSongs == null || lstSongs.isEmpty()) {
            return;
        }
        removeInvalidSongs(lstSongs, null, null);
        ArrayList<MusicFileInfo> lstSongs2 = new ArrayList<>();
        lstSongs2.addAll(lstSongs);
        onSongsAdded(lstSongs);
        // Counts the songs left after filtering, including paths already cached that addSong
        // ignores.
        importedCount = lstSongs.size();
        // 本地数据库缓存歌曲信息
        MusicDataProvider.getInstance().saveMusicFiles(lstSongs);

        for (int i = 0; i < lstSongs.size(); i++) {
            MusicFileInfo song = lstSongs.get(i);
            cache.addSong(song);
        }

        // Folder entries are merged into the existing map here rather than rebuilt.
        updateFolderCache(lstSongs2);
        sortAllLists();
        collectPlayingPaths();
        SessionController sessionController = MusicGlobals.getTertiaryHelper();
        if (sessionController != null) {
            sessionController.resume();
        }

        appendToRecentPlayList(lstSongs);

        updateOnlineFileInfo(lstSongs);
        refreshAllViews();
    }

    /**
     * 更新在线歌曲中的本地信息
     * @param lstSongs
     */
    private void updateOnlineFileInfo(List<MusicFileInfo> lstSongs) {
        for (MusicFileInfo song : lstSongs) {
            String key = buildOnlineKey(song.getMusicRealName(), song.getArtist());
            MusicOnLineInfo info = cache.onlineInfoMap.get(key);
            // Matched by the "realName_artist" key. The online entry is pointed at the new local
            // file and its cached local image.
            if (info != null) {
                info.setMusicFilePath(song.getMusicPath());
                info.setMusicImagePath(info.getMusicImageLocalPath());
            }
        }
    }

    /***
     * 更新文件夹缓存
     */
    private void updateFolderCache(List<MusicFileInfo> lstSongs) {
        synchronized (cache.getFolderSongs()) {
            try {
                onSongsAdded(lstSongs);
                if (lstSongs != null && !lstSongs.isEmpty()) {
                    for (MusicFileInfo song : lstSongs) {
                        // getParentDirPath returns null for a missing folder. HashMap accepts that
                        // null key, and buildFolderInfos later skips it because a null key fails
                        // the instanceof String check.
                        String parentDir = getParentDirPath(song.getMusicPath());
                        if (cache.getFolderSongs().get(parentDir) == null) {
                            cache.getFolderSongs().put(parentDir, new ArrayList<MusicFileInfo>());
                        } else {
                            List<MusicFileInfo> songList = cache.getFolderSongs().get(parentDir);
                            if (songList == null)
                                continue;
                            Iterator<MusicFileInfo> iterator = songList.iterator();
                            if (iterator == null)
                                continue;
                            while (iterator.hasNext()) {
                                MusicFileInfo info = iterator.next();
                                // Re-importing a path replaces its old entry. Entries whose file
                                // has gone are dropped at the same time.
                                if (info == null || TextUtils
                                        .equals(song.getMusicPath(), info.getMusicPath())) {
                                    iterator.remove();
                                    continue;
                                }
                                if (!new File(info.getMusicPath()).exists()) {
                                    iterator.remove();
                                }
                            }
                        }
                        cache.getFolderSongs().get(parentDir).add(song);
                    }
                    cache.setFolders(buildFolderInfos(cache.getFolderSongs()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeFolder(MusicFolderInfo mFolderInfo) {
        if (mFolderInfo == null
                || cache.getFolderSongs().isEmpty()
                || cache.getFolderList().isEmpty()) {
            return;
        }
        // Only the folder map and the folder list change; the songs stay in every other cache.
        if (cache.getFolderSongs().containsKey(mFolderInfo.getFolderPath())) {
            cache.getFolderSongs().remove(mFolderInfo.getFolderPath());
        }
        for (int i = 0; i < cache.getFolderList().size(); i++) {
            MusicFolderInfo item = cache.getFolderList().get(i);
            if (TextUtils.equals(item.getFolderPath(), mFolderInfo.getFolderPath())) {
                cache.getFolderList().remove(i);
                break;
            }
        }
        refreshFolderView();
    }

    public void resetImportedCount() {
        importedCount = 0;
    }

    public int getImportedCount() {
        return importedCount;
    }

    /**
     * 记录所有歌曲所在的文件夹路径
     */
    public void collectPlayingPaths() {
        List<MusicFileInfo> fileList = cache.allSongs;
        if (fileList != null && !fileList.isEmpty()) {
            String musicPath;
            for (MusicFileInfo info : fileList) {
                musicPath = info.getMusicPath();
                if (!TextUtils.isEmpty(musicPath)) {
                    // Uses File.getParent, not the canonical path used for folder keys, so entries
                    // here may be spelled differently. The set is only emptied by clearAll.
                    String parentDir = (new File(musicPath)).getParent();
                    // 记录各个文件夹路径
                    cache.pathSet.add(parentDir);
                }
            }
        }
    }

    public void sortAllLists() {
        sortAllLists(null);
    }

    /**
     * 排序所有歌曲列表
     *
     * @param listener
     */
    public void sortAllLists(ProgressListener listener) {

        // Progress is reported as 0, then 0.2, 0.4, 0.6 and 0.8 after the four main lists, then 1
        // once the per-artist, per-album and folder sorts finish. A
        // ConcurrentModificationException ends the pass early, and 1 is never reported.
        try {
            long sortTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onProgress(0f);
            }
            // 排序全部歌曲列表
            PlaylistOrder.applyPlayMode(cache.allSongs);
            if (listener != null) {
                listener.onProgress(0.2f);
            }
            // 排序可播放歌曲列表
            PlaylistOrder.applyPlayMode(cache.playableSongs);
            if (listener != null) {
                listener.onProgress(0.4f);
            }
            // 排序歌手列表
            PlaylistOrder.applyPlayMode(cache.artistList);
            if (listener != null) {
                listener.onProgress(0.6f);
            }
            // 排序专辑列表
            PlaylistOrder.applyPlayMode(cache.albumList);
            if (listener != null) {
                listener.onProgress(0.8f);
            }

            // 排序歌手对应的歌曲列表
            List<MusicArtistInfo> artistLst = cache.artistList;
            HashMap<String, List<MusicFileInfo>> artistSongsMap = cache.artistSongsMap;
            if (artistLst != null && !artistLst.isEmpty()) {
                for (MusicArtistInfo artistInfo : artistLst) {
                    List<MusicFileInfo> songList = artistSongsMap.get(artistInfo.getArtistName());
                    PlaylistOrder.applyPlayMode(songList);
                }
            }
            // 排序专辑对应的歌曲列表
            List<MusicAlbumInfo> albumLst = cache.albumList;
            HashMap<String, List<MusicFileInfo>> albumSongsMap = cache.albumSongsMap;
            if (albumLst != null && !albumLst.isEmpty()) {
                for (MusicAlbumInfo albumInfo : albumLst) {
                    List<MusicFileInfo> songList = albumSongsMap.get(albumInfo.getAlbumName());
                    PlaylistOrder.applyPlayMode(songList);
                }
            }
            // 排序文件夹
            List<MusicFolderInfo> folderList = cache.getFolderList();
            if (folderList != null) {
                PlaylistOrder.applyPlayMode(folderList);
                for (MusicFolderInfo info : folderList) {
                    if (info != null) {
                        PlaylistOrder.applyPlayMode(info.getList());
                    }
                }
            }

            if (listener != null) {
                listener.onProgress(1f);
            }
            DebugLog.debugLog("MusicData", "sortTime=" + (System.currentTimeMillis() - sortTime));
        } catch (ConcurrentModificationException e) {
            DebugLog.debugLog("RandomStat", "排序同步出现问题");
            e.printStackTrace();
        }
    }

    /**
     * 刷新随机View
     */
    public void refreshRandomView() {
        List<MusicFileInfo> songInfos = new ArrayList<>(cache.playableSongs);
        Iterator<MusicFileInfo> iterator = songInfos.iterator();
        while (iterator.hasNext()) {
            MusicFileInfo songInfo = iterator.next();
            // URL songs are left out. The removal works on a copy, so cache.playableSongs is
            // untouched.
            if (songInfo == null || AppUtils.isUrl(songInfo.getMusicPath())) {
                iterator.remove();
            }
        }
        notifyViewData(2,
                songInfos);
    }

    /**
     * 刷新歌单View
     */
    public void refreshPlayListView() {
        notifyViewData(1, getPlayLists());
    }

    /**
     * 刷新歌手View
     */
    public void refreshPlayStateView() {
        notifyViewData(4, getArtists());
    }

    /**
     * 刷新专辑View
     */
    public void refreshFavoriteView() {
        notifyViewData(5, getAlbums());
    }

    /**
     * 刷新最近播放
     */
    public void refreshRecentView() {
        notifyViewData(0, getCategories());
    }

    /**
     * 刷新文件夹View
     */
    public void refreshFolderView() {
        notifyViewData(3,
                cache.getFolderList());
    }

    /**
     * 通知View显示
     */
    private void notifyViewData(int identifier, Object obj) {
        // Only the view registered under this identifier is told; extra views are not.
        TaskListener view = playerViews.get(identifier);
        if (view != null) {
            view.onStart();
            view.onResult(obj);
        }
    }

    /**
     * 获取全部歌曲
     *
     * @return 歌曲列表
     */
    public List<MusicFileInfo> getAllSongs() {
        // This getter and the ones below hand out the live cache collections, so changes made by
        // callers change the cache.
        return cache.allSongs;
    }

    /**
     * 获取可播放的歌曲列表
     *
     * @return 可播放的歌曲列表
     */
    public List<MusicFileInfo> getFavoriteSongs() {
        return cache.playableSongs;
    }

    /**
     * 获取歌曲Map，key为歌曲路径
     *
     * @return 返回歌曲Map，key为歌曲路径
     */
    public HashMap<String, MusicFileInfo> getSongPathMap() {
        return cache.songPathMap;
    }

    /**
     * 根据歌曲路径查找歌曲(返回副本）
     */
    public MusicFileInfo getSongByPath(String filePath) {
        MusicFileInfo other = null;
        try {
            // For a path not in the map, get() returns null and the call on it throws. That is
            // caught, and null is returned.
            other = (MusicFileInfo) getSongPathMap().get(filePath).clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return other;
    }

    /**
     * 获取歌单列表
     *
     * @return 歌单列表
     */
    public List<MusicPlayListInfo> getPlayLists() {
        return cache.playLists;
    }

    /**
     * 获取歌单列表Map
     *
     * @return 返回歌单列表Map，key为歌单ID，value为歌单
     */
    public Map<Long, MusicPlayListInfo> getPlayListMap() {
        return cache.playListMap;
    }

    public List<MusicPlayListInfo> getUserPlayLists() {
        int size = cache.playLists.size();
        List<MusicPlayListInfo> userLists = new ArrayList<>(size);
        for (MusicPlayListInfo info : cache.playLists) {
            // Type-2 lists are left out. getDefaultPlayList returns the last type-2 list, or null
            // when there is none.
            if (info.getPlayListType() != 2) {
                userLists.add(info);
            }
        }
        return userLists;
    }

    public MusicPlayListInfo getDefaultPlayList() {
        MusicPlayListInfo result = null;
        for (MusicPlayListInfo info : cache.playLists) {
            if (info.getPlayListType() == 2) {
                result = info;
            }
        }
        return result;
    }

    /**
     * 获取歌单歌曲列表，包括我的收藏
     *
     * @return 歌单歌曲列表，包括我的收藏
     */
    public HashMap<Long, List<MusicFileInfo>> getPlayListSongsMap() {
        return cache.playListSongsMap;
    }

    /**
     * 获取歌单内的歌曲
     *
     * @param id
     * @return List<MusicFileInfo>
     */
    public List<MusicFileInfo> getSongsOfList(long id) {
        return cache.playListSongsMap.get(id);
    }

    /**
     * 获取歌手列表
     *
     * @return 歌手列表
     */
    public List<MusicArtistInfo> getArtists() {
        return cache.artistList;
    }

    /**
     * 获取歌手Map，所有通过歌手类别可以播放的歌曲列表
     *
     * @return 返回歌手Map，所有通过歌手类别可以播放的歌曲列表
     */
    public HashMap<String, List<MusicFileInfo>> getArtistSongsMap() {
        return cache.artistSongsMap;
    }

    /**
     * 获取歌手Map，所有歌手，key为歌手名，value为歌手ArtistInfo
     *
     * @return 返回歌手Map，所有歌手，key为歌手名，value为歌手ArtistInfo
     */
    public HashMap<String, MusicArtistInfo> getArtistMap() {
        return cache.artistMap;
    }

    /**
     * 最近播放数据
     *
     * @return List<MusicFileListInfo>
     */
    public List<MusicFileListInfo> getCategories() {
        return cache.categories;
    }

    /**
     * 获取专辑列表
     *
     * @return 专辑列表
     */
    public List<MusicAlbumInfo> getAlbums() {
        return cache.albumList;
    }

    /**
     * 获取专辑Map，所有通过专辑类别可以播放的歌曲列表
     *
     * @return 返回专辑Map，所有通过专辑类别可以播放的歌曲列表
     */
    public HashMap<String, List<MusicFileInfo>> getAlbumSongsMap() {
        return cache.albumSongsMap;
    }

    /**
     * 获取专辑Map，所有专辑，key为专辑名，value为专辑AlbumInfo
     *
     * @return 返回专辑Map，所有专辑，key为专辑名，value为专辑AlbumInfo
     */
    public HashMap<String, MusicAlbumInfo> getAlbumMap() {
        return cache.albumMap;
    }

    /**
     * 当前播放队列列表
     *
     * @return 当前播放列表
     */
    public List<MusicFileInfo> getPlayQueue() {
        return cache.playQueue;
    }

    /**
     * 文件夹路径到歌曲列表的映射
     *
     * @return
     */
    public Map<String, List<MusicFileInfo>> getQueueMap() {
        return cache.getFolderSongs();
    }

    /**
     * 当前播放下标
     *
     * @return 当前播放
     */
    public int getQueueSize() {
        // Returns the queue position of the song last passed to addToQueue and then forgets that
        // song, so a second call returns -1 until addToQueue runs again. It also returns -1 when
        // that song is no longer queued.
        return cache.indexOfCurrent();
    }

    /**
     * @param onlineInfo
     */
    public void putOnlineSong(MusicOnLineInfo onlineInfo) {
        String key = buildOnlineKey(onlineInfo.getMusicRealName(), onlineInfo.getArtist());
        cache.onlineInfoMap.put(key, onlineInfo);
    }

    public void putSongId(String url, int playId) {
        // Null or empty URLs are ignored.
        if (url != null && !url.equals("")) {
            cache.songIds.put(url, playId);
            DebugLog.infoLog("OnlineId", "-------------------------------- put id = " + playId);
        }
    }

    /**
     * @return int
     */
    public int popPendingPlayId(String url) {
        int id = 0;
        // One-shot: the ID is removed once read, and an unknown URL returns 0.
        if (cache.songIds.get(url) == null) {
            return id;
        } else {
            id = cache.songIds.get(url);
            cache.songIds.remove(url);
        }
        return id;
    }

    /**
     * @return 在线歌曲列表
     */
    public List<MusicOnLineInfo> getOnlineSongs() {
        return cache.onlineList;
    }

    /**
     *
     * @param info
     */
    public void addOnlineSong(MusicOnLineInfo info) {
        cache.addOnline(info);
    }

    /**
     * @param info
     */
    public void removeOnlineSong(MusicOnLineInfo info) {
        cache.removeOnline(info);
        finishView(16);
    }

    public void clearQueue() {
        // Main views are told after every clear, even when the queue was already empty.
        cache.clearQueue();
        notifyMainViews();
    }



    public boolean isSongListEmpty() {
        return !initialized || cache.allSongs == null || cache.allSongs.isEmpty();
    }

    public boolean isLoaded() {
        return initialized;
    }

    public void setLoaded(boolean loaded) {
        this.initialized = loaded;
    }

    public interface PathListener {
        /**
         * 回调音乐路径！
         *
         * @param playingPath
         */
        public void onPathChanged(String playingPath);
    }

    public interface PlayStateChangeListener {
        /**
         * 播放状态改变的回调
         *
         * @param playingState
         */
        public void onPlayStateChanged(int playingState);
    }

    public interface PathChangeListener {
        /**
         * 路径移除的回调
         *
         * @param path 路径
         */
        public void onPathRemoved(String path);
    }

    public interface PlayListChangeListener {
        /**
         * 播放列表改变的回调
         */
        public void onPlayListChanged(MusicPlayListInfo mPlayListInfo);
    }

    public interface PlayListDataListener {
        /**
         * 播放列表数据变化回调
         *
         * @param mPlayListInfo 歌单信息
         * @param flag          歌曲路径
         */
        public void onPlayListDataChanged(MusicPlayListInfo mPlayListInfo, String flag,
                                          boolean needScroll);
    }

    public interface ProgressListener {
        public void onProgress(float percentage);
    }

    /**
     * 添加一首歌曲到队列中
     */
    public void addToQueue(MusicFileInfo song) {
        if (song == null
                || TextUtils.isEmpty(song.getMusicPath())) {
            return;

        }
        synchronized (lock) {
            boolean isShuffle = MusicGlobals.getSecondaryHelper().getPlayMode() == 2;
            List<MusicFileInfo> lst = getPlayQueue();
            int index = 0;
            String path;
            if (!lst.isEmpty()) {
                // 找不到当前播放歌曲时添加到队尾
                index = lst.size();
                path = MusicGlobals.getSecondaryHelper().getPlayingPath();
                for (int i = 0; i < lst.size(); i++) {
                    MusicFileInfo info = lst.get(i);
                    if (info != null && !TextUtils.isEmpty(info.getMusicPath()) && TextUtils.equals(path, info.getMusicPath())) {
                        // In the other modes the song is inserted right after the playing song.
                        // Example: queue [A, B, C] with B playing puts the new song at index 2,
                        // giving [A, B, new, C]. With no match, or an empty queue, it is appended.
                        index = i + 1;
                        break;
                    }
                }
            }

            // In shuffle mode (play mode 2) the song is appended only when its path is not queued
            // yet. The other modes allow duplicates.
            if (isShuffle) {
                if (cache.playQueueMap.get(song.getMusicPath()) == null) {
                    cache.playQueue.size();
                    cache.playQueue.add(song);
                }
            } else {
                if (index >= getPlayQueue().size()) {
                    cache.playQueue.add(song);
                } else {
                    cache.playQueue.add(index, song);
                }
            }
            cache.playQueueMap.put(song.getMusicPath(), song);
            // Marks the song so the next getQueueSize, and therefore getPendingIndex for offset 1,
            // returns its position.
            cache.setCurrentSong(song);
        }
    }

    /**
     * 添加播放歌曲
     */
    public void addSongsToQueue(List<MusicFileInfo> lstSongs) {
        // Appends without a duplicate check and without notifying main views.
        synchronized (lock) {
            if (lstSongs != null && !lstSongs.isEmpty()) {
                for (int i = 0; i < lstSongs.size(); i++) {
                    MusicFileInfo song = lstSongs.get(i);
                    if (song != null) {
                        cache.addPendingSong(song);
                    }
                }
            }
        }
    }

    /**
     * 重置队列列表
     *
     * @param playLists
     */
    public void replaceQueue(List<MusicFileInfo> playLists) {
        // A null or empty list leaves the queue unchanged (see setQueue).
        cache.setQueue(playLists);
    }

    /**
     * 通知主控件队列发生变化
     */
    private void notifyMainViews() {

        synchronized (lock) {
            if (mainViewListeners != null && mainViewListeners.size() > 0) {
                for (GLMusicMainView.TipCallback callback : mainViewListeners) {
                    callback.onTipDismissed();
                }
            }
        }
    }

    /**
     * 添加一首歌到队尾
     */
    public void addSongToLists(MusicFileInfo song) {
        synchronized (lock) {
            if (song != null) {
                cache.addPendingSong(song);
                notifyMainViews();
            }
        }
    }

    /**
     * 添加一首歌到队首
     */
    public void removeSongFromLists(MusicFileInfo song) {
        synchronized (lock) {
            if (song != null) {
                cache.enqueueFirst(song);
                notifyMainViews();
            }
        }
    }

    /**
     * 对某一类别的歌曲执行操作
     *
     */
    public void playListSongs(final long identifier,
            final int action, List<MusicFileInfo> songs) {
        dispatchSongAction(identifier, action, songs, false);
    }

    public void playAllSongs(final int action, List<MusicFileInfo> songs) {
        dispatchSongAction(-1L, action, songs, true);
    }

    public void renameArtistSongs(final List<MusicFileInfo> songs,
            final String fixArtistName) {
        if (songs != null && !songs.isEmpty()) {
            AsyncThreads.postToAsync(new Runnable() {
                @Override
                public void run() {
                    updateArtistSongs(songs, fixArtistName);
                    refreshAllViews();
                }
            });
        }
    }

    public void renameAlbumSongs(final List<MusicFileInfo> songs,
            final String fixAlbumName) {
        if (songs != null && !songs.isEmpty()) {
            AsyncThreads.postToAsync(new Runnable() {
                @Override
                public void run() {
                    updateAlbumSongs(songs, fixAlbumName);
                    refreshAllViews();
                }
            });
        }
    }

    public void applySongEditAsync(final MusicFileInfo sourceInfo,
            final String songTitle, final String artistName, final String albumName) {
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                applySongEditAndNotify(sourceInfo, songTitle, artistName, albumName);
                refreshAllViews();
            }
        });
    }

    private void dispatchSongAction(final long identifier, final int action,
            List<MusicFileInfo> songs, final boolean deletefile) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // Copied so that later changes to the caller's list do not reach the background task.
        final List<MusicFileInfo> copy = new ArrayList<>(songs);
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                // Actions 2 and 6 remove from a playlist, 3 and 4 drop the songs' artist and album
                // entries, and 7 does all three.
                switch (action) {
                    case 2:
                        applyToPlayList(identifier, copy, action, deletefile);
                        break;
                    case 3:
                        removeSongsByArtist(copy);
                        break;
                    case 4:
                        removeSongsByAlbum(copy);
                        break;
                    case 6:
                        applyToPlayList(identifier, copy, action, deletefile);
                        break;
                    case 7:
                        applyToPlayList(identifier, copy, action, deletefile);
                        removeSongsByArtist(copy);
                        removeSongsByAlbum(copy);
                        break;
                    default:
                        break;
                }
                // Only playAllSongs passes true, and always with ID -1.
                if (deletefile) {
                    deleteSongFiles(copy);
                }
                refreshAllViews();
            }
        });
    }

    /**
     * 删除音乐文件从手机中
     *
     * @param deleteSongs
     */
    private void deleteSongFiles(List<MusicFileInfo> deleteSongs) {
        // Nothing happens when external storage is not mounted.
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            ContentResolver resolver = MusicGlobals.getAppContext().getContentResolver();
            for (int i = 0; i < deleteSongs.size(); i++) {
                MusicFileInfo info = deleteSongs.get(i);
                if (info != null) {
                    FileUtils.deleteFile(info.getMusicPath());
                    String path = ImagePathResolver.getImagePath(info,
                            info.getMusicPath());
                    if (!TextUtils.isEmpty(path)) {
                        File musicFile = new File(path);
                        // 删除封面
                        if (musicFile != null && musicFile.exists()) {
                            FileUtils.deleteFile(path);
                        }
                    }

                    // The MediaStore row is deleted by song ID, after the file and its cover.
                    resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Media._ID + "=" + info.getSongID(), null);

                    // 标识在线信息为未下载
                    markOnlineSongLocal(info);
                    // 从目录列表中删除
                    removeFromFolderCache(info);
                    // 从闹钟列表中删除
                    removeAlarmsForSong(info);
                    // 移除被重命名的key
                    cache.songByRealName
                            .remove(buildOnlineKey(info.getMusicRealName(),
                                    info.getArtist()));
                }
            }

            // The folder list is rebuilt once, after all songs are processed.
            cache.setFolders(buildFolderInfos(cache.getFolderSongs()));
        }
    }

    private void removeAlarmsForSong(MusicFileInfo info) {
        List<AlarmInfo> alarms = AlarmController.getInstance().getAlarms();
        for (AlarmInfo alarm : alarms) {
            if (TextUtils.equals(alarm.getMusicPath(), info.getMusicPath())) {
                AlarmController.getInstance().repairAlarmMusic(alarm);
            }
        }
    }

    private void removeFromFolderCache(MusicFileInfo info) {
        String parentPath = getParentDirPath(info
                .getMusicPath());
        List<MusicFileInfo> songList = cache.getFolderSongs().get(parentPath);
        if (songList != null) {
            for (MusicFileInfo song : songList) {
                // Matched by song ID. The loop breaks right after remove() so the iterator is not
                // used again after the change.
                if (info.getSongID() == song.getSongID()) {
                    songList.remove(song);
                    // 文件夹下没有歌曲了，文件移除掉
                    if (songList.isEmpty()) {
                        cache.getFolderSongs().remove(parentPath);
                    }
                    break;
                }
            }
        }
    }

    private void markOnlineSongLocal(MusicFileInfo info) {
        String mStringBuilder = buildOnlineKey(info.getMusicRealName(), info.getArtist());
        MusicOnLineInfo onLineInfo = cache.onlineInfoMap.get(mStringBuilder);
        if (onLineInfo != null) {
            onLineInfo.setState(1);
            MusicAlbumInfo albumInfo = onLineInfo.getAlbumInfo();
            if (albumInfo == null) {
                albumInfo = new MusicAlbumInfo();
            }
            mStringBuilder = buildOnlineKey(onLineInfo.getMusicRealName(), onLineInfo.getAlbum());
            albumInfo.setAlbumId(mStringBuilder);
            MusicArtistInfo artistInfo = onLineInfo.getArtistInfo();
            if (artistInfo == null) {
                artistInfo = new MusicArtistInfo();
            }
            mStringBuilder = buildOnlineKey(onLineInfo.getMusicRealName(), onLineInfo.getArtist());
            artistInfo.setArtistId(mStringBuilder);
            if (!TextUtils.isEmpty(onLineInfo.getMusicServerPath())) {
                onLineInfo.setMusicFilePath(onLineInfo.getMusicServerPath());
                onLineInfo.setMusicImagePath(onLineInfo.getMusicImageLocalPath());
            }
        }
    }

    /*************************** 编辑歌曲*******************************/

    /**
     * 从歌单或所有列表中删除歌曲
     *
     * @param songs
     */
    private void applyToPlayList(long id, List<MusicFileInfo> songs, int action,
            boolean deleteFile) {
        for (MusicFileInfo song : songs) {
            applyToPlayList(id, song, action, deleteFile);
        }
    }

    private void applySongEditAndNotify(MusicFileInfo sourceInfo, String songTitle, String artistName, String albumName) {
        if (sourceInfo != null) {
            applySongEditToList(sourceInfo, songTitle, artistName, albumName);
            updateFileInfo(sourceInfo);
            notifyPathListeners(MusicGlobals.getSecondaryHelper().getPlayingPath());
        }
    }

    private void applyToPlayList(long id, MusicFileInfo song, int action, boolean deleteFile) {
        if (song != null) {
            // The playing index is read before any removal, so updatePlayingSong can find the
            // song's old slot.
            int index = MusicGlobals.getSecondaryHelper().getPlayingIndex();
            if (deleteFile) {
                removeFromArtist(song);
                removeFromAlbum(song);
            }
            // Without deletion and with a real playlist ID, only that playlist loses the song. ID
            // -1, or a deletion, removes it from every playlist.
            if (!deleteFile && -1L != id) {
                removeSongPathFromPlayList(id, song.getMusicPath());
            } else {
                removeFromPlayLists(song);
            }
            if (deleteFile) {
                updatePlayingSong(song, index, true);
                deleteSongRecord(song);
            }
        }
    }

    private void removeSongsByArtist(List<MusicFileInfo> songs) {
        int index = MusicGlobals.getSecondaryHelper().getPlayingIndex();
        String path = MusicGlobals.getSecondaryHelper().getPlayingPath();
        // Expects a non-empty list in which every song shares the first song's artist. The whole
        // artist entry is removed up front.
        String artistID = songs.get(0).getArtist();
        removeArtistInfo(cache.artistMap.get(artistID));
        boolean isPrevious = false;
        MusicFileInfo next = null;
        for (int i = 0; i < songs.size(); i++) {
            MusicFileInfo song = songs.get(i);
            String songPath = song.getMusicPath();
            if (!TextUtils.isEmpty(path) &&
                    TextUtils.equals(songPath, path)) {
                isPrevious = true;
            }
            removeFromAlbum(song);
            removeFromPlayLists(song);
            // next ends up as the successor of the last song processed. If the playing song was
            // among them, playback jumps there, or pauses when next is null.
            next = updatePlayingSong(song, index, false);
            removeSongCached(song);
        }
        if (isPrevious) {
            selectSongPosition(next);
        }
    }

    private void applySongEditList(List<MusicFileInfo> songList, String songTitle, String mArtist, String mAlbum) {
        cache.applySongEdit(songList, songTitle, mArtist, mAlbum);
    }

    private void updateArtistSongs(List<MusicFileInfo> songs, String artistName) {
        updateSongsArtist(songs, artistName);
        for (MusicFileInfo song : songs) {
            updateFileInfo(song);
            cache.writeAlbumTag(song.getMusicPath(), song.getMusicName(), artistName);
        }
        notifyPathListeners(MusicGlobals.getSecondaryHelper().getPlayingPath());
    }

    private void removeFromArtist(MusicFileInfo song) {
        if (song != null) {
            List<MusicFileInfo> songs = new ArrayList<>();
            songs.add(song);
            removeArtistEntries(songs);
        }
    }

    private void applySongEditToList(MusicFileInfo sourceInfo, String songTitle, String mArtist, String mAlbum) {
        if (sourceInfo != null) {
            List<MusicFileInfo> songs = new ArrayList<>();
            songs.add(sourceInfo);
            applySongEditList(songs, songTitle, mArtist, mAlbum);
        }
    }

    private void removeArtistEntries(List<MusicFileInfo> songs) {
        if (songs != null && !songs.isEmpty()) {
            for (MusicFileInfo song : songs) {
                if (song != null) {
                    String artistId = song.getArtist();
                    List<MusicFileInfo> removeSongs = cache.artistSongsMap.get(artistId);
                    if (removeSongs != null && removeSongs.contains(song)) {
                        removeSongs.remove(song);
                    }
                    if (removeSongs != null && removeSongs.isEmpty()) {
                        removeArtistInfo(cache.artistMap.get(artistId));
                    }
                }
            }
        }
    }

    private void removeFromAlbum(MusicFileInfo song) {
        if (song != null) {
            List<MusicFileInfo> songs = new ArrayList<>();
            songs.add(song);
            removeAlbumEntries(songs);
        }
    }

    private void removeAlbumEntries(List<MusicFileInfo> songs) {
        if (songs != null && !songs.isEmpty()) {
            for (MusicFileInfo song : songs) {
                String albumId = song.getAlbum();
                List<MusicFileInfo> removeSongs = cache.albumSongsMap.get(albumId);
                if (removeSongs != null) {
                    Iterator<MusicFileInfo> iterator = removeSongs.iterator();
                    while (iterator.hasNext()) {
                        MusicFileInfo info = iterator.next();
                        if (TextUtils.equals(song.getMusicPath(), info.getMusicPath())) {
                            iterator.remove();
                        }
                    }

                    if (removeSongs.isEmpty()) {
                        removeAlbumInfo(cache.albumMap.get(albumId));
                    }
                }
            }
        }
    }

    private void removeSongsByAlbum(List<MusicFileInfo> songs) {
        // Same as removeSongsByArtist, keyed by the first song's album.
        removeAlbumInfo(cache.albumMap.get(songs.get(0).getAlbum()));
        int index = MusicGlobals.getSecondaryHelper().getPlayingIndex();
        String path = MusicGlobals.getSecondaryHelper().getPlayingPath();
        MusicFileInfo next = null;
        boolean isPrevious = false;
        for (int i = 0; i < songs.size(); i++) {
            MusicFileInfo song = songs.get(i);
            String songPath = song.getMusicPath();
            if (path != null && TextUtils.equals(path, songPath)) {
                isPrevious = true;
            }
            removeFromArtist(song);
            removeFromPlayLists(song);
            next = updatePlayingSong(song, index, false);
            removeSongCached(song);
        }
        if (isPrevious) {
            selectSongPosition(next);
        }
    }

    private void updateAlbumSongs(List<MusicFileInfo> songs, String albumName) {
        applyAlbumEdit(songs, albumName);
        for (MusicFileInfo song : songs) {
            updateFileInfo(song);
        }
    }

    private void applyFixedInfoToPlayLists(MusicFileInfo sourceInfo, String songTitle,
                                           String artistId, String artistName, String saveId, String saveName) {
        // Playlist entries are matched by path inside each playlist rather than by reference,
        // because restorePlayListOrder fills them with clone() results instead of the cached
        // songs.
        List<Long> refIds = cache.playListIdsByPath.get(sourceInfo.getMusicPath());
        if (refIds != null && !refIds.isEmpty()) {
            for (int i = 0; i < refIds.size(); i++) {
                long playListId = refIds.get(i);
                List<MusicFileInfo> songs = cache.playListSongsMap.get(playListId);
                if (songs != null) {
                    String sourcePath = sourceInfo.getMusicPath();
                    for (int j = 0; j < songs.size(); j++) {
                        MusicFileInfo song = songs.get(j);
                        if (TextUtils.equals(sourcePath, song.getMusicPath())) {
                            applyFixedInfo(song, songTitle, artistId, artistName, saveId, saveName);
                        }
                    }
                }
            }
        }
    }

    private void removeFromPlayLists(MusicFileInfo info) {
        List<Long> playIds = cache.playListIdsByPath.get(info.getMusicPath());
        if (playIds != null && !playIds.isEmpty()) {
            for (int i = 0; i < playIds.size(); i++) {
                long playId = playIds.get(i);
                removeSongFromPlayList(playId, info);
            }
        }
    }

    public boolean isDefaultPlayListPath(String filePath) {
        List<Long> playIds = cache.playListIdsByPath.get(filePath);
        if (playIds == null || playIds.isEmpty()) {
            return false;
        }
        long mPlayListId = MusicPreferences.getDefault().getLong(
                "key_default_playlist_id", -1L);
        for (Long id : playIds) {
            // The stored Long is unboxed for the comparison with the preference value.
            if (id == mPlayListId) {
                return true;
            }
        }
        return false;
    }

    private void removeSongPathFromPlayList(long playListId, String songPath) {
        List<MusicFileInfo> songs = cache.playListSongsMap.get(playListId);
        if (songs != null && !songs.isEmpty()) {
            for (int i = 0; i < songs.size(); i++) {
                MusicFileInfo sing = songs.get(i);
                if (TextUtils.equals(songPath, sing.getMusicPath())) {
                    songs.remove(sing);
                    MusicPlayListInfo info = cache.playListMap.get(playListId);
                    if (playListDataListeners != null) {
                        for (PlayListDataListener mListener : playListDataListeners) {
                            mListener.onPlayListDataChanged(info, songPath, true);
                        }
                    }
                    removeSongFromPlayList(playListId, sing);
                    break;
                }
            }
            // 移除歌曲对应的歌单ID
            Iterator<Long> iterator = cache.playListIdsByPath.get(songPath).iterator();
            while (iterator.hasNext()) {
                long id = iterator.next();
                if (id == playListId) {
                    iterator.remove();
                }
            }
        }
    }

    public boolean hasLocalSong(MusicOnLineInfo info) {
        boolean hasLocal;
        // A numeric artist ID counts as local. Otherwise a match in songByRealName is also added
        // to favorites once, keyed by "realName_artist".
        if (!TextUtils.isEmpty(info.getArtistID()) && TextUtils.isDigitsOnly(info.getArtistID())) {
            hasLocal = true;
        } else {
            MusicFileInfo song = cache.songByRealName.get(
                    buildOnlineKey(info.getMusicRealName(), info.getArtist()));
            if (song != null && song.getArtist() != null) {
                if (cache.favoriteMap.get(buildOnlineKey(song.getMusicRealName(), song.getArtist())) == null) {
                    cache.favoriteSongs.add(song);
                    cache.favoriteMap.put(buildOnlineKey(song.getMusicRealName(), song.getArtist()), song);
                }
                hasLocal = true;
            } else {
                hasLocal = false;
            }
        }
        return hasLocal;
    }

    public MusicFileInfo getLocalSong(MusicOnLineInfo info) {
        return cache.songByRealName != null && info != null
                ? cache.songByRealName.get(buildOnlineKey(info.getMusicRealName(), info.getArtist()))
                : null;
    }

    public void addFavoriteIfOnline(MusicFileInfo song) {
        if (cache.onlineInfoMap.get(buildOnlineKey(song.getMusicRealName(), song.getArtist())) != null) {
            cache.favoriteSongs.add(song);
            cache.favoriteMap.put(buildOnlineKey(song.getMusicRealName(), song.getArtist()), song);
        }
    }

    /**
     * Adds the song to the favourites, once per "realName_artist" key, like the matches
     * hasLocalSong adds.
     */
    public void addFavorite(MusicFileInfo song) {
        String key = buildOnlineKey(song.getMusicRealName(), song.getArtist());
        if (cache.favoriteMap.get(key) == null) {
            cache.favoriteSongs.add(song);
            cache.favoriteMap.put(key, song);
        }
    }

    /**
     * Whether a song of this name and artist is one of the online songs, as a downloaded one is.
     */
    public boolean isSameArtist(String artist1, String artist2) {
        return getOnlineInfoByKey(artist1, artist2) != null;
    }

    public MusicOnLineInfo getOnlineInfo(MusicOnLineInfo playItem) {
        return cache.onlineInfoMap.get(buildOnlineKey(playItem.getMusicRealName(), playItem.getArtist()));
    }

    public MusicOnLineInfo getOnlineInfoByKey(String musicRealName, String artistName) {
        String key = buildOnlineKey(musicRealName, artistName);
        return cache.onlineInfoMap.get(key);
    }

    /**
     * 生成"歌名_歌手"形式的key，任一参数为null时返回null
     *
     * @param originName
     * @param artistName
     * @return
     */
    public String buildOnlineKey(String originName, String artistName) {
        String key = null;
        if (originName != null && artistName != null) {
            // Example: "Song" and "Artist" give "Song_Artist". The separator is not escaped, so
            // "a_b" with "c" and "a" with "b_c" both give "a_b_c" and share one slot in every map
            // keyed this way.
            key = originName + "_" + artistName;
        }

        return key;
    }

    private void removeSongFromPlayList(long playListId, MusicFileInfo song) {
        List<MusicFileInfo> lstSongs = cache.playListSongsMap.get(playListId);
        if (lstSongs != null) {
            // Works on a copy, then either empties the cached list in place or stores the copy,
            // and rewrites the whole playlist to the database.
            List<MusicFileInfo> sourceSongs = new ArrayList<>(lstSongs);
            String sourcePath = song.getMusicPath();
            for (int i = 0; i < lstSongs.size(); i++) {
                MusicFileInfo info = lstSongs.get(i);
                if (TextUtils.equals(sourcePath, info.getMusicPath())) {
                    sourceSongs.remove(info);
                }
            }

            MusicDataProvider.getInstance().removeSongFromPlayList(playListId, sourcePath);
            MusicDataProvider.getInstance().removeSystemPlaylistMember(playListId, song.getSongID());

            MusicPlayListInfo listInfo = getPlayListMap().get(playListId);
            // A playlist whose cover came from this song loses that cover reference.
            if (listInfo != null &&
                    TextUtils.equals(song.getMusicPath(), listInfo.getImageRefPath())) {
                listInfo.setImageRefPath("");
                MusicDataProvider.getInstance().updatePlaylistImage(listInfo);
            }
            if (sourceSongs == null || sourceSongs.isEmpty()) {
                lstSongs.clear();
            } else {
                cache.playListSongsMap.put(playListId, sourceSongs);

            }
            MusicDataProvider.getInstance().addSongsToPlayList(playListId, sourceSongs);
        }
    }

    /********************** 修改歌单命名 ************************/
    /**
     * 创建歌单
     */
    public void createPlayList(MusicPlayListInfo playList) {
        if (playList == null || TextUtils.isEmpty(playList.getPlayListName())) {
            return;
        }
        MusicDataProvider.getInstance().renamePlayList(playList);
        reloadPlayLists();
        refreshFolderViews();
    }

    /*****************************************************************************/
    /**
     * 删除歌单
     */
    public void deletePlayList(MusicPlayListInfo playList) {
        if (playList == null) {
            return;
        }
        // Only types 0 and 3 can be deleted; the others show a toast instead.
        if (playList.getPlayListType() == 0
                || playList.getPlayListType() == 3) {
            MusicDataProvider.getInstance().deletePlayList(playList);
            reloadPlayLists();
            ToastUtils.showToast(MusicGlobals.getAppContext().getResources()
                    .getString(R.string.playlist_deleted_toast), 2000);
            refreshFolderViews();
        } else {
            ToastUtils.showToast(MusicGlobals.getAppContext()
                    .getString(R.string.music_default_playlist_delete_tip), 2000);
        }
    }

    /**
     * 批量删除歌单
     *
     * @param listInfos
     */
    public void deletePlayLists(List<MusicPlayListInfo> listInfos) {
        if (listInfos == null) {
            return;
        }
        for (MusicPlayListInfo info : listInfos) {
            // Stops at the first list that cannot be deleted. Lists before it are already gone
            // from the database, and in that case the cache is not reloaded.
            if (info.getPlayListType() != 0
                    && info.getPlayListType() != 3) {
                ToastUtils.showToast(MusicGlobals.getAppContext()
                        .getString(R.string.music_default_playlist_delete_tip), 2000);
                return;
            }
            MusicDataProvider.getInstance().deletePlayList(info);
        }

        reloadPlayLists();
        ToastUtils.showToast(MusicGlobals.getAppContext().getResources()
                .getString(R.string.song_deleted_toast), 2000);
        refreshFolderViews();
    }

    /**
     * 从数据库重新加载歌单
     */
    private void reloadPlayLists() {
        // Playlists and their items are reread from the database in the same order as during a
        // full reload.
        HashMap<Long, MusicPlayListInfo> playListMap = MusicDataProvider.getInstance()
                .getAllPlayLists();
        List<MusicPlayItemInfo> lstPlayItems = MusicDataProvider.getInstance().getAllPlayListRefs();
        // 重建歌单缓存
        replacePlayLists(playListMap);
        // 更新歌单内数据
        restorePlayListOrder(lstPlayItems);
    }

    private MusicFileInfo getNextSong(int index) {
        MusicFileInfo song = null;
        // Returns null for a single-song queue or an index out of range. Wraps at the end: with
        // three songs, index 2 gives index 0.
        if (getPlayQueue() != null && index >= 0 && index < getPlayQueue().size() &&
                getPlayQueue().size() != 1) {
            MusicFileInfo songInfo = getPlayQueue().get(index);
            int indexTemp = index + 1;
            if (indexTemp == getPlayQueue().size()) {
                indexTemp = 0;
            }
            song = getPlayQueue().get(indexTemp);
        }
        return song;
    }

    private MusicFileInfo updatePlayingSong(MusicFileInfo songInfo, int index, boolean needPlay) {
        MusicFileInfo nextSong = null;
        synchronized (lock) {
            List<MusicFileInfo> lstSongs = getPlayQueue();
            if (lstSongs != null && !lstSongs.isEmpty()) {
                int len = lstSongs.size();
                if (index < len && index != -1 &&
                        !TextUtils.isEmpty(MusicGlobals.getSecondaryHelper().getPlayingPath())) {

                }
                if (songInfo != null) {
                    String sourcePath = songInfo.getMusicPath();
                    boolean isPrevious;
                    // The queue only changes when both the given index and the player's index are
                    // set, that is, not -1.
                    if (index != -1 && MusicGlobals.getSecondaryHelper().getPlayingIndex() != -1) {

                        // 获取下一个播放地址
                        nextSong = getNextSong(index);
                        String playPath = MusicGlobals.getSecondaryHelper().getPlayingPath();
                        // 是否是播放地址
                        isPrevious = playPath != null &&
                                (TextUtils.equals(playPath, sourcePath) || TextUtils.equals(playPath, songInfo.getMusicServerPath()));
                        // 播放队列中没有歌曲了
                        if (isPrevious && len == 1) {
                            MusicGlobals.getSecondaryHelper().pause();
                        }
                        // removeQueueItem removes the entry only if the song at this index has the
                        // same ID.
                        cache.removeQueueItem(songInfo, index);
                    } else {
                        nextSong = null;
                        isPrevious = false;
                    }
                    if (isPrevious && needPlay && getPlayQueue() != null
                            && !getPlayQueue().isEmpty()) {
                        // 播放下一首
                        MusicGlobals.getSecondaryHelper().setQueueChanged(true);
                        // lstSongs still points at the queue as it was before removeQueueItem
                        // swapped in a copy, so this bound uses the old size. Example: with four
                        // songs, removing index 1 plays the new index 1 (the former index 2);
                        // removing index 3 gives 4 < 4, which is false, so playback wraps to 0.
                        MusicGlobals.getSecondaryHelper().onMusicPlay(
                                index + 1 < lstSongs.size() ? index
                                        : 0, 6);
                    } else if (getPlayQueue() != null && !getPlayQueue().isEmpty()) {
                        // 同步播放下标
                        syncPlayIndex();
                        List<MusicFileInfo> lst = getPlayQueue();
                        for (int i = 0; i < lst.size(); i++) {
                            if (TextUtils.equals(lst.get(i).getMusicPath(),
                                    MusicGlobals.getSecondaryHelper().getPlayingPath())) {
                                index = i;
                                break;
                            }
                        }
                        // Falls back to the given index when the playing path is no longer queued.
                        MusicGlobals.getSecondaryHelper().setPlayingIndex(index);
                    } else {
                        // With an empty queue there is nothing to point at, so the index becomes
                        // -1.
                        MusicGlobals.getSecondaryHelper().setPlayingIndex(-1);
                    }
                }
                notifyMainViews();
            }
            return nextSong;
        }
    }

    /**
     * 同步播放下标
     */
    private void syncPlayIndex() {

        List<MusicFileInfo> lst = getPlayQueue();
        String playingPath = MusicGlobals.getSecondaryHelper().getPlayingPath();
        // When the playing path is not found, the index is left as it was.
        if (TextUtils.isEmpty(playingPath) || lst.isEmpty()) {
            MusicGlobals.getSecondaryHelper().setPlayingIndex(-1);
            return;
        }
        for (int i = 0; i < lst.size(); i++) {
            MusicFileInfo song = lst.get(i);
            if (song != null &&
                    TextUtils.equals(song.getMusicPath(), playingPath)) {
                MusicGlobals.getSecondaryHelper().setPlayingIndex(i);
                break;
            }
        }
    }

    private void selectSongPosition(MusicFileInfo mSongInfo) {
        if (mSongInfo != null) {
            // Plays the first queued entry with the same path. Nothing happens if no entry
            // matches.
            for (int i = 0; i < getPlayQueue().size(); i++) {
                if (getPlayQueue().get(i) == null || !TextUtils
                        .equals(mSongInfo.getMusicPath(), getPlayQueue().get(i).getMusicPath())) {
                    continue;
                }
                MusicGlobals.getSecondaryHelper().onMusicPlay(i, 6);
                break;
            }
        } else {
            MusicGlobals.getSecondaryHelper().pause();
        }
    }

    private void removeSongCached(MusicFileInfo info) {
        // 删除数据库缓存
        MusicDataProvider.getInstance().deleteMusicFile(info);
        cache.removeFromAll(info);
    }

    /**
     * 添加歌单
     */
    public void addPlayList(MusicPlayListInfo playList) {
        if (playList != null) {
            MusicDataProvider.getInstance().savePlayList(playList);
            List<MusicPlayListInfo> lists = new ArrayList<>();
            lists.add(playList);
            // loadPlayLists skips an ID that is already cached and re-sorts all playlists.
            cache.loadPlayLists(lists);
            refreshFolderViews();
        }
    }

    /**
     * 保留第一个歌单，其余替换为给定的歌单
     */
    public void replaceUserPlayLists(List<MusicPlayListInfo> playLists) {
        // Keeps the first entry. playListMap and playListSongsMap are left as they are.
        for (int i = cache.playLists.size() - 1; i >= 1; i--) {
            cache.playLists.remove(i);
        }
        cache.playLists.addAll(playLists);
        refreshFolderViews();
    }

    /**
     * 更新歌单内部歌曲顺序
     */
    public void updatePlayListSongOrder(long playListId, List<MusicFileInfo> songs) {
        MusicDataProvider.getInstance().addSongsToPlayList(playListId, songs);
        // A copy is cached, so later changes to the caller's list do not reach the cache.
        getInstance().getPlayListSongsMap().put(playListId, new ArrayList<>(songs));
        MusicDataProvider.getInstance().markPlayListOrdered(playListId);
        for (MusicPlayListInfo info : getPlayLists()) {
            if (info.getPlayListId() == playListId) {
                info.setIsMusicOrder(true);
            }
        }
        refreshFolderViews();
        DebugLog.debugLog("MusicData", "更新歌单内部歌曲顺序成功！");
    }

    private void deleteSongRecord(MusicFileInfo info) {
        cache.removeFromAll(info);
        MusicDataProvider.getInstance().deleteMusicFile(info);
    }

    /***
     * 删除歌手信息
     */
    private void removeArtistInfo(MusicArtistInfo info) {
        cache.removeArtist(info);
        MusicDataProvider.getInstance().deleteArtist(info);
    }

    private void updateSongsArtist(List<MusicFileInfo> songs, String artistName) {
        cache.applyArtistEdit(songs, artistName);
    }

    /**
     * 删除专辑信息
     */
    private void removeAlbumInfo(MusicAlbumInfo info) {
        cache.removeAlbum(info);
        MusicDataProvider.getInstance().deleteAlbum(info);
    }

    /*****************************************************************************/
    private void applyAlbumEdit(List<MusicFileInfo> mSongLst, String mAlbumValue) {
        cache.applyAlbumEdit(mSongLst, mAlbumValue);
    }

    /**
     * 随机播放给定的歌曲列表
     */
    public void applyArtistEdit(List<MusicFileInfo> result) {
        // 当前正在播放的是相同的歌曲则不进行操作
        if (result == null || result.isEmpty()) {
            return;
        }
        boolean isSamePlaying = false;
        if (result.size() == 1 && MusicGlobals.getSecondaryHelper().isPlaying()) {
            String playItem = MusicGlobals.getSecondaryHelper().getPlayingPath();
            if (TextUtils.equals(playItem, result.get(0).getMusicPath())) {
                isSamePlaying = true;
            }
        }

        // Switches to play mode 2, which getNextPlayIndex treats as random, replaces the queue and
        // starts at a random position.
        if (!isSamePlaying) {
            int mode = MusicGlobals.getSecondaryHelper().getPlayMode();
            if (mode != 2) {
                MusicGlobals.getSecondaryHelper().setPlayMode(2);
            }
            cache.setQueue(result);
            Random random = new Random();
            int index = random.nextInt(result.size());
            MusicGlobals.getSecondaryHelper().onMusicPlay(index,
                    6);
            notifyPlayStateChanged(2);
        }
    }

    public void startRandomStat(int position) {
        // Only the latest call can report, because any pending task is cancelled first.
        if (delayedTask != null) {
            DebugLog.debugLog("RandomStat", "取消上次随机统计");
            AsyncThreads.removeTask(delayedTask);
            delayedTask = null;
        }
        delayedTask = new DelayedTask(position) {
            @Override
            public void run() {

                // Reports only if, after the 10-second delay, the same path is still playing as
                // when the task was scheduled.
                if (MusicGlobals.getSecondaryHelper() != null &&
                        MusicGlobals.getSecondaryHelper().getPlayingPath() != null &&
                        lastPlayingPath != null &&
                        TextUtils.equals(lastPlayingPath, MusicGlobals
                                .getSecondaryHelper().getPlayingPath())) {
                    AsyncThreads.postToMain(new Runnable() {

                        @Override
                        public void run() {
                            DebugLog.debugLog("RandomStat", "上传随机统计 == " + position);
                            AppUtils.schedulePlayStatistics(position);
                            delayedTask = null;
                        }
                    });
                }

            }
        };
        AsyncThreads.postToMainDelayed(delayedTask, 10000L);
        // The delayed task reads this only after its 10-second delay, so storing it after posting
        // is still in time.
        lastPlayingPath = MusicGlobals.getSecondaryHelper().getPlayingPath();
    }

   /**
    * Carries the list position that gets reported.
    */
   static abstract class DelayedTask implements Runnable {
        protected int position;

        public DelayedTask(int position) {
            this.position = position;
        }
    }

    /**
     * 播放状态发生改变
     *
     * @param state 播放状态
     */
    private void notifyPlayStateChanged(int state) {
        if (playStateListeners != null && !playStateListeners.isEmpty()) {
            for (PlayStateChangeListener listener : playStateListeners) {
                listener.onPlayStateChanged(state);
            }
        }
    }

    /**
     * 播放记录更新
     *
     * @param song
     */
    public void recordPlay(MusicFileInfo song) {
        if (song != null) {
            // The count is written to the given object and to the cached song for its path, which
            // may be different objects.
            int newListenTime = song.getListenTimes() + 1;
            song.setListenTimes(newListenTime);
            MusicFileInfo info = cache.songPathMap.get(song.getMusicPath());
            if (info != null) {
                info.setListenTimes(newListenTime);
            }
            PlayRecordStats.getInstance().updateInTimeRecords(song);
            // 更新数据库
            MusicDataProvider.getInstance().updateListenStats(song);
            // 总播放数+ 1
            MusicPreferences preferences = MusicPreferences.getDefault();
            preferences.putInt("key_music_play_total_play_times",
                    preferences.getInt("key_music_play_total_play_times", 0) + 1);
            preferences.apply();
        }
    }

    public int getTotalPlayTimes() {
        return MusicPreferences.getDefault().getInt(
                "key_music_play_total_play_times", 0);
    }

    /**
     * 播放时更新当前状态
     */
    public void playIndex(int index) {

        int queueSize = getPlayQueue().size();
        // An index at or past the queue size, and any index on an empty queue, is ignored.
        if (queueSize <= 0 || index >= queueSize) {
            return;
        }
        MusicFileInfo songInfo = getPlayQueue().get(index);
        updatePlayingSong(songInfo, index, true);
    }

    /**
     * @return 歌曲所在文件夹路径集合
     */
    public Set<String> getPlayedPaths() {
        return cache.pathSet;
    }

    /**
     * 获取当前播放的歌曲
     *
     */
    public MusicFileInfo getCurrentPlayingSong() {
        List<MusicFileInfo> lst = getPlayQueue();
        // Finds the song by the path saved in preferences, not by the player's index.
        String musicPath = MusicPreferences.getDefault().getString(
                "key_cur_play_music_path", "");
        if (TextUtils.isEmpty(musicPath) || lst.isEmpty()) {
            return null;
        }
        Iterator<MusicFileInfo> iterator = lst
                .iterator();
        while (iterator.hasNext()) {
            MusicFileInfo info = iterator.next();
            if (!TextUtils.isEmpty(info.getMusicPath())) {
                if (info.getMusicPath().equals(musicPath)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 添加到最近播放列表(会被添加到最前面)
     * @param song
     */
    public void addRecentAsync(final MusicFileInfo song) {
        // Runs on a background thread and changes the shared recent lists.
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                cache.addRecent(song);
                MusicDataProvider.getInstance().addRecentPlayed(song);
                // 通知最近播放刷新数据
                refreshLocalViews();
            }
        });
    }

    /**
     * 移除某一首最近播放记录
     */
    public void removeRecentAsync(final MusicFileInfo song) {
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                cache.removeRecent(song);
                MusicDataProvider.getInstance().removeRecentPlayed(song);
                // 通知最近播放刷新数据
                refreshLocalViews();
            }
        });
    }

    public void clearAllSongs() {
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                cache.clearRecent();
                MusicDataProvider.getInstance().clearRecentPlayed();
                // 通知最近播放刷新数据
                refreshLocalViews();
            }
        });
    }

    public List<MusicFileInfo> getRecentSongs() {
        return cache.recentSongs;
    }

    public Map<Long, MusicFileInfo> getSongIdMap() {
        return cache.songIdMap;
    }

    /**
     * 获取最近歌单列表
     */
    public List<MusicFileInfo> getRecentPlayList() {
        return cache.recentPlayList;
    }

    public boolean isQueueEmpty() {
        return cache.playQueue == null || cache.playQueue.size() == 0;
    }

    /**
     * 把修改后的歌名、歌手、专辑信息写入歌曲，空值不修改
     */
    public void applyFixedInfo(MusicFileInfo song, String title, String artistId, String artistName,
                               String albumId, String albumName) {
        // Empty values leave the field as it is. A non-empty artist or album ID or name requires
        // the song's artist or album info to be non-null.
        MusicArtistInfo artistInfo = song.getArtistInfo();
        MusicAlbumInfo albumInfo = song.getAlbumInfo();
        if (!TextUtils.isEmpty(title)) {
            song.setmFixName(title);
            song.setMusicName(title);
        }
        if (!TextUtils.isEmpty(artistId)) {
            song.setFixArtistId(artistId);
            artistInfo.setArtistId(artistId);
        }
        if (!TextUtils.isEmpty(albumId)) {
            song.setmFixAlbumId(albumId);
            albumInfo.setAlbumId(albumId);
        }
        if (!TextUtils.isEmpty(artistName)) {
            song.setmFixArtistName(artistName);
            artistInfo.setArtistName(artistName);
        }
        if (!TextUtils.isEmpty(albumName)) {
            song.setmFixAlbumName(albumName);
            albumInfo.setAlbumName(albumName);
        }
    }

    /**
     * 根据播放模式计算下一个播放下标
     */
    public int getNextPlayIndex(int mode, int offset) {
        int index = getPendingIndex(offset);
        if (index == -1) {
            switch (mode) {
                case 0:
                    // A currentIndex of -1 means it was never synced, so the player's own index is
                    // used instead.
                    if (currentIndex == -1) {
                        index = MusicGlobals.getSecondaryHelper().getPlayingIndex() + offset;
                    } else {
                        index = currentIndex + offset;
                    }
                    // Mode 0 stops at the ends, and -1 means there is nothing further. Example:
                    // with five songs, current 4 and offset 1 give -1 here, while mode 1 wraps to
                    // 0. Offset -1 from 0 gives 4 in mode 1.
                    if (index >= 0 && index < getPlayQueue().size()) {
                        break;
                    }
                    index = -1;
                    break;
                case 1:
                    if (currentIndex == -1) {
                        index = MusicGlobals.getSecondaryHelper().getPlayingIndex() + offset;
                    } else {
                        index = currentIndex + offset;
                    }
                    if (index >= getPlayQueue().size()) {
                        index = 0;
                        break;
                    }
                    if (index < 0) {
                        index = getPlayQueue().size() - 1;
                    }
                    break;
                case 2:
                    index = getRandomIndex();
                    break;
                case 3:
                    index = MusicGlobals.getSecondaryHelper().getPlayingIndex();
                    break;
                default:
                    index = 0;
                    break;
            }
        }
        return index;
    }

    public void syncCurrentIndex() {
        currentIndex = MusicGlobals.getSecondaryHelper().getPlayingIndex();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Paths of the songs that failed while playing.
     */
    public void markPlayError(MusicFileInfo song) {
        if (song != null) {
            playErrorPaths.add(song.getMusicPath());
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void moveCurrentIndex(boolean forward) {
        if (forward) {
            currentIndex++;
        } else {
            currentIndex--;
        }
        if (currentIndex >= getPlayQueue().size()) {
            currentIndex = 0;
        } else if (currentIndex < 0) {
            currentIndex = getPlayQueue().size() - 1;
        }
    }

    private int getRandomIndex() {
        int nextInt;
        if (getPlayQueue() != null && !getPlayQueue().isEmpty()) {
            nextInt = new Random().nextInt(getPlayQueue().size());
            // 避免与当前播放的歌曲相同
            if (nextInt == MusicGlobals.getSecondaryHelper().getPlayingIndex() && getPlayQueue().size() > 1) {
                nextInt++;
                if (nextInt >= getPlayQueue().size()) {
                    nextInt = 0;
                }
            }
        } else {
            nextInt = -1;
        }
        return nextInt;
    }

    private int getPendingIndex(int offset) {
        // With offset 1, the song just inserted by addToQueue is played next, once. Any other
        // offset, or a second call, falls through to the play-mode rules.
        return offset == 1 ? getInstance().getQueueSize() : -1;
    }

    public int getMissingImageCount() {
        return missingImageCount;
    }

    /**
     * 歌曲数据缓存
     */
    class MusicCache {
        /**
         * Holds every in-memory index. A song appears in several at once (allSongs, songPathMap,
         * artist and album buckets, the queue and the playlists), so each change has to be applied
         * to each index.
         */
        private MusicFileInfo currentSong;
        /**
         * 需要自动编辑的歌曲
         */
        public Map<MusicFileInfo, String[]> songFixMap
                = new HashMap<>();

        /**
         * 以歌曲ID作为Key，歌曲
         */
        private Map<Long, MusicFileInfo> songIdMap
                = new HashMap<>();
        /**
         * 全部歌曲列表
         */
        private List<MusicFileInfo> allSongs = Collections
                .synchronizedList(new ArrayList<MusicFileInfo>());
        /**
         * 可播放的歌曲列表
         * 不包括网络歌曲
         */
        private List<MusicFileInfo> playableSongs = new ArrayList<>();
        /**
         * 全部歌曲列表，key为歌曲路径
         */
        private HashMap<String, MusicFileInfo> songPathMap = new HashMap<>();
        /**
         * 全部歌手列表
         */
        private List<MusicArtistInfo> artistList = Collections
                .synchronizedList(new ArrayList<MusicArtistInfo>());
        /**
         * 全部歌手列表Map，key为歌手名
         */
        private HashMap<String, MusicArtistInfo> artistMap = new HashMap<>();
        /**
         * 全部专辑列表
         */
        private List<MusicAlbumInfo> albumList = Collections
                .synchronizedList(new ArrayList<MusicAlbumInfo>());
        /**
         * 专辑列表Map，key为专辑名
         */
        private HashMap<String, MusicAlbumInfo> albumMap = new HashMap<>();
        /**
         * 当前播放列表
         */
        private List<MusicFileInfo> playQueue = Collections
                .synchronizedList(new ArrayList<MusicFileInfo>());
        /**
         * 当前播放列表Map
         */
        private HashMap<String, MusicFileInfo> playQueueMap = new HashMap<>();
        /**
         * 从歌手名到歌曲映射的Map
         */
        private HashMap<String, List<MusicFileInfo>> artistSongsMap
                = new HashMap<>();
        /**
         * 专辑歌曲列表Map
         */
        private HashMap<String, List<MusicFileInfo>> albumSongsMap
                = new HashMap<>();
        /**
         * 全部歌单列表
         */
        private List<MusicPlayListInfo> playLists = Collections
                .synchronizedList(new ArrayList<MusicPlayListInfo>());
        /**
         * 全部歌单列表Map，key为歌单Id
         */
        private HashMap<Long, MusicPlayListInfo> playListMap = new HashMap<>();
        /**
         * 歌单歌曲列表，key为歌单Id，value为该歌单包括的所有歌曲
         */
        private HashMap<Long, List<MusicFileInfo>> playListSongsMap
                = new HashMap<>();
        /**
         * key为歌曲路径，value为该歌曲所在所有歌单的Id列表
         */
        private HashMap<String, List<Long>> playListIdsByPath = new HashMap<>();
        /**
         * 以"歌名_歌手"为key的歌曲集合
         */
        private HashMap<String, MusicFileInfo> songByRealName
                = new HashMap<>();
        /**
         * 歌曲所在文件夹路径集合
         */
        private Set<String> pathSet = new HashSet<>();
        /**
         * 最近播放列表
         */
        private List<MusicFileInfo> recentSongs = Collections
                .synchronizedList(new ArrayList<MusicFileInfo>());
        private HashMap<String, MusicFileInfo> recentSongMap
                = new HashMap<>();
        /**
         * 最近播放歌单列表
         */
        private List<MusicFileInfo> recentPlayList = Collections
                .synchronizedList(new ArrayList<MusicFileInfo>());
        /**
         * 用于保存最近播放记录
         * 包括最近播放的和最近的歌单
         */
        private List<MusicFileListInfo> categories = Collections
                .synchronizedList(new ArrayList<MusicFileListInfo>());
        /**
         * 在线歌曲ID，临时的
         */
        private HashMap<String, Integer> songIds = new HashMap<>();
        /**
         * 在线歌曲信息
         */
        private HashMap<String, MusicOnLineInfo> onlineInfoMap
                = new HashMap<>();
        /**
         * 我的最爱
         */
        private List<MusicFileInfo> favoriteSongs = Collections
                .synchronizedList(new ArrayList<MusicFileInfo>());
        private Map<String, MusicFileInfo> favoriteMap = new HashMap<>();

        /**
         * 在线歌曲列表
         */
        private List<MusicOnLineInfo> onlineList = Collections
                .synchronizedList(new ArrayList<MusicOnLineInfo>());
        /**
         * 在线歌曲列表Map
         */
        private HashMap<String, MusicOnLineInfo> onlineMap = new HashMap<>();
        /**
         * 同一文件夹下的文件信息，进行本地文件信息访问
         */
        private HashMap<String, List<MusicFileInfo>> folderSongs = new HashMap<>();
        /**
         * 文件夹数据列表
         */
        private List<MusicFolderInfo> folders = Collections
                .synchronizedList(new ArrayList<MusicFolderInfo>());

        public MusicCache() {
        }

        /**
         * Duplicate paths are ignored, so the first song for a path wins. URL songs stay out of
         * songPathMap, playableSongs and the artist and album indexes.
         */
        private void addSong(MusicFileInfo song) {
            if (song == null) {
                return;
            }
            String path = song.getMusicPath();
            // 判断是否有重复
            if (songPathMap.containsKey(path)) {
                return;
            }

            allSongs.add(song);
            if (!AppUtils.isUrl(path)) {
                songPathMap.put(path, song);
                playableSongs.add(song);
                // 自动修复的歌名
                String[] songInfo = MusicTitleParser.getTitleArtist(song);
                // 没有封面，或封面为网络图片
                if (TextUtils.isEmpty(song.getMusicImagePath())
                        || song.getMusicImagePath().contains("http")) {
                    // Counts a song as missing an image when its image path is empty or contains
                    // "http".
                    missingImageCount++;
                }
                if (songInfo != null) {
                    songFixMap.put(song, songInfo);
                }
            }

            String key;
            // An empty or non-numeric artist ID registers the song as an online entry. A numeric
            // one indexes it by "musicName_artist".
            if (TextUtils.isEmpty(song.getArtistID())
                    || !TextUtils.isDigitsOnly(song.getArtistID())) {
                // add online info
                MusicOnLineInfo onlineInfo = new MusicOnLineInfo();
                onlineInfo.setMusicName(song.getMusicName());
                onlineInfo.setMusicImagePath(song.getMusicImagePath());
                onlineInfo.setMusicServerPath(song.getMusicPath());
                onlineInfo.setMusicFilePath(song.getMusicPath());
                onlineInfo.setAlbumInfo(song.getAlbumInfo());
                onlineInfo.setArtistInfo(song.getArtistInfo());
                onlineInfo.setMusicImageLocalPath(song.getMusicImagePath());
                onlineInfo.setId(song.getSongID());
                onlineInfo.setProgress(0);
                onlineInfo.setMusicDuration(song.getDuration());
                onlineInfo.setState(1);
                MusicDataManager.getInstance().putOnlineSong(onlineInfo);
            } else {
                key = buildOnlineKey(song.getMusicName(), song.getArtist());
                songByRealName.put(key, song);
            }

            if (!AppUtils.isUrl(path)) {
                MusicArtistInfo artist = song.getArtistInfo();
                MusicAlbumInfo album = song.getAlbumInfo();
                if (artist != null) {
                    // 添加到歌手分类
                    MusicArtistInfo info = new MusicArtistInfo();
                    info.setArtistId(artist.getArtistId());
                    info.setArtistName(artist.getArtistName());
                    info.setArtistImagePath(artist.getArtistImagePath());
                    info.setArtistBigImagePath(artist.getArtistBigImagePath());
                    song.setArtistInfo(info);
                    key = info.getArtistName();
                    if (!artistMap.containsKey(key)) {
                        artistList.add(info);
                        artistMap.put(song.getArtist(), info);
                    }
                    addToArtist(song.getArtist(), song);
                }

                if (album != null) {
                    // 添加到专辑类别
                    MusicAlbumInfo albumInfo = new MusicAlbumInfo();
                    albumInfo.setAlbumId(album.getAlbumId());
                    albumInfo.setAlbumName(album.getAlbumName());
                    albumInfo.setImagePath(album.getImagePath());
                    albumInfo.setBigImagePath(album.getBigImagePath());
                    song.setAlbumInfo(albumInfo);
                    key = albumInfo.getAlbumName();
                    if (!albumMap.containsKey(key)) {
                        albumList.add(albumInfo);
                        albumMap.put(song.getAlbum(), albumInfo);
                    }
                    addToAlbum(song.getAlbum(), song);
                }
            }
        }

        /**
         * 把修改后的信息同步到播放队列中的同一首歌曲
         *
         * @param sourceInfo 原本信息
         */
        private void applyFixedInfoToAll(MusicFileInfo sourceInfo, String titleFix,
                                         String artistFix, String artistName, String saveAlbumID, String saveAlbumName) {

            // A song can be in the queue and in playQueueMap as the same object. Applying the same
            // values twice changes nothing further.
            for (MusicFileInfo song : playQueue) {
                if (song.getSongID() == sourceInfo.getSongID()) {
                    applyFixedInfo(song, titleFix, artistFix, artistName, saveAlbumID, saveAlbumName);
                }
            }
            if (playQueueMap.containsKey(sourceInfo.getMusicPath())) {
                MusicFileInfo sourceSong = playQueueMap.get(sourceInfo.getMusicPath());
                applyFixedInfo(sourceSong, titleFix, artistFix, artistName, saveAlbumID, saveAlbumName);
            }
        }

        /**
         * 从所有列表中删除歌曲
         *
         * @param song
         */
        private void removeFromAll(MusicFileInfo song) {
            if (song == null) {
                return;
            }
            String key = song.getMusicPath();
            // Only songs known by path are removed here, so URL songs never are. The categories go
            // away once both recent lists are empty.
            MusicFileInfo cacheSong = songPathMap.get(key);
            if (cacheSong != null) {
                allSongs.remove(cacheSong);
                playableSongs.remove(cacheSong);
                songPathMap.remove(key);
                key = buildOnlineKey(cacheSong.getMusicRealName(), cacheSong.getArtist());
                songByRealName.remove(key);
                // 从所有最近播放列表中删除歌曲
                recentSongs.remove(cacheSong);
                recentSongMap.remove(cacheSong.getMusicPath());
                recentPlayList.remove(cacheSong);
                clearCategories();
            }
        }

        /**
         * 从歌手列表中删除歌手
         *
         * @param artistInfo
         */
        private void removeArtist(MusicArtistInfo artistInfo) {
            if (artistInfo == null) {
                return;
            }
            artistList.remove(artistInfo);
            artistMap.remove(artistInfo.getArtistName());
            artistSongsMap.remove(artistInfo.getArtistName());
        }

        private void updateSongAlbumEntry(long songId, String oldAlbumName, String mAlbumId,
                                          String mAlbumName) {
            // Moves the song out of its old album bucket and puts it first in the new one, with a
            // new album info that keeps the old pictures. An emptied old album is removed from
            // every album index.
            MusicFileInfo newSong = null;
            if (albumSongsMap.containsKey(oldAlbumName)) {
                List<MusicFileInfo> songs = albumSongsMap.get(oldAlbumName);
                Iterator<MusicFileInfo> iterator = songs.iterator();
                while (iterator.hasNext()) {
                    MusicFileInfo song = iterator.next();
                    if (song.getSongID() == songId) {
                        song.setmFixAlbumId(mAlbumId);
                        song.setmFixAlbumName(mAlbumName);
                        MusicAlbumInfo albumInfo = new MusicAlbumInfo();
                        albumInfo.setAlbumId(mAlbumId);
                        albumInfo.setAlbumName(mAlbumName);
                        albumInfo.setImagePath(song.getAlbumInfo().getImagePath());
                        albumInfo.setBigImagePath(song.getAlbumInfo().getBigImagePath());
                        song.setAlbumInfo(albumInfo);
                        newSong = song;
                        iterator.remove();
                        continue;
                    }
                }
                if (songs.size() == 0) {
                    albumSongsMap.remove(oldAlbumName);
                    Iterator<MusicAlbumInfo> infoIterator = albumList
                            .iterator();
                    while (infoIterator.hasNext()) {
                        MusicAlbumInfo info = infoIterator.next();
                        if (TextUtils.equals(info.getAlbumName(), oldAlbumName)) {
                            infoIterator.remove();
                        }
                    }
                    if (albumMap.containsKey(oldAlbumName)) {
                        albumMap.remove(oldAlbumName);
                    }
                }
            }
            List<MusicFileInfo> lstSongs = new ArrayList<>();
            if (newSong != null) {
                lstSongs.add(newSong);
            }
            if (albumSongsMap.containsKey(mAlbumName)) {
                lstSongs.addAll(albumSongsMap.get(mAlbumName));
            }
            albumSongsMap.put(mAlbumName, lstSongs);
            boolean isExit = false;
            for (MusicAlbumInfo info : albumList) {
                if (TextUtils.equals(info.getAlbumName(), mAlbumName)) {
                    isExit = true;
                }
            }
            if (!isExit && newSong != null && newSong.getAlbumInfo() != null) {
                albumList.add(newSong.getAlbumInfo());
            }
            if (!albumMap.containsKey(mAlbumName)
                    && newSong != null && newSong.getAlbumInfo() != null) {
                albumMap.put(mAlbumName, newSong.getAlbumInfo());
            }
        }

        private void updateSongArtistEntry(long songId, String oldArtistName, String mArtistId,
                                           String mArtistName) {
            // Same move for the artist, with the same removal of an emptied old artist.
            MusicFileInfo newSong = null;
            if (artistSongsMap.containsKey(oldArtistName)) {
                List<MusicFileInfo> songs = artistSongsMap.get(oldArtistName);
                Iterator<MusicFileInfo> iterator = songs.iterator();
                while (iterator.hasNext()) {
                    MusicFileInfo song = iterator.next();
                    if (song.getSongID() == songId) {
                        song.setFixArtistId(mArtistId);
                        song.setmFixArtistName(mArtistName);
                        MusicArtistInfo artistInfo = new MusicArtistInfo();
                        artistInfo.setArtistId(mArtistId);
                        artistInfo.setArtistName(mArtistName);
                        artistInfo.setArtistImagePath(song.getArtistInfo()
                                .getArtistImagePath());
                        artistInfo.setArtistBigImagePath(song.getArtistInfo()
                                .getArtistBigImagePath());
                        song.setArtistInfo(artistInfo);
                        newSong = song;
                        iterator.remove();
                        continue;
                    }
                }
                if (songs.size() == 0) {
                    // 原歌手下已没有歌曲，移除该歌手
                    Iterator<MusicArtistInfo> infoIterator = artistList
                            .iterator();
                    while (infoIterator.hasNext()) {
                        MusicArtistInfo info = infoIterator.next();
                        if (TextUtils.equals(info.getArtistName(), oldArtistName)) {
                            DebugLog.infoLog("mAllMusicArtistList", "移除:" + info.getArtistName());
                            infoIterator.remove();
                        }
                    }
                    if (artistMap.containsKey(oldArtistName)) {
                        artistMap.remove(oldArtistName);
                    }
                    artistSongsMap.remove(oldArtistName);
                }
            }
            List<MusicFileInfo> lstSongs = new ArrayList<>();
            if (newSong != null) {
                lstSongs.add(newSong);
            }
            if (artistSongsMap.containsKey(mArtistName)) {
                List<MusicFileInfo> songList = artistSongsMap
                        .get(mArtistName);
                if (songList != null && songList.size() > 0) {
                    lstSongs.addAll(songList);
                }
            }
            artistSongsMap.put(mArtistName, lstSongs);
            boolean isExit = false;
            for (MusicArtistInfo info : artistList) {
                if (TextUtils.equals(info.getArtistName(), mArtistName)) {
                    isExit = true;
                }
            }
            if (!isExit && newSong != null && newSong.getArtistInfo() != null) {
                artistList.add(newSong.getArtistInfo());
            }
            if (!artistMap.containsKey(mArtistName)
                    && newSong != null && newSong.getArtistInfo() != null) {
                artistMap.put(mArtistName, newSong.getArtistInfo());
            }
        }

        /**
         * 修改歌曲的歌名、歌手和专辑，并保存到数据库
         *
         * @param songLst
         * @param mTitleValue
         * @param mArtistValue
         * @param mAlbumValue
         */
        public void applySongEdit(List<MusicFileInfo> songLst,
                                  String mTitleValue, String mArtistValue, String mAlbumValue) {
            // Expects a non-empty list. The database is written first, and the caches change only
            // if that write succeeds. Only the first song drives the artist, album and in-memory
            // updates.
            DebugLog.debugLog("MusicData", "onMusicPlayCallBack-------111");
            MusicFileInfo song = songLst.get(0);
            MusicArtistInfo artistInfo = song.getArtistInfo();
            MusicAlbumInfo albumInfo = song.getAlbumInfo();
            String oldArtistName = artistInfo != null ? artistInfo.getArtistName() : null;
            String oldAlbumName = albumInfo != null ? albumInfo.getAlbumName() : null;
            DebugLog.debugLog("MusicData", "onMusicPlayCallBack-------222");
            if (artistInfo != null && albumInfo != null) {
                if (!MusicDataProvider.getInstance().fixMusicInfoBatch(
                        songLst, mTitleValue, mArtistValue, mAlbumValue)) {
                    DebugLog.infoLog("INFO", "编辑失败song");
                } else {
                    DebugLog.debugLog("MusicData", "onMusicPlayCallBack-------333");
                    String artistId = MusicDataProvider.getInstance().getArtistIdByName(mArtistValue);
                    String albumId = MusicDataProvider.getInstance().getAlbumIdByName(mAlbumValue);
                    updateSongArtistEntry(song.getSongID(), oldArtistName, artistId, mArtistValue);
                    updateSongAlbumEntry(song.getSongID(), oldAlbumName, albumId, mAlbumValue);
                    updateSongInMemory(song.getSongID(), mTitleValue, artistId, mArtistValue,
                            albumId, mAlbumValue);
                    // Alarms that use this path get the new title and artist.
                    writeAlbumTag(song.getMusicPath(), mTitleValue, mArtistValue);
                    applyFixedInfoToAll(song, mTitleValue, artistId, mArtistValue, albumId, mAlbumValue);
                    applyFixedInfoToPlayLists(songLst.get(0), mTitleValue, artistId, mArtistValue,
                            albumId, mAlbumValue);
                    sortAllLists();
                }
            }
        }

        private void writeAlbumTag(String musicPath, String musicName, String artistName) {
            AlarmController.getInstance().updateMusicInfo(musicPath, musicName, artistName);
        }

        private MusicFileInfo updateSongInMemory(long songId, String title, String artistId,
                                                 String artistName, String albumId, String albumName) {
            // Updates the first song with this ID and re-puts it in songPathMap.
            int size = allSongs.size();
            for (int i = 0; i < size; i++) {
                MusicFileInfo song = allSongs.get(i);
                if (songId != song.getSongID()) {
                    continue;
                }
                song.setmFixName(title);
                song.setMusicName(title);
                song.setFixArtistId(artistId);
                song.setmFixArtistName(artistName);
                song.setmFixAlbumId(albumId);
                song.setmFixAlbumName(albumName);
                MusicArtistInfo artistInfo = song.getArtistInfo();
                MusicAlbumInfo albumInfo = song.getAlbumInfo();
                artistInfo.setArtistId(artistId);
                artistInfo.setArtistName(artistName);
                albumInfo.setAlbumId(albumId);
                albumInfo.setAlbumName(albumName);
                songPathMap.put(song.getMusicPath(), song);
                DebugLog.infoLog("updateSongMerroy", "updateSongMerroy=" + song.toString());
                return song;
            }
            return null;
        }

        private void setPlayListCover(long playListId, String imgPath) {
            // A null image path is ignored. The playlist must be cached, because it is
            // dereferenced.
            if (imgPath == null) {
                return;
            }
            MusicPlayListInfo playListInfo = playListMap.get(playListId);
            playListInfo.setImageRefPath(imgPath);
            for (MusicPlayListInfo mPlayListInfo : playLists) {
                if (mPlayListInfo.getPlayListId() == playListId) {
                    mPlayListInfo.setImageRefPath(imgPath);
                }
            }
            MusicDataProvider.getInstance().savePlayList(playListInfo);
        }

        /**
         * 设置歌手图片，bigImagePath为null时使用smallImagePath
         *
         * @param artistName
         * @param smallImagePath
         * @param bigImagePath
         */
        private void setArtistCover(String artistName, String smallImagePath, String bigImagePath) {
            if (artistName == null || smallImagePath == null) {
                return;
            }
            if (bigImagePath == null) {
                bigImagePath = smallImagePath;
            }
            // Each song carries its own copy of the artist info (see addSong), so the picture has
            // to be written to the map entry, the list, the artist's songs, all songs and the
            // queue one by one. The artist name must be cached and must have a bucket in
            // artistSongsMap, because both are dereferenced.
            MusicArtistInfo artistInfo = artistMap.get(artistName);
            artistInfo.setArtistImagePath(smallImagePath);
            artistInfo.setArtistBigImagePath(bigImagePath);
            for (MusicArtistInfo info : artistList) {
                if (info != null && TextUtils.equals(info.getArtistName(), artistName)) {
                    info.setArtistImagePath(smallImagePath);
                    info.setArtistBigImagePath(bigImagePath);
                }
            }
            List<MusicFileInfo> mSongList = MusicDataManager.getInstance().getArtistSongsMap()
                    .get(artistName);
            for (MusicFileInfo song : mSongList) {
                song.getArtistInfo().setArtistImagePath(smallImagePath);
                song.getArtistInfo().setArtistBigImagePath(bigImagePath);
            }
            for (MusicFileInfo song : allSongs) {
                if (TextUtils.equals(song.getArtist(), artistName)) {
                    song.getArtistInfo().setArtistImagePath(smallImagePath);
                    song.getArtistInfo().setArtistBigImagePath(bigImagePath);
                }
            }
            List<MusicFileInfo> queue = MusicDataManager.this.getPlayQueue();
            for (MusicFileInfo song : queue) {
                if (TextUtils.equals(song.getArtist(), artistName)) {
                    song.getArtistInfo().setArtistImagePath(smallImagePath);
                    song.getArtistInfo().setArtistBigImagePath(bigImagePath);
                }
            }

            // 保存到数据库
            MusicDataProvider.getInstance().updateArtistPictures(artistName, smallImagePath,
                    bigImagePath);
        }

        /**
         * 修改歌手名并保存到数据库
         *
         * @param songs
         */
        private void applyArtistEdit(List<MusicFileInfo> songs, String fixedArtist) {
            // Expects a non-empty list. Returns without changes when the first song's artist is
            // not cached or when the database write fails.
            MusicFileInfo firstSong = songs.get(0);
            MusicArtistInfo info = artistMap.get(firstSong.getArtistInfo().getArtistName());
            if (info == null) {
                return;
            }

            boolean isSuccess = MusicDataProvider.getInstance().fixMusicInfoBatch(
                    songs, null, fixedArtist, null);
            if (!isSuccess) {
                DebugLog.infoLog("INFO", "编辑失败artist");
                return;
            }
            String newArtistId = MusicDataProvider.getInstance().getArtistIdByName(fixedArtist);
            renameArtistEntry(info, newArtistId, fixedArtist);
            applyFixedInfoToAll(firstSong, null, newArtistId, fixedArtist, null, null);
            for (MusicFileInfo song : songs) {
                applyFixedInfoToAll(song, null, newArtistId, fixedArtist, null, null);
                applyFixedInfoToPlayLists(song, null, newArtistId, fixedArtist, null, null);
            }
            sortAllLists();
        }

        /**
         * 修改歌手名
         * 新歌手已存在时合并到该歌手下
         *
         * @param artistInfo
         * @param newAristId
         * @param newAritstName
         */
        public void renameArtistEntry(MusicArtistInfo artistInfo, String newAristId,
                                      String newAritstName) {
            // Merges into an existing artist of the new name. The old entry leaves the list and
            // the map, and its songs go ahead of the new name's songs with their ID and name
            // rewritten.
            String oldAristName = artistInfo.getArtistName();
            DebugLog.infoLog("AAAAA", "oldAristNam=" + oldAristName + "   newAritstName="
                    + newAritstName);
            boolean isCreated = false;
            Iterator<MusicArtistInfo> iterator = artistList.iterator();
            while (iterator.hasNext()) {
                MusicArtistInfo oArtistInfo = iterator.next();
                if (TextUtils.equals(oArtistInfo.getArtistName(), newAritstName)) {
                    isCreated = true;
                } else if (TextUtils.equals(oArtistInfo.getArtistName(), oldAristName)) {
                    iterator.remove();
                }
            }
            if (!isCreated) {
                MusicArtistInfo songArtist = new MusicArtistInfo();
                songArtist.setArtistId(newAristId);
                songArtist.setArtistName(newAritstName);
                songArtist.setArtistBigImagePath(artistInfo.getArtistBigImagePath());
                songArtist.setArtistImagePath(artistInfo.getArtistImagePath());
                artistList.add(songArtist);
            }
            if (!artistMap.containsKey(newAritstName)) {
                MusicArtistInfo musifoArtist = new MusicArtistInfo();
                musifoArtist.setArtistId(newAristId);
                musifoArtist.setArtistName(newAritstName);
                musifoArtist.setArtistBigImagePath(artistInfo.getArtistBigImagePath());
                musifoArtist.setArtistImagePath(artistInfo.getArtistImagePath());
                artistMap.put(newAritstName, musifoArtist);
            }
            if (artistMap.containsKey(oldAristName)) {
                artistMap.remove(oldAristName);
            }
            List<MusicFileInfo> lstSongs = new ArrayList<>();
            if (artistSongsMap.containsKey(oldAristName)) {
                List<MusicFileInfo> oldSongList = artistSongsMap
                        .get(oldAristName);
                if (oldSongList != null && oldSongList.size() > 0) {
                    for (MusicFileInfo song : oldSongList) {
                        song.setFixArtistId(newAristId);
                        song.setArtistID(newAristId);
                        song.setArtistName(newAritstName);
                        song.setmFixArtistName(newAritstName);
                    }
                    lstSongs.addAll(oldSongList);
                }
                artistSongsMap.remove(oldAristName);
            }
            if (artistSongsMap.containsKey(newAritstName)) {
                List<MusicFileInfo> newSongList = artistSongsMap
                        .get(newAritstName);
                if (newSongList != null && newSongList.size() > 0) {
                    for (MusicFileInfo song : newSongList) {
                        song.setFixArtistId(newAristId);
                        song.setmFixArtistName(newAritstName);
                        song.setArtistName(newAritstName);
                        song.setArtistID(newAristId);
                    }
                    lstSongs.addAll(newSongList);
                }

            }
            if (lstSongs != null) {
                artistSongsMap.put(newAritstName, lstSongs);
            }
        }

        /******************************* 修改专辑 *******************************/
        /**
         * 设置专辑图片
         *
         * @param albumName
         * @param smallImagePath
         * @param bigImagePath
         */
        private void setAlbumCover(String albumName, String smallImagePath, String bigImagePath) {
            if (albumName == null || smallImagePath == null) {
                return;
            }
            if (bigImagePath == null) {
                bigImagePath = smallImagePath;
            }
            // Works like setArtistCover. In addition, every song of the album gets the big image
            // as its song image, saved per song.
            MusicAlbumInfo albumInfo = albumMap.get(albumName);
            albumInfo.setImagePath(smallImagePath);
            albumInfo.setBigImagePath(bigImagePath);
            for (MusicAlbumInfo info : albumList) {
                if (TextUtils.equals(info.getAlbumName(), albumName)) {
                    info.setImagePath(smallImagePath);
                    info.setBigImagePath(bigImagePath);
                }
            }
            List<MusicFileInfo> mSongList = albumSongsMap.get(albumName);
            for (MusicFileInfo song : mSongList) {
                if (TextUtils.equals(song.getAlbum(), albumName)) {
                    song.getAlbumInfo().setImagePath(smallImagePath);
                    song.getAlbumInfo().setBigImagePath(bigImagePath);
                }
            }
            for (MusicFileInfo song : allSongs) {
                if (TextUtils.equals(song.getAlbum(), albumName)) {
                    song.setMusicImagePath(bigImagePath);
                    song.getAlbumInfo().setImagePath(smallImagePath);
                    song.getAlbumInfo().setBigImagePath(bigImagePath);
                    MusicDataProvider.getInstance().updateMusicImage(song);
                }
            }
            List<MusicFileInfo> queue = MusicDataManager.this.getPlayQueue();
            for (MusicFileInfo song : queue) {
                if (TextUtils.equals(song.getAlbum(), albumName)) {
                    song.setMusicImagePath(bigImagePath);
                    song.getAlbumInfo().setImagePath(smallImagePath);
                    song.getAlbumInfo().setBigImagePath(bigImagePath);
                }
            }

            // 保存到数据库中
            MusicDataProvider.getInstance().updateAlbumPictures(albumName, smallImagePath,
                    bigImagePath);
        }

        /**
         * 删除专辑
         */
        private void removeAlbum(MusicAlbumInfo albumInfo) {
            if (albumInfo == null) {
                return;
            }

            albumList.remove(albumInfo);
            albumMap.remove(albumInfo.getAlbumName());
            albumSongsMap.remove(albumInfo.getAlbumName());
        }

        /**
         * 修改专辑内所有歌曲的专辑名并保存到数据库
         *
         * @param songs
         */
        public void applyAlbumEdit(List<MusicFileInfo> songs, String fixedAlbum) {
            // Returns without changes when the first song has no album info or when the database
            // write fails.
            MusicAlbumInfo info = songs.get(0).getAlbumInfo();
            if (info == null) {
                return;
            }
            // 更新数据库，更新文件
            boolean isSuccess = MusicDataProvider.getInstance().fixMusicInfoBatch(
                    songs, null, null, fixedAlbum);
            if (!isSuccess) {
                DebugLog.infoLog("INFO", "编辑失败");
                return;
            }
            String newAlbumId = MusicDataProvider.getInstance().getAlbumIdByName(fixedAlbum);
            renameAlbumEntry(info, newAlbumId, fixedAlbum);
            for (MusicFileInfo song : songs) {
                applyFixedInfoToAll(song, null, null, null, newAlbumId, fixedAlbum);
                applyFixedInfoToPlayLists(song, null, null, null, newAlbumId, fixedAlbum);
            }
            sortAllLists();
        }

        /**
         * 修改专辑名
         * 新专辑已存在时合并到该专辑下
         *
         * @param albumInfo
         * @param newAlbumId
         * @param newAblumName
         */
        private void renameAlbumEntry(MusicAlbumInfo albumInfo, String newAlbumId,
                                      String newAblumName) {
            // Works like renameArtistEntry, but the merged bucket goes through removeInvalidSongs,
            // which drops missing files and keeps only the highest ID per path.
            String oldAblumName = albumInfo.getAlbumName();
            boolean isCreated = false;
            Iterator<MusicAlbumInfo> iterator = albumList.iterator();
            while (iterator.hasNext()) {
                MusicAlbumInfo mAlbumInfo = iterator.next();
                if (TextUtils.equals(mAlbumInfo.getAlbumName(), newAblumName)) {
                    DebugLog.infoLog("移除当前专辑列表", mAlbumInfo.getAlbumName());
                    isCreated = true;
                } else if (TextUtils.equals(mAlbumInfo.getAlbumName(), oldAblumName)) {
                    iterator.remove();
                }
            }
            if (!isCreated) {
                MusicAlbumInfo mAlbumInfo = new MusicAlbumInfo();
                mAlbumInfo.setAlbumId(newAlbumId);
                mAlbumInfo.setAlbumName(newAblumName);
                mAlbumInfo.setImagePath(albumInfo.getImagePath());
                mAlbumInfo.setBigImagePath(albumInfo.getBigImagePath());
                albumList.add(mAlbumInfo);
            }
            if (!albumMap.containsKey(newAblumName)) {
                MusicAlbumInfo mAlbumInfo = new MusicAlbumInfo();
                mAlbumInfo.setAlbumId(newAlbumId);
                mAlbumInfo.setAlbumName(newAblumName);
                mAlbumInfo.setImagePath(albumInfo.getImagePath());
                mAlbumInfo.setBigImagePath(albumInfo.getBigImagePath());
                albumMap.put(newAblumName, mAlbumInfo);
            }
            if (albumMap.containsKey(oldAblumName)) {
                albumMap.remove(oldAblumName);
            }
            List<MusicFileInfo> lstSongs = new ArrayList<>();
            if (albumSongsMap.containsKey(oldAblumName)) {
                List<MusicFileInfo> oldSongList = albumSongsMap
                        .get(oldAblumName);
                if (oldSongList != null && oldSongList.size() > 0) {
                    for (MusicFileInfo song : oldSongList) {
                        song.setmFixAlbumId(newAlbumId);
                        song.setAlbumID(newAlbumId);
                        song.setAlbumName(newAblumName);
                        song.setmFixAlbumName(newAblumName);
                    }
                    lstSongs.addAll(oldSongList);
                }
                albumSongsMap.remove(oldAblumName);

            }
            if (albumSongsMap.containsKey(newAblumName)) {
                List<MusicFileInfo> newSongList = albumSongsMap
                        .get(newAblumName);
                if (newSongList != null && newSongList.size() > 0) {
                    for (MusicFileInfo song : newSongList) {
                        song.setmFixAlbumId(newAlbumId);
                        song.setAlbumID(newAlbumId);
                        song.setAlbumName(newAblumName);
                        song.setmFixAlbumName(newAblumName);
                    }
                    lstSongs.addAll(newSongList);
                }
            }
            if (lstSongs != null) {
                MusicDataManager.this.removeInvalidSongs(lstSongs, null, null);
                albumSongsMap.put(newAblumName, lstSongs);
            }
        }

        /**
         * 清除歌曲相关数据
         */
        private void clearAll() {
            // Playlists, the queue, the recent lists and songFixMap are not cleared here.
            // rebuildSongCache clears the queue separately.
            allSongs.clear();
            playableSongs.clear();
            songPathMap.clear();
            songByRealName.clear();
            artistList.clear();
            artistMap.clear();
            albumList.clear();
            albumMap.clear();
            artistSongsMap.clear();
            albumSongsMap.clear();
            pathSet.clear();
            songIds.clear();
            onlineInfoMap.clear();
            favoriteSongs.clear();
            favoriteMap.clear();
            folderSongs.clear();
            folders.clear();
        }

        private void addToArtist(String name, MusicFileInfo song) {
            if (song == null) {
                return;
            }
            List<MusicFileInfo> songs = artistSongsMap.get(name);
            if (songs == null) {
                songs = new ArrayList<>();
                artistSongsMap.put(name, songs);
            }
            songs.add(song);
        }

        /**
         * 重置队列
         *
         * @param playLists
         */
        private void setQueue(final List<MusicFileInfo> playLists) {
            // A null or empty list is ignored. The queue becomes a plain ArrayList copy, and the
            // caller's list is written to the database on a background thread.
            if (playLists != null && !playLists.isEmpty()) {
                this.playQueue = new ArrayList<>(playLists);
                playQueueMap.clear();
                for (int i = 0; i < playQueue.size(); i++) {
                    MusicFileInfo song = playQueue.get(i);
                    playQueueMap.put(song.getMusicPath(), song);
                }

                AsyncThreads.postToAsync(new Runnable() {
                    @Override
                    public void run() {
                        MusicDataProvider.getInstance().replacePlayingList(playLists);
                    }
                });
            }
        }

        private void addToAlbum(String name, MusicFileInfo song) {
            if (song == null) {
                return;
            }
            List<MusicFileInfo> songs = albumSongsMap.get(name);
            if (songs == null) {
                songs = new ArrayList<>();
                albumSongsMap.put(name, songs);
            }
            songs.add(song);
        }

        /**
         * Works on a copy and swaps it in; the entry at this index is removed only if its ID
         * matches. The path leaves playQueueMap either way, and an emptied queue is flagged as
         * changed.
         */
        private void removeQueueItem(MusicFileInfo song, int index) {
            if (song == null) {
                return;
            }
            List<MusicFileInfo> lst = new ArrayList<>(playQueue);
            MusicFileInfo item = null;
            if (lst.size() > index) {
                item = lst.get(index);
            }
            if (item != null && item.getSongID() == song.getSongID()) {
                lst.remove(index);
            }
            // 更新播放列表
            if (lst == null || lst.isEmpty()) {
                playQueue.clear();
            } else {
                playQueue = lst;
            }
            playQueueMap.remove(song.getMusicPath());
            if (playQueue == null || playQueue.isEmpty()) {
                MusicGlobals.getSecondaryHelper().setQueueChanged(true);
            }
        }

        /**
         * 在队尾等待播放
         *
         * @param song
         */
        private void addPendingSong(MusicFileInfo song) {
            // No duplicate check is made; a path queued twice keeps a single map entry.
            playQueue.add(song);
            DebugLog.debugLog("online", "add == " + song.getMusicName());
            playQueueMap.put(song.getMusicPath(), song);
        }

        /**
         * 插队队列开始
         *
         * @param song
         */
        private void enqueueFirst(MusicFileInfo song) {
            // Same as addPendingSong, but inserted at index 0.
            playQueue.add(0, song);
            playQueueMap.put(song.getMusicPath(), song);
        }

        /**
         * One-shot: currentSong is cleared whenever it was set. Returns -1 when it is unset or no
         * longer queued.
         */
        private int indexOfCurrent() {
            int nCurrentIndex = -1;
            if (currentSong != null) {
                String path = currentSong.getMusicPath();
                for (int i = 0; i < playQueue.size(); i++) {
                    if (playQueue.get(i) == null) {
                        continue;
                    }
                    if (TextUtils.equals(path, playQueue.get(i).getMusicPath())) {
                        nCurrentIndex = i;
                        break;
                    }
                }
                setCurrentSong((MusicFileInfo) null);
            }
            return nCurrentIndex;
        }

        public void setCurrentSong(MusicFileInfo musicFile) {
            this.currentSong = musicFile;
        }

        /**
         * The queue is always empty after clear(), so the player is always told that the queue
         * changed.
         */
        private void clearQueue() {
            if (playQueue != null) {
                playQueue.clear();
            }

            playQueueMap.clear();
            if (playQueue == null || playQueue.isEmpty()) {
                MusicGlobals.getSecondaryHelper().setQueueChanged(true);
            }
        }

        /************************ 歌单缓存 *****************************/
        private void loadPlayLists(List<MusicPlayListInfo> lstPlayLists) {
            if (lstPlayLists != null) {
                MusicPlayListInfo tempList = null;
                MusicPlayListInfo tempList2 = null;
                for (MusicPlayListInfo listInfo : lstPlayLists) {
                    long playListId = listInfo.getPlayListId();
                    // Playlists whose ID is already cached are skipped.
                    if (!playListMap.containsKey(playListId)) {
                        playLists.add(listInfo);
                        playListMap.put(playListId, listInfo);
                    }
                }
                //获取用户自定义的默认歌单
                long mPlayListId = MusicPreferences.getDefault().getLong(
                        "key_default_playlist_id", -1L);
                MusicPlayListInfo defaultPList = playListMap.get(mPlayListId);
                // If the stored default playlist ID points to a cached list whose order is above
                // 0, the saved order (mode 4) is kept and the pinning below is skipped.
                if (defaultPList != null && defaultPList.getPlayListOrder() > 0) {//说明之前有自定义过默认歌单
                    PlaylistOrder.applyPlayModeById(4, playLists);
                } else {
                    PlaylistOrder.applyPlayModeById(1, playLists);
                    for (MusicPlayListInfo item : playLists) {
                        if (item.getPlayListType() == 1) {
                            tempList = item;
                        }
                        if (item.getPlayListType() == 2) {
                            tempList2 = item;
                        }
                    }
                    // After the mode-1 sort, the last type-2 list is moved to the front and then
                    // the last type-1 list goes in front of it, so type 1 ends up first and type 2
                    // second. Example: [X, A(type 2), B(type 1)] becomes [B, A, X]. When none was
                    // found, remove(null) removes nothing unless the list holds a null.
                    playLists.remove(tempList);
                    playLists.remove(tempList2);
                    if (tempList2 != null) {
                        playLists.add(0, tempList2);
                    }
                    if (tempList != null) {
                        playLists.add(0, tempList);
                    }
                }
            }
        }

        private void clearPlayLists() {
            if (playLists != null) {
                playLists.clear();
            }
            if (playListMap != null) {
                playListMap.clear();
            }
        }

        private void clearPlayListSongs() {
            if (playListSongsMap != null) {
                playListSongsMap.clear();
            }
            if (playListIdsByPath != null) {
                playListIdsByPath.clear();
            }
        }

        /**
         * Duplicate paths within a playlist and repeated IDs for a path are ignored.
         */
        private void addToPlayList(long playListId, MusicFileInfo songInfo) {
            if (songInfo == null) {
                return;
            }
            List<MusicFileInfo> songs = playListSongsMap
                    .get(playListId);
            if (songs == null) {
                songs = new ArrayList<>();
                playListSongsMap.put(playListId, songs);
            }
            boolean isInclued = false;
            for (int i = 0; i < songs.size(); i++) {
                MusicFileInfo mTempSong = songs.get(i);
                if (TextUtils.equals(songInfo.getMusicPath(), mTempSong.getMusicPath())) {
                    isInclued = true;
                    break;
                }
            }
            if (!isInclued) {
                songs.add(songInfo);
            }

            List<Long> listGroupIds = playListIdsByPath.get(songInfo.getMusicPath());
            if (listGroupIds == null) {
                listGroupIds = new ArrayList<>();
                playListIdsByPath.put(songInfo.getMusicPath(), listGroupIds);
            }
            boolean isIdInclude = false;
            for (int i = 0; i < listGroupIds.size(); i++) {
                if (playListId == listGroupIds.get(i)) {
                    isIdInclude = true;
                    break;
                }
            }
            if (!isIdInclude) {
                listGroupIds.add(playListId);
            }
        }

        private void addRecent(MusicFileInfo info) {
            if (info == null) {
                return;
            }
            if (categories.isEmpty()) {
                // 添加默认分类：最近播放和最近歌单
                MusicFileListInfo mFileListInfo = new MusicFileListInfo();
                mFileListInfo.setType(2);
                // The categories hold the live recentSongs and recentPlayList lists, so later
                // changes to those lists show up without rebuilding the categories.
                mFileListInfo.setFiles(MusicDataManager.this.getRecentSongs());
                categories.add(mFileListInfo);
                MusicFileListInfo tempInfo = new MusicFileListInfo();
                tempInfo.setType(1);
                tempInfo.setFiles(MusicDataManager.this.getRecentPlayList());
                categories.add(tempInfo);
            }
            // A path seen before moves to the front instead of appearing twice.
            if (recentSongMap.containsKey(info.getMusicPath())) {
                recentSongs.remove(info);
            } else {
                recentSongMap.put(info.getMusicPath(), info);
            }
            recentSongs.add(0, info);
        }

        public void removeRecent(MusicFileInfo songInfo) {
            // Does nothing until the categories exist, that is, before the first addRecent or
            // syncCategories. The loop breaks right after remove() to keep the iterator valid.
            if (songInfo == null ||
                    TextUtils.isEmpty(songInfo.getMusicPath()) || categories.isEmpty()) {
                return;
            }
            for (MusicFileInfo info : recentSongs) {
                if (TextUtils.equals(info.getMusicPath(), songInfo.getMusicPath())) {
                    recentSongs.remove(info);
                    break;
                }
            }
            if (recentSongMap.containsKey(songInfo.getMusicPath())) {
                recentSongMap.remove(songInfo.getMusicPath());
            }
        }

        private void clearRecent() {
            recentSongs.clear();
            recentSongMap.clear();
        }

        /**
         * 向最近播放中添加歌曲，添加到首位（若已存在首先移除再从首位添加）
         *
         * @param song
         */
        private void addToRecentPlayList(MusicFileInfo song) {
            if (song != null) {
                // Every entry with the same path is removed before the song goes to the front.
                Iterator<MusicFileInfo> iterator = recentPlayList
                        .iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        MusicFileInfo info = iterator.next();
                        if (!TextUtils.isEmpty(info.getMusicPath()) &&
                                TextUtils.equals(info.getMusicPath(), song.getMusicPath())) {
                            iterator.remove();
                        }
                    }
                }
                syncCategories();
                recentPlayList.add(0, song);
            }
        }

        /**
         * 分类为空时添加默认分类
         */
        private void syncCategories() {
            // Same two categories as addRecent, holding the live lists.
            if (MusicDataManager.this.cache.categories.isEmpty()) {
                MusicFileListInfo mFileListInfo = new MusicFileListInfo();
                mFileListInfo.setType(2);
                mFileListInfo.setFiles(MusicDataManager.this.getRecentSongs());
                MusicDataManager.this.cache.categories.add(mFileListInfo);
                MusicFileListInfo tempInfo = new MusicFileListInfo();
                tempInfo.setType(1);
                tempInfo.setFiles(MusicDataManager.this.getRecentPlayList());
                MusicDataManager.this.cache.categories.add(tempInfo);
            }
        }

        /**
         * 当内置数据都被清除掉之后移除分类
         */
        private void clearCategories() {
            // The categories are dropped only when both recent lists are empty.
            if (MusicDataManager.this.getRecentSongs().isEmpty() &&
                    MusicDataManager.this.getRecentPlayList().isEmpty()) {
                MusicDataManager.this.cache.categories.clear();
            }
        }

        /***
         * 在线歌曲添加
         * @param songInfo
         */
        private void addOnline(MusicOnLineInfo songInfo) {
            if (songInfo == null) {
                return;
            }
            // Songs without a file path, or with a path already listed, are ignored.
            if (songInfo.getMusicFilePath() != null &&
                    !onlineMap.containsKey(songInfo.getMusicFilePath())) {
                onlineList.add(songInfo);
                onlineMap.put(songInfo.getMusicFilePath(), songInfo);
            }
        }

        /**
         * 移除在线音乐
         * @param songInfo
         */
        private void removeOnline(MusicOnLineInfo songInfo) {
            if (songInfo == null) {
                return;
            }
            onlineList.remove(songInfo);
            if (songInfo.getMusicFilePath() != null) {
                onlineMap.remove(songInfo.getMusicFilePath());
            }
        }

        public void setFolderSongs(HashMap<String, List<MusicFileInfo>> folderSongs) {
            // Null is ignored, and the previous map is kept.
            if (folderSongs != null) {
                this.folderSongs = folderSongs;
            }
        }

        public void setFolders(List<MusicFolderInfo> folders) {
            if (folders != null) {
                this.folders = folders;
            }
        }

        public HashMap<String, List<MusicFileInfo>> getFolderSongs() {
            // Never returns null.
            if (folderSongs == null) {
                folderSongs = new HashMap<>();
            }
            return folderSongs;
        }

        public List<MusicFolderInfo> getFolderList() {
            // Never returns null.
            if (folders == null) {
                folders = new ArrayList<>();
            }
            return folders;
        }
    }

}
