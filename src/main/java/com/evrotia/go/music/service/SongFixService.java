package com.evrotia.go.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicIdHolder;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Repairs song titles and artists that MusicTitleParser read from badly tagged songs (for example
 * a title "Artist - Title" taken from the file name). The songs to repair are
 * MusicDataManager.getSongFixMap(): song → {title, artist}.
 * <ul>
 * <li>"SONGFIX_TYPE" 1, first time: the main screen is opened with "song_fix_dialog" so that
 * SongFixDialog asks the user; the dialog binds and calls startFix.</li>
 * <li>"SONGFIX_TYPE" 1 after that: the repair runs silently and its count is posted as a
 * MusicIdHolder event, which the main screen shows.</li>
 * <li>"SONGFIX_TYPE" 2 with "songId" and "fixNames": one newly added song is repaired.</li>
 * </ul>
 */
public class SongFixService extends Service {

    private final SongFixBinder binder = new SongFixBinder();
    private SongFixListener listener;
    private boolean fixing;
    private boolean inBackground;
    private int fixedCount;
    private int totalCount;

    public interface SongFixListener {
        void updateProgress(int fixed, int total, String fileName);

        void setProgressFraction(float fraction);

        void showUpdatingState();

        void onFixFinished();

        void showTotalCount(int count);
    }

    public class SongFixBinder extends Binder {
        public SongFixService getService() {
            return SongFixService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The dialog is gone; a repair still running goes on without reporting to it.
        listener = null;
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? 0 : intent.getIntExtra("SONGFIX_TYPE", 0);
        if (type == 1) {
            onAutoFixRequested();
        } else if (type == 2) {
            fixNewSong(intent.getLongExtra("songId", -1), intent.getStringArrayExtra("fixNames"));
        }
        return START_NOT_STICKY;
    }

    private void onAutoFixRequested() {
        if (fixing) {
            return;
        }
        if (MusicDataManager.getInstance().getSongFixMap().isEmpty()) {
            stopSelf();
            return;
        }
        MusicPreferences prefs = MusicPreferences.getDefault();
        if (!prefs.getBoolean("key_is_shown_song_fix_dialog", false)) {
            // The first time, the user is asked through the dialog on the main screen.
            prefs.putBoolean("key_is_shown_song_fix_dialog", true).apply();
            Intent main = new Intent(getApplicationContext(), GOMusicMainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            main.putExtra("song_fix_dialog", true);
            startActivity(main);
        } else {
            startFix();
        }
    }

    public void setSongFixListener(SongFixListener listener) {
        this.listener = listener;
        inBackground = false;
    }

    /**
     * The dialog was closed with "run in background": progress is no longer reported, only the
     * end.
     */
    public void runInBackground() {
        inBackground = true;
    }

    /**
     * Starts repairing every song of the song-fix map. Called again while a repair runs, it only
     * tells the listener the total.
     */
    public void startFix() {
        if (fixing) {
            if (listener != null) {
                listener.showTotalCount(totalCount);
            }
            return;
        }
        fixing = true;
        final List<Map.Entry<MusicFileInfo, String[]>> entries =
                new ArrayList<>(MusicDataManager.getInstance().getSongFixMap().entrySet());
        totalCount = entries.size();
        fixedCount = 0;
        if (listener != null) {
            listener.showTotalCount(totalCount);
        }
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<MusicFileInfo, String[]> entry : entries) {
                    MusicFileInfo song = entry.getKey();
                    if (fixSong(song, entry.getValue())) {
                        fixedCount++;
                    }
                    MusicDataManager.getInstance().getSongFixMap().remove(song);
                    SongFixListener l = listener;
                    if (l != null && !inBackground) {
                        l.updateProgress(fixedCount, totalCount, new File(song.getMusicPath()).getName());
                    }
                }
                SongFixListener l = listener;
                if (l != null) {
                    l.showUpdatingState();
                }
                MusicDataManager.getInstance().sortAllLists(new MusicDataManager.ProgressListener() {
                    @Override
                    public void onProgress(float percentage) {
                        SongFixListener l = listener;
                        if (l != null && !inBackground) {
                            l.setProgressFraction(percentage);
                        }
                    }
                });
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        finishFix();
                    }
                });
            }
        });
    }

    private void finishFix() {
        fixing = false;
        MusicDataManager.getInstance().refreshAllViews();
        DebugLog.debugLog("songfix", "fixed " + fixedCount + " of " + totalCount);
        if (listener != null) {
            // The dialog shows its own result page.
            listener.onFixFinished();
        } else if (fixedCount > 0) {
            EventBus.getDefault().post(new MusicIdHolder(fixedCount));
        }
        stopSelf();
    }

    private void fixNewSong(final long songId, final String[] names) {
        final MusicFileInfo song = MusicDataManager.getInstance().getSongIdMap().get(songId);
        if (song == null || names == null || names.length < 2) {
            if (!fixing) {
                stopSelf();
            }
            return;
        }
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                final boolean fixed = fixSong(song, names);
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (fixed) {
                            MusicDataManager.getInstance().refreshAllViews();
                            EventBus.getDefault().post(new MusicIdHolder(1));
                        }
                        if (!fixing) {
                            stopSelf();
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the parsed title (names[0]) and artist (names[1]) to the database and the in-memory
     * library. Returns false when the parsed values are the song's own.
     */
    private boolean fixSong(MusicFileInfo song, String[] names) {
        String title = names[0];
        String artist = names[1];
        if (TextUtils.equals(title, song.getMusicName()) && TextUtils.equals(artist, song.getArtist())) {
            return false;
        }
        MusicDataProvider.getInstance().fixMusicInfo(song.getSongID(), title, artist, null);
        MusicDataManager.getInstance().fixMusicInfo(song, title, artist, null);
        AlarmController.getInstance().updateMusicInfo(song.getMusicPath(), title, artist);
        return true;
    }
}
