package com.evrotia.go.music.playservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evrotia.go.music.MusicPlayCallBack;
import com.evrotia.go.music.MusicPlaybackService;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.HeadsetManager;
import com.evrotia.go.music.view.GLMusicMenuContainer;
import com.evrotia.go.music.widget.MusicNotificationActions;
import com.evrotia.go.music.widget.WidgetState;

import java.util.List;

/**
 * Owns the engine (MusicPlayer) and answers MusicPlayerClient through the
 * MusicPlaybackService binder. It also takes the commands of the widget, the notification buttons,
 * the sleep timer and the headset buttons, and sends the widget and player updates.
 */
public class MusicPlayBackService extends Service implements MediaPlayer.OnCompletionListener,
        HeadsetManager.HeadsetListener {

    /**
     * Told by the engine when playback starts and when a track is prepared without starting.
     */
    public interface PlaybackServiceCallback {
        void onPlayStateChanged();
    }

    private static final String ACTION_PLAY = "com.musicplayer.master.action_notification_play_music";
    private static final String ACTION_PRE = "com.musicplayer.master.action_notification_pre_music";
    private static final String ACTION_NEXT = "com.musicplayer.master.action_notification_next_music";
    private static final String ACTION_TIMING_PAUSE =
            "com.musicplayer.master.action_notification_timing_pause_music";

    private MusicPlayer mPlayer;
    private MusicPlayCallBack mCallback;
    /**
     * Set when the engine must load the next track again even if its path is unchanged: after a
     * stop, or when the queue changed under it.
     */
    private boolean mReload;
    private Handler mHandler = new Handler();

    private final PlaybackServiceCallback mServiceCallback = new PlaybackServiceCallback() {
        @Override
        public void onPlayStateChanged() {
            sendUpdates();
        }
    };

    private final Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };

    private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                togglePlayback();
            } else if (ACTION_NEXT.equals(action)) {
                skip(1);
            } else if (ACTION_PRE.equals(action)) {
                skip(-1);
            } else if (ACTION_TIMING_PAUSE.equals(action)) {
                pause();
            }
        }
    };

    private final MusicPlaybackService.MusicPlaybackStub mBinder =
            new MusicPlaybackService.MusicPlaybackStub() {

        @Override
        public void registerCallback(MusicPlayCallBack callback) throws RemoteException {
            mCallback = callback;
            mPlayer.setPlaybackCallback(callback);
        }

        @Override
        public void moveQueueItem(int index, int playlist) throws RemoteException {
            String path = getQueuePath(index);
            if (path != null) {
                mPlayer.setPlaylist(playlist, index);
                mPlayer.playExplicit(path);
            }
        }

        @Override
        public void enqueueTracks(int index, int playlist) throws RemoteException {
            playTrack(index, playlist);
        }

        @Override
        public void play() throws RemoteException {
            MusicPlayBackService.this.pause();
        }

        @Override
        public void pause() throws RemoteException {
            resume();
        }

        @Override
        public void playAt(int position) throws RemoteException {
            long duration = mPlayer.getDuration();
            if (duration > 0) {
                mPlayer.seekToPercent(position / (float) duration);
            }
        }

        @Override
        public void deleteTrack(int index) throws RemoteException {
            playTrack(index, -1);
        }

        @Override
        public void setEqualizerPreset(int mode) throws RemoteException {
            // Repeat off, all and one are the play modes 0, 1 and 3.
            mPlayer.setPlayMode(mode == 2 ? 3 : mode == 1 ? 1 : 0);
        }

        @Override
        public int getState() throws RemoteException {
            if (mPlayer.getCurrentSong() == null) {
                return 0;
            }
            return mPlayer.isPlaying() ? 1 : 2;
        }

        @Override
        public void removeFromQueue(int preset) throws RemoteException {
            mPlayer.usePreset(preset);
        }

        @Override
        public void setRepeatMode(int mode) throws RemoteException {
            mPlayer.setPlayMode(mode);
        }

        @Override
        public void setShuffleEnabled(boolean looping) throws RemoteException {
            if (looping) {
                mPlayer.setPlayMode(3);
            } else if (mPlayer.getPlayMode() == 3) {
                mPlayer.setPlayMode(0);
            }
        }

        @Override
        public void setVolume(float volume) throws RemoteException {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
        }

        @Override
        public void setLoopRange(int band, int level) throws RemoteException {
            mPlayer.setBandLevel(band, level);
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return mPlayer.isPlaying();
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return mPlayer.getCurrentIndex();
        }

        @Override
        public void seekTo(int index) throws RemoteException {
            mPlayer.setCurrentIndex(index);
        }

        @Override
        public long getPosition() throws RemoteException {
            return mPlayer.getCurrentPosition();
        }

        @Override
        public void setSleepTimer(int index) throws RemoteException {
            // MusicDataManager.playIndex drops the entry and moves on if it was the playing one.
            MusicDataManager.getInstance().playIndex(index);
        }

        @Override
        public long getDurationMillis() throws RemoteException {
            return mPlayer.getDuration();
        }

        @Override
        public void setOutputDevice(int timeout) throws RemoteException {
            mHandler.removeCallbacks(mSleepTask);
            if (timeout > 0) {
                mHandler.postDelayed(mSleepTask, timeout);
            }
        }

        @Override
        public float getVolume() throws RemoteException {
            // The engine always plays at normal speed.
            return 1.0f;
        }

        @Override
        public long getBufferedPosition() throws RemoteException {
            // Local files are loaded whole; streams report how much is buffered.
            if (!AppUtils.isUrl(mPlayer.getCurrentPath())) {
                return mPlayer.getDuration();
            }
            return mPlayer.getDuration() * mPlayer.getBufferedPercent() / 100;
        }

        @Override
        public int getPlaylistId() throws RemoteException {
            return mPlayer.getAudioSessionId();
        }

        @Override
        public String getTrackTitle() throws RemoteException {
            return mPlayer.getCurrentPath();
        }

        @Override
        public void next() throws RemoteException {
            skip(1);
        }

        @Override
        public void previous() throws RemoteException {
            skip(-1);
        }

        @Override
        public int getQueueLength() throws RemoteException {
            int mode = mPlayer.getPlayMode();
            return mode == 3 ? 2 : mode == 1 ? 1 : 0;
        }

        @Override
        public String getTextAt(int index) throws RemoteException {
            return mPlayer.getPresetName(index);
        }

        @Override
        public int getShuffleMode() throws RemoteException {
            return mPlayer.getPlayMode();
        }

        @Override
        public int getRepeatCount() throws RemoteException {
            return mPlayer.getPlayMode() == 2 ? 1 : 0;
        }

        @Override
        public int getValueAt(int band) throws RemoteException {
            return mPlayer.getBandLevel(band);
        }

        @Override
        public void stopPlayback() throws RemoteException {
            playNext();
        }

        @Override
        public void clearQueue() throws RemoteException {
            skip(-1);
        }

        @Override
        public void toggleFavorite() throws RemoteException {
            MusicFileInfo song = mPlayer.getCurrentSong();
            if (song != null) {
                GLMusicMenuContainer.toggleFavorite(song);
            }
        }

        @Override
        public void reloadLibrary() throws RemoteException {
            stop();
            MusicDataManager.getInstance().clearQueue();
        }

        @Override
        public int getCodecId() throws RemoteException {
            return MusicDataManager.getInstance().getPlayQueue().size();
        }

        @Override
        public void refreshPlaylists() throws RemoteException {
            mPlayer.setPlayMode(2);
        }

        @Override
        public void clearCache() throws RemoteException {
            if (mPlayer.getPlayMode() == 2) {
                mPlayer.setPlayMode(0);
            }
        }

        @Override
        public void setQueueChanged(boolean changed) throws RemoteException {
            mReload = changed;
        }

        @Override
        public int getNumberOfBands() throws RemoteException {
            return mPlayer.getNumberOfBands();
        }

        @Override
        public int[] getBandLevelRange() throws RemoteException {
            return new int[]{mPlayer.getMinBandLevel(), mPlayer.getMaxBandLevel()};
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MusicPlayer(this, this);
        mPlayer.setServiceCallback(mServiceCallback);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PRE);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_TIMING_PAUSE);
        registerReceiver(mCommandReceiver, filter);

        // Headset presses reach this service through MusicIntentReceiver.
        HeadsetManager.getInstance().setHeadSetListener(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(
                new ComponentName(this, MusicIntentReceiver.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Widget buttons start the service with their command.
        if (intent != null && WidgetState.ACTION_SERVICE.equals(intent.getAction())) {
            MusicNotificationActions.dispatchNotificationAction(
                    intent.getStringExtra(WidgetState.EXTRA_COMMAND));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mSleepTask);
        unregisterReceiver(mCommandReceiver);
        if (HeadsetManager.getInstance().getHeadSetListener() == this) {
            HeadsetManager.getInstance().setHeadSetListener(null);
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterMediaButtonEventReceiver(
                new ComponentName(this, MusicIntentReceiver.class));
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * One headset press: play or pause.
     */
    @Override
    public void onConnect() {
        togglePlayback();
    }

    /**
     * Two presses: next track.
     */
    @Override
    public void onDisconnect() {
        skip(1);
    }

    /**
     * Three presses: previous track.
     */
    @Override
    public void onMediaKey() {
        skip(-1);
    }

    /**
     * A finished track counts as played, then the queue moves on as the play mode says.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicDataManager.getInstance().recordPlay(mPlayer.getCurrentSong());
        playNext();
    }

    private String getQueuePath(int index) {
        List<MusicFileInfo> queue = MusicDataManager.getInstance().getPlayQueue();
        if (queue == null || index < 0 || index >= queue.size() || queue.get(index) == null) {
            return null;
        }
        return queue.get(index).getMusicPath();
    }

    /**
     * Plays the queue entry at index. playlist -1 keeps the current playlist id. A track that has
     * to be loaded is announced to the client with its index once loading starts. The widget hears
     * of it when the engine starts playing (mServiceCallback).
     */
    private void playTrack(int index, int playlist) {
        String path = getQueuePath(index);
        if (path == null) {
            return;
        }
        boolean load = mReload || !TextUtils.equals(path, mPlayer.getCurrentPath());
        if (mReload) {
            mPlayer.setForceReload(true);
            mReload = false;
        }
        mPlayer.setPlaylist(playlist, index);
        mPlayer.startPlayback(path);
        if (load) {
            announceTrack(index);
        }
    }

    private void announceTrack(int index) {
        if (mCallback != null) {
            try {
                mCallback.seekTo(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes the current track, or starts the queue at its first entry when there is none.
     */
    private void resume() {
        int index = mPlayer.getCurrentIndex();
        if (getQueuePath(index) == null) {
            index = 0;
        }
        playTrack(index, -1);
    }

    private void pause() {
        mPlayer.pausePlayback();
        sendUpdates();
    }

    private void stop() {
        mPlayer.stopPlayback();
        mReload = true;
        sendUpdates();
    }

    private void togglePlayback() {
        if (mPlayer.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Next (1) or previous (-1) track on request, as MusicDataManager.getNextPlayIndex picks it for
     * the play mode. Nothing happens when it finds none.
     */
    private void skip(int offset) {
        int index = MusicDataManager.getInstance().getNextPlayIndex(mPlayer.getPlayMode(), offset);
        if (index != -1) {
            playTrack(index, -1);
        }
    }

    /**
     * Moves on after a track: the next one the play mode picks, or a stop after the last.
     */
    private void playNext() {
        int index = MusicDataManager.getInstance().getNextPlayIndex(mPlayer.getPlayMode(), 1);
        if (index == -1) {
            stop();
        } else {
            playTrack(index, -1);
        }
    }

    /**
     * Tells the widget and the player views the current track and whether it plays.
     */
    private void sendUpdates() {
        MusicFileInfo song = mPlayer.getCurrentSong();
        if (song != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(WidgetState.EXTRA_MUSIC_INFO, song);
            bundle.putBoolean(WidgetState.EXTRA_IS_PLAYING, mPlayer.isPlaying());
            MusicNotificationActions.sendActionBroadcast(this, bundle);
        }
        MusicNotificationActions.sendPlayerBroadcast(this);
    }
}
