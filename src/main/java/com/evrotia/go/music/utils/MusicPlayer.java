/*
 * A lazily created single wrapper around one MediaPlayer. It plays a content URI, a URL or a local
 * file path, and passes prepared, buffering, completion and info events on to optional listeners.
 * play sets its flags on the calling thread and then sets up the data source on a background
 * thread while holding the player object's lock, the same lock stopPlayback takes. If play paused
 * the secondary helper, stopPlayback(true) later resumes it.
 */
package com.evrotia.go.music.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.task.AsyncThreads;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 音乐播放底层代码
 *
 */

public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    /**
     * Created at most once through double-checked locking on the lock object.
     */
    private static MusicPlayer instance;
    private static Object lock = new Object();//同步锁

    /**
     * Event targets; each callback is passed on only when its field is non-null.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    MediaPlayer.OnInfoListener infoListener;

    private Context context;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String currentPath;
    /**
     * False from play until onPrepared, an error or a failed setup; true otherwise, so isPlaying
     * reports a pending track as playing.
     */
    private boolean prepared = true;
    /**
     * Set when play paused the secondary helper, and cleared once stopPlayback(true) has resumed
     * it.
     */
    private boolean resumeOnStop = false;
    /**
     * Cleared by play and set by stopPlayback; onPrepared starts playback only while it is false.
     */
    private boolean stopped = true;

    private String deviceModel;

    public MusicPlayer() {
        context = MusicGlobals.getAppContext();
        setupPlayer();
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new MusicPlayer();
            }
        }
        return instance;
    }

    /**
     * 是否支持暂停
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying() || !prepared;
    }


    private void setupPlayer() {
        // After an error the player is reset and marked prepared. Returning true marks the error
        // as handled, so MediaPlayer does not go on to call onCompletion.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                prepared = true;
                return true;
            }
        });
        // Read once here and checked by startPlayback on each play.
        deviceModel = Build.MODEL;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
    }


    public void play(final String path, final boolean loop) {
        if (MusicGlobals.getSecondaryHelper().isPlaying()) {
            DebugLog.debugLog("hjf", "playing gomusic");
            MusicGlobals.getSecondaryHelper().pause();
            resumeOnStop = true;
        }
        // Set before the task is posted, so isPlaying already reports true when play returns.
        prepared = false;
        stopped = false;
        AsyncThreads.postToAsync(new Runnable() {
            public void run() {
                synchronized (mediaPlayer) {
                    currentPath = path;
                    startPlayback(path, loop);
                }
            }
        });
    }


    private void startPlayback(String path, boolean loop) {
        try {
            // A reused player must be back in the idle state before it can take a new data source.
            mediaPlayer.reset();
            // On this one device model the player is discarded and replaced. setupPlayer must run
            // again because the listeners were registered on the old instance.
            if ("SM-G3818".equals(deviceModel)) {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                setupPlayer();
            }
            mediaPlayer.setLooping(loop);
            DebugLog.debugLog("hjf", "mMediaPlayer");
            if (path.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else if (AppUtils.isUrl(path)) {
                mediaPlayer.setDataSource(path);
            } else {
                FileInputStream fis = new FileInputStream(path);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (FileNotFoundException ex) {
            prepared = true;
            AsyncThreads.postToMain(new Runnable() {
                public void run() {
                    ToastUtils.showToast(context.getResources().getString(R.string.music_folder_detele), 2000);

                    AsyncThreads.postToAsyncDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicGlobals.getPrimaryHelper().scheduleLoad();
                        }
                    }, 2000L);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            prepared = true;
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLogger.logDebug("onPrepared ");
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        prepared = true;
        if (!stopped) {
            mp.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        AppLogger.logDebug("percent : " + percent);
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLogger.logDebug("");
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void resume() {
        // Continues from the current position.
        AppLogger.logDebug("replay " + mediaPlayer.getCurrentPosition());
        mediaPlayer.start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(mp, what, extra);
        }

        // Returns false so the info is not treated as handled.
        return false;
    }

    public void stop() {
        stopPlayback(true);
    }

    /**
     * The secondary helper resumes its current song only when stopService is true and play had
     * paused it, and only once. Setting stopped keeps a track that is still preparing from starting.
     */
    public void stopPlayback(boolean stopService) {
        if (stopService && resumeOnStop) {
            MusicGlobals.getSecondaryHelper().onMusicPlay(MusicGlobals.getSecondaryHelper().getPlayingIndex(), 6);
            resumeOnStop = false;
        }
        DebugLog.debugLog("hjf", "stop");
        // Example: if stop runs after play but before the setup task, the task still prepares the
        // track, but onPrepared sees stopped true and does not start it. The task also sets
        // currentPath again afterwards.
        synchronized (mediaPlayer) {
            stopped = true;
            mediaPlayer.stop();
            mediaPlayer.reset();
            prepared = true;
            currentPath = null;
        }
    }


    /**
     * 获取当前播放音乐路径
     */
    public String getCurrentPath() {
        // Null after a stop. Between play and its background task it still holds the previous
        // path.
        return currentPath;
    }


    /**
     * Only one prepared listener is kept; a new one replaces the old.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void clearOnPreparedListener() {
        this.preparedListener = null;
    }
}
