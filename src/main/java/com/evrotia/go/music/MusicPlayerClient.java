/*
 * Connects the app to a bound playback service and forwards playback, queue and equalizer commands
 * to it; each wrapper returns a fixed default when no connection exists or the remote call throws.
 * The service must be started and bound first, and a play requested earlier through onMusicPlay is
 * held in mode, index and playPending until onServiceConnected sends it. Service events come back
 * through the callback stub and go out to VisualizerListeners. An audio Visualizer is enabled
 * while a track plays and the view is visible, and its waveform and FFT captures are exposed
 * through AudioDataSource.
 */
package com.evrotia.go.music;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.playservice.MusicPlayBackService;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.l.RateManager;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.view.AudioDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音乐播放客户端 连接音乐服务，维护一个连接对象，所有的音乐操作都通过这个类管理
 */
public class MusicPlayerClient implements Visualizer.OnDataCaptureListener, AudioDataSource {

    /**
     * Receives events from the service; built once by initCallbacks from the constructor and
     * registered again on every connect.
     */
    private MusicPlayCallBack callback;

    private void initCallbacks() {
        // Each remote event becomes one local call: most go straight to a listener fan-out, while
        // seekTo and onTrackIndexChanged also update the shared current index.
        callback = new MusicPlayCallBack.Stub() {

            @Override
            public void stop() throws RemoteException {
                notifyPlayStarted();
            }

            @Override
            public void pause() throws RemoteException {
                notifyPaused();
            }

            @Override
            public void setVolume(float volume) throws RemoteException {
                notifyVolumeChanged(volume);
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                // Times onTrackStarted, which makes remote calls and schedules the played check,
                // and logs the elapsed milliseconds.
                long time = System.currentTimeMillis();
                onTrackStarted(position);
                DebugLog.debugLog("gejs", "time:ddd" + (System.currentTimeMillis() - time));
            }

            @Override
            public void skipNext() throws RemoteException {
                notifyPlayStopped();
            }

            @Override
            public void setRepeatMode(int position) throws RemoteException {
                notifyPositionChanged(position);
            }

            @Override
            public boolean isInRange(int what, int extra) throws RemoteException {
                // Only the two buffering codes change state: start sets buffering and sends
                // onEnabledChanged(true), end clears it and sends false; any other code is ignored
                // and true is still returned.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        buffering = true;
                        notifyVisualizerEnabled(true);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        buffering = false;
                        notifyVisualizerEnabled(false);
                        break;
                }
                return true;
            }

            @Override
            public void skipPrevious() throws RemoteException {
                notifyFinished();
            }

            @Override
            public void onTrackIndexChanged(int index) throws RemoteException {
                onSongSelected(index);
            }
        };
    }

    /**
     * Returns early, like the other notify methods, because visualizerListeners stays null until
     * the first addVisualizerListener.
     */
    private void notifyFinished() {
        if (visualizerListeners == null || visualizerListeners.isEmpty()) {
            return;
        }

        for (int i = 0; i < visualizerListeners.size(); i++) {
            visualizerListeners.get(i).onPlayFinished();
        }
    }

    private void notifyVisualizerEnabled(boolean enabled) {
        if (visualizerListeners == null || visualizerListeners.isEmpty()) {
            return;
        }

        for (int i = 0; i < visualizerListeners.size(); i++) {
            visualizerListeners.get(i).onEnabledChanged(enabled);
        }
    }

    private void notifyPositionChanged(int i) {
        if (visualizerListeners == null || visualizerListeners.isEmpty()) {
            return;
        }

        for (int j = 0; j < visualizerListeners.size(); j++) {
            visualizerListeners.get(j).onPositionChanged(i);
        }
    }

    /**
     * Called on each connect with the service's session id. A different id releases the old
     * visualizer first; since audioSessionId starts at -1, the first call takes that branch unless
     * the service also reports -1.
     */
    private void initVisualizer(int audioSessionId) {
        if (this.audioSessionId != audioSessionId) {
            releaseVisualizer();
            this.audioSessionId = audioSessionId;
        }
        DebugLog.debugLog("nxz", "===initVisualizer : ");
        try {
            // The constructor throws on failure; the exception is swallowed and visualizer keeps
            // its previous value, which is null after releaseVisualizer.
            visualizer = new Visualizer(audioSessionId);
        } catch (Exception e) {

        }

        if (visualizer != null) {
            DebugLog.debugLog("nxz", "===initVisualizer----- : " + visualizer.getEnabled());
            // Capture size and listener can only be set while a Visualizer is disabled, so one
            // reported as enabled is just disabled here and left otherwise unconfigured.
            if (visualizer.getEnabled()) {
                synchronized (visualizer) {
                    visualizer.setEnabled(false);
                }

            } else {
                // 1024 bytes per capture: the waveform callback gets 1024 samples and
                // onFftDataCapture turns the FFT bytes into 256 magnitudes.
                visualizer.setCaptureSize(1024);
                captureStatus = visualizer.setDataCaptureListener(this,
                        Visualizer.getMaxCaptureRate(), true, true);
            }
            // Capture stays off here; recording the creation time makes updateVisualizerState wait
            // 4 s before it may switch it on.
            visualizerEnabled = false;
            visualizerStartTime = SystemClock.uptimeMillis();
        }
        // Seeds the local playing flag from the service so the next updateVisualizerState starts
        // from the service's state.
        playing = isPlaying();
    }

    /**
     * Returns the visualizer only while visualizerEnabled is set, so callers get null whenever
     * capture is switched off.
     */
    public Visualizer getVisualizer() {
        return visualizerEnabled ? visualizer : null;
    }

    /**
     * Disables, detaches this listener and frees the native resources; clearing visualizerEnabled
     * makes getVisualizer return null afterwards.
     */
    private void releaseVisualizer() {
        if (visualizer != null) {
            synchronized (visualizer) {
                visualizer.setEnabled(false);
                visualizer.setDataCaptureListener(null, 0, false, false);
                visualizer.release();
                visualizer = null;
                visualizerEnabled = false;
            }
        }
    }

    /**
     * bindService reports here; these two methods are what move service between null and
     * connected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // From here on the wrapper methods reach the service instead of returning defaults.
            MusicPlayerClient.this.service = MusicPlaybackService.MusicPlaybackStub
                    .asInterface(service);
            // getAudioSessionId now sees the connected service, so the visualizer attaches to its
            // current session.
            initVisualizer(getAudioSessionId());
            // One try covers registering, the pending play and the listener notices, so a
            // RemoteException at any step skips every step after it.
            try {
                MusicPlayerClient.this.service.registerCallback(callback);
                // Sends the play that onMusicPlay stored while unbound; the flag is cleared first
                // so it is sent at most once.
                if (playPending) {
                    playPending = false;
                    MusicPlayerClient.this.service.enqueueTracks(mode, index);
                }
                for (PlaybackListener listener : playbackListeners) {
                    listener.onServiceConnected2();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            DebugLog.debugLog("nxz", "===onServiceDisconnected : ");
            // Releases capture before clearing service so no visualizer stays tied to the old
            // session; afterwards every wrapper returns its default.
            releaseVisualizer();
            for (PlaybackListener listener : playbackListeners) {
                listener.onServiceDisconnected2();
            }
            MusicPlayerClient.this.service = null;
        }
    };

    private MusicFileInfo currentSong;

    /**
     * Created in the constructor and notified on each connect and disconnect; unlike
     * visualizerListeners, the same listener added twice is stored twice.
     */
    private List<PlaybackListener> playbackListeners;

    public interface PlaybackListener {
        void onServiceConnected2();

        void onServiceDisconnected2();
    }

    public void addPlaybackListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    public void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    /**
     * Null while unbound; every wrapper tests it first.
     */
    private MusicPlaybackService service;

    /**
     * Play parameters last set by setPlayParams or onMusicPlay, kept while unbound for the pending
     * play.
     */
    private int mode;

    private int index;

    /**
     * A play asked for while the service was not connected, sent once it connects.
     */
    private volatile boolean playPending;

    /**
     * True while capture is switched on; set only by updateVisualizerState and cleared by the
     * disable task, initVisualizer and releaseVisualizer.
     */
    private boolean visualizerEnabled;

    /**
     * Set by setVisible; capture is wanted only when this and playing are both true.
     */
    private boolean visible;

    /**
     * Local view of playback, set by track start, selection and stop events and by initVisualizer
     * rather than asked of the service on each check.
     */
    private boolean playing;

    /**
     * Set by pause() and cleared by the played check, which in that case skips reporting the
     * listen.
     */
    private boolean paused;

    /**
     * Result code of the last setDataCaptureListener call in initVisualizer.
     */
    private int captureStatus;

    /**
     * True while disableVisualizerTask is posted, so repeated stop or hide events post it once and
     * a later resume can cancel it.
     */
    private boolean disablePending;

    /**
     * Uptime at the last visualizer creation; updateVisualizerState defers any change for 4 s
     * after it.
     */
    private long visualizerStartTime;
    /**
     * Created with the object, so its tasks run on the Looper of the constructing thread, which
     * must have one.
     */
    private Handler handler = new Handler();

    private Visualizer visualizer;

    /**
     * -1 until initVisualizer stores the session id it was given.
     */
    private int audioSessionId = -1;

    /**
     * Float and byte buffers below are filled by the capture callbacks and handed out as they are
     * by getCaptureData and getCaptureBytes; each is null before its first capture.
     */
    private float[] fftData;

    private byte[] fftBytes;

    private float[] waveData;

    private byte[] waveBytes;

    public static interface VisualizerListener {
        void onPlayStarted();

        void onPlayPaused();

        void onPlayStopped();

        void onPlayFinished();

        void onVolumeChanged(float volume);

        void onProgressChanged(int position);

        void onEnabledChanged(boolean enabled);

        void onPositionChanged(int position);
    }

    /**
     * Stays null until addVisualizerListener is first called, which is why every notify method
     * checks for null.
     */
    private List<VisualizerListener> visualizerListeners;

    //
    // Constructor
    //
    public MusicPlayerClient() {
        // The stub must exist before any bind, as onServiceConnected registers it.
        initCallbacks();
        playbackListeners = new ArrayList<>();
    }

    /**
     * Posted 5 s after capture stops being wanted. Zeroing the float arrays makes readers of
     * getCaptureData see silence instead of the last frame.
     */
    private Runnable disableVisualizerTask = new Runnable() {
        @Override
        public void run() {
            disablePending = false;
            if (visualizerEnabled) {
                visualizerEnabled = false;
                if (visualizer != null) {
                    DebugLog.debugLog("nxz", "====================mVisualizer not setEnabled  false: ");
                    synchronized (visualizer) {
                        visualizer.setEnabled(false);
                    }
                }
                if (waveData != null) {
                    Arrays.fill(waveData, 0);
                }

                if (fftData != null) {
                    Arrays.fill(fftData, 0);
                }
            }
        }
    };

    /**
     * Started on the application context so it runs apart from any binding; a failure to start is
     * swallowed.
     */
    public void startPlaybackService() {
        try {
            MusicGlobals.getAppContext().startService(
                    new Intent(MusicGlobals.getAppContext(), MusicPlayBackService.class));

        } catch (Exception exception) {

        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the result arrives in
     * serviceConnection; a null context or a throwing bind does nothing.
     */
    public void bindPlaybackService(Context context) {
        if (context != null) {
            try {
                context.bindService(new Intent(context, MusicPlayBackService.class),
                        serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stores the values even when unbound, but unlike onMusicPlay it does not mark them pending,
     * so they reach the service only if it is connected now.
     */
    public void setPlayParams(int mode, int index) {
        this.mode = mode;
        this.index = index;

        if (service != null) {
            try {
                service.moveQueueItem(this.mode, this.index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onMusicPlay(int mode, int index) {
        // Cancel the pending play check when the same song is restarted within its first 10 s
        if (currentSong != null && getPlayingPath() != null
                && getPosition() < 10000L && TextUtils
                .equals(getPlayingPath(), currentSong.getMusicPath())) {
            // Example: at 4000 ms into the same path as currentSong, the check scheduled by the
            // earlier onTrackStarted is removed; the next start schedules a new one.
            playbackHandler.removeMessages(MESSAGE_CHECK_SONG_PLAYED);
        }

        DebugLog.debugLog("hjf", "onMusicPlay  ==" + mode);
        // Every play request clears this flag in the default preferences.
        MusicPreferences preferences = MusicPreferences.getDefault();
        preferences.putBoolean("key_news_console", false);
        preferences.apply();

        long enterAppTime = MusicPreferences.getDefault().getLong("key_enter_app_time", 0L);
        // 10 * 60 * 1000 is 600000 ms, so a play within ten minutes of the stored entry time sets
        // the flag; with no entry time stored the default 0 lies far in the past and nothing is
        // set.
        if (System.currentTimeMillis() - enterAppTime <= 10 * 60 * 1000) {
            MusicPreferences.getDefault().putBoolean("key_exit_app_ad_condtion", true);
            MusicPreferences.getDefault().apply();
        }
        // mode and index are kept even when unbound. They are sent now if the service is
        // connected, or else once it connects (onServiceConnected).
        this.mode = mode;
        this.index = index;
        // Marked pending first; if connected it is cleared again before the remote call so
        // onServiceConnected will not resend it.
        playPending = true;
        if (service != null) {
            try {
                playPending = false;
                service.enqueueTracks(this.mode, this.index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not final, so the switch below uses the literal 0x100; the two values must stay equal.
     */
    private int MESSAGE_CHECK_SONG_PLAYED = 0x100;

    // Counts the song as played when it is still playing 10 s after it started
    private Handler playbackHandler = new Handler() {
        // Runs on the Looper of the thread that created this object, 10 s after onTrackStarted
        // posted the message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x100:

                    // Nothing is recorded when playback is not running as the check fires, for
                    // example after a pause within those 10 s.
                    if (isPlaying()) {
                        DebugLog.debugLog("xjf", "MSG_CHECK_SONG_PLAYED...");
                        int queueSize = MusicDataManager.getInstance().getPlayQueue().size();
                        int queueIndex = getPlayingIndex();

                        // msg.obj is the path captured when the check was scheduled, so a
                        // different current path means the track changed and the check is stale.
                        // getPlayingIndex returns -1 when unbound, which the range test rejects.
                        if (!TextUtils.equals((String) msg.obj, getPlayingPath())
                                || queueSize == 0 || queueIndex < 0 || queueIndex >= queueSize) {
                            return;
                        }
                        // Reads the entry through a second getPlayingIndex call; the range test
                        // above checked the first result.
                        MusicFileInfo song = MusicDataManager.getInstance().getPlayQueue()
                                .get(getPlayingIndex());

                        MusicDataManager.getInstance().addRecentAsync(song);

                        // Running listen count: the rate dialog shows once it reaches 10 and on
                        // every counted play after that, e.g. stored 9 becomes 10 and shows it, 10
                        // becomes 11 and shows it again.
                        int recentlyPlayCount = MusicPreferences.getDefault().getInt(
                                "recently_played", 0);
                        MusicPreferences.getDefault()
                                .putInt("recently_played", recentlyPlayCount + 1)
                                .apply();
                        if (recentlyPlayCount + 1 >= 10) {
                            RateManager.getInstance().showRateDialog();
                        }

                        // Only this branch assigns currentSong; later checks report a listen only
                        // when the queue returns that same object and no pause was requested, and
                        // a paused match clears the pause instead of reporting.
                        if (currentSong == null) {
                            MusicStatistics.reportEvent("lis_song");
                            currentSong = song;
                        } else if (currentSong == song && !paused) {
                            MusicStatistics.reportEvent("lis_song");
                        } else if (currentSong == song && paused) {
                            paused = false;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Set and cleared by the buffering info codes from the service.
     */
    private boolean buffering = false;

    /**
     * Set by setWidgetActive.
     */
    private boolean widgetActive;

    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Records the pause for the played check and drops any play still waiting for the connection
     * before forwarding to the service.
     */
    public void pause() {
        paused = true;
        // A play still waiting for the service to connect is dropped.
        playPending = false;
        if (service != null) {
            try {
                service.play();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumePlayback() {
        if (service != null) {
            try {
                service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //
    // Playback controls
    //

    public void seekTo(int position) {
        if (service != null) {
            try {
                service.playAt(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes any scheduled played check before forwarding, so a check from the previous track
     * cannot fire for this one.
     */
    public void playIndex(int index) {
        playbackHandler.removeMessages(MESSAGE_CHECK_SONG_PLAYED);
        if (service != null) {
            try {
                service.deleteTrack(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setRepeatMode(int mode) {
        if (service != null) {
            try {
                service.setEqualizerPreset(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the other getters, returns a fixed default, 0 here, when unbound or when the remote
     * call throws, which callers cannot tell from a real 0.
     */
    public int getState() {
        if (service != null) {
            try {
                return service.getState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setEqualizerPreset(int position) {
        if (service != null) {
            try {
                service.removeFromQueue(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayMode(int order) {
        if (service != null) {
            try {
                service.setRepeatMode(order);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the service that the queue changed under the playing track.
     */
    public void setQueueChanged(boolean changed) {
        if (service != null) {
            try {
                service.setQueueChanged(changed);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLooping(boolean looping) {
        if (service != null) {
            try {
                service.setShuffleEnabled(looping);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVolume(float volume) {
        if (service != null) {
            try {
                service.setVolume(volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses wall-clock time, so a delay of 1800000 fires the pause broadcast 30 minutes from now;
     * FLAG_CANCEL_CURRENT with request code 0 cancels the previous PendingIntent, so an earlier
     * timer stops firing once a new one is set.
     */
    public void scheduleAutoPause(long delay) {
        AlarmManager alarmManager = (AlarmManager) MusicGlobals.getAppContext().getSystemService(
                Context.ALARM_SERVICE);
        Intent i = new Intent("com.musicplayer.master.action_notification_timing_pause_music");
        PendingIntent pi = PendingIntent.getBroadcast(MusicGlobals.getAppContext(), 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // From KitKat on, set() may be delayed by alarm batching, so setExact keeps the timer on
        // time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
        }
    }

    /**
     * Set when a home-screen widget shows the player.
     */
    public void setWidgetActive(boolean active) {
        widgetActive = active;
    }

    /**
     * Showing or hiding the player recomputes whether capture should run.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateVisualizerState();
    }

    public void setEqualizerBand(int band, int level) {
        if (service != null) {
            try {
                service.setLoopRange(band, level);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public boolean isPlaying() {
        if (service != null) {
            try {
                return service.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 means unbound or failed; the played check relies on this to reject the index.
     */
    public int getPlayingIndex() {
        if (service != null) {
            try {
                return service.getAudioSessionId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return -1;
    }

    public void setPlayingIndex(int position) {
        if (service != null) {
            try {
                service.seekTo(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * onMusicPlay treats this as milliseconds when comparing with 10000.
     */
    public long getPosition() {
        if (service != null) {
            try {
                return service.getPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public void removeFromQueue(int which) {
        if (service != null) {
            try {
                service.setSleepTimer(which);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public long getDuration() {
        if (service != null) {
            try {
                return service.getDurationMillis();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setSleepTimer(int sleepTimeOut) {
        if (service != null) {
            try {
                service.setOutputDevice(sleepTimeOut);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public float getSpeed() {
        if (service != null) {
            try {
                return service.getVolume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0.0f;
    }

    /**
     * Unlike onTrackStarted, this schedules no played check and does not update the visualizer
     * state.
     */
    public void onSongSelected(int position) {
        if (visualizerListeners != null && !visualizerListeners.isEmpty()) {
            for (int i = 0; i < visualizerListeners.size(); i++) {
                visualizerListeners.get(i).onProgressChanged(position);
            }
        }

        MusicDataManager.getInstance().setCurrentIndex(position);
        playing = true;
    }

    public long getBufferedPosition() {
        if (service != null) {
            try {
                return service.getBufferedPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * -1 when unbound or failed; initVisualizer passes whatever this returns to the Visualizer
     * constructor.
     */
    public int getAudioSessionId() {
        if (service != null) {
            try {
                return service.getPlaylistId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return -1;
    }

    /**
     * Null when unbound; used both to tag the played message and to check it when it fires.
     */
    public String getPlayingPath() {
        if (service != null) {
            try {
                return service.getTrackTitle();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public void skipNext() {
        if (service != null) {
            try {
                service.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void skipPrevious() {
        if (service != null) {
            try {
                service.previous();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public int getRepeatMode() {
        if (service != null) {
            try {
                return service.getQueueLength();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public String getTextAt(int index) {
        if (service != null) {
            try {
                return service.getTextAt(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public int getPlayMode() {
        if (service != null) {
            try {
                return service.getShuffleMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public int getShuffleMode() {
        if (service != null) {
            try {
                return service.getRepeatCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public int getValueAt(int index) {
        if (service != null) {
            try {
                return service.getValueAt(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public int getNumberOfBands() {
        if (service != null) {
            try {
                return service.getNumberOfBands();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The lowest and the highest band level in millibels; both 0 when unbound.
     */
    public int[] getBandLevelRange() {
        if (service != null) {
            try {
                return service.getBandLevelRange();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new int[2];
    }

    public void playNext() {
        if (service != null) {
            try {
                service.stopPlayback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void playPrevious() {
        if (service != null) {
            try {
                service.clearQueue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void toggleFavorite() {
        if (service != null) {
            try {
                service.toggleFavorite();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void clearQueue() {
        if (service != null) {
            try {
                service.reloadLibrary();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public int getQueueSize() {
        if (service != null) {
            try {
                return service.getCodecId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public void enableShuffle() {
        if (service != null) {
            try {
                service.refreshPlaylists();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void disableShuffle() {
        if (service != null) {
            try {
                service.clearCache();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    private void notifyPlayStarted() {
        if (visualizerListeners == null || visualizerListeners.isEmpty()) {
            return;
        }

        for (int i = 0; i < visualizerListeners.size(); i++) {
            visualizerListeners.get(i).onPlayStarted();
        }
    }

    private void notifyPaused() {
        if (visualizerListeners == null || visualizerListeners.isEmpty()) {
            return;
        }

        for (int i = 0; i < visualizerListeners.size(); i++) {
            visualizerListeners.get(i).onPlayPaused();
        }
    }

    private void notifyVolumeChanged(float volume) {
        if (visualizerListeners == null || visualizerListeners.isEmpty()) {
            return;
        }

        for (int i = 0; i < visualizerListeners.size(); i++) {
            visualizerListeners.get(i).onVolumeChanged(volume);
        }
    }

    public void onTrackStarted(int position) {
        DebugLog.debugLog("gejs", "notifyMusicPlay");
        if (visualizerListeners != null && !visualizerListeners.isEmpty()) {
            for (int i = 0; i < visualizerListeners.size(); i++) {
                visualizerListeners.get(i).onProgressChanged(position);
            }
        }

        // Listeners hear the position before the shared index changes.
        MusicDataManager.getInstance().setCurrentIndex(position);
        playing = true;
        // playing is set first so the state update sees it.
        updateVisualizerState();

        // The path captured now travels in msg.obj; the handler drops the check if the path
        // differs 10 s later.
        if (playbackHandler != null) {
            Message message = new Message();
            message.what = MESSAGE_CHECK_SONG_PLAYED;
            message.obj = getPlayingPath();
            playbackHandler.sendMessageDelayed(message, 10000L);
        }

        List<MusicFileInfo> queue = MusicDataManager.getInstance().getPlayQueue();
        MusicFileInfo song;
        String musicPath;
        // Out-of-range or null entries store null, e.g. position 3 in a queue of 3 songs gives
        // null.
        if (queue != null && position < queue.size() && position >= 0
                && (song = queue.get(position)) != null) {
            musicPath = song.getMusicPath();
        } else {
            musicPath = null;
        }
        // Stores the path under key_cur_play_music_path on every start.
        MusicPreferences.getDefault().putString("key_cur_play_music_path", musicPath).apply();
    }

    private void notifyPlayStopped() {
        if (visualizerListeners != null && !visualizerListeners.isEmpty()) {
            for (int i = 0; i < visualizerListeners.size(); i++) {
                visualizerListeners.get(i).onPlayStopped();
            }
            MusicDataManager.getInstance().setCurrentIndex(-1);
        }

        // Capture then switches off after the 5 s delay, unless playback resumes first.
        playing = false;
        updateVisualizerState();

    }

    private Runnable pendingTask = null;

    private void updateVisualizerState() {
        // Retry later while the visualizer was created less than 4 s ago
        if (SystemClock.uptimeMillis() - visualizerStartTime < 4000) {
            // Each call made in the first 4 s posts its own retry 4 s later; e.g. a call at 1 s
            // retries at 5 s, outside the window, and goes on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVisualizerState();
                }
            }, 4000);
            return;
        }

        // Capture runs only while playing and visible.
        boolean enabled = playing && visible;

        if (enabled) {
            // A resume within 5 s cancels the pending disable, so capture is never interrupted.
            if (disablePending) {
                disablePending = false;
                if (handler != null) {
                    handler.removeCallbacks(disableVisualizerTask);
                }
            }

            // Switched on once; further calls while enabled do nothing.
            if (!visualizerEnabled) {
                visualizerEnabled = true;
                if (visualizer != null) {
                    DebugLog.debugLog("nxz",
                            "====================mVisualizer setEnabled: " + visualizer);
                    synchronized (visualizer) {
                        visualizer.setEnabled(true);
                    }


                }

            }
        } else if (!disablePending) {
            // Posted once; e.g. hidden at 10 s and shown again at 12 s cancels it, while staying
            // hidden until 15 s lets it switch capture off and zero the data.
            disablePending = true;
            if (handler != null) {
                handler.postDelayed(disableVisualizerTask, 5000);
            }
            DebugLog.debugLog("nxz", "====================mVisualizer not setEnabled: ");
        }
    }

    /**
     * Creates the list lazily and ignores a listener already present, so each one is notified once
     * per event.
     */
    public void addVisualizerListener(VisualizerListener listener) {
        if (visualizerListeners == null) {
            visualizerListeners = new ArrayList<>();
        }

        if (!visualizerListeners.contains(listener)) {
            visualizerListeners.add(listener);
        }
    }

    /**
     * Does nothing when no list exists yet or it is empty.
     */
    public void removeVisualizerListener(VisualizerListener listener) {
        if (visualizerListeners != null && !visualizerListeners.isEmpty()) {
            visualizerListeners.remove(listener);
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // Buffers are reallocated only when too small and otherwise reused; each byte is then
        // copied as its signed Java value into waveData.
        if (waveBytes == null || waveBytes.length < bytes.length) {
            waveBytes = new byte[bytes.length];
        }

        System.arraycopy(bytes, 0, waveBytes, 0, bytes.length);

        if (waveData == null || waveData.length < bytes.length) {
            waveData = new float[bytes.length];
        }

        for (int i = 0; i < bytes.length; i++) {
            waveData[i] = bytes[i];
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        if (fftBytes == null || fftBytes.length < bytes.length) {
            fftBytes = new byte[bytes.length];
        }
        System.arraycopy(bytes, 0, fftBytes, 0, bytes.length);

        // Only the first half of the bytes is read: 1024 bytes give fftSize 512 and 256 floats,
        // with slot 0 holding bytes[0] squared and doubled and each pair from bytes[2] on giving
        // re*re+im*im.
        final int fftSize = bytes.length / 2;
        if (fftData == null || fftData.length < fftSize / 2) {
            fftData = new float[fftSize / 2];
        }
        fftData[0] = (bytes[0] * bytes[0]) * 2;

        int n = 2;
        int j = 1;
        // Trace for 1024 bytes: n runs 2, 4 … 510 while j runs 1 … 255, the last slot of fftData.
        while (n < fftSize) {
            fftData[j] = (bytes[n] * bytes[n] + bytes[n + 1] * bytes[n + 1]);

            n += 2;
            ++j;
        }
    }

    /**
     * Returns the live arrays that the capture callbacks overwrite, not copies, or null before the
     * first capture of that kind.
     */
    @Override
    public float[] getCaptureData(boolean waveform) {
        return waveform ? waveData : fftData;
    }

    @Override
    public byte[] getCaptureBytes(boolean waveform) {
        // The byte arrays are the raw captures as copied in, before any conversion to floats.
        return waveform ? waveBytes : fftBytes;
    }
}
