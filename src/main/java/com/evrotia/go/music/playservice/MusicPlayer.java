/*
 * Wraps one MediaPlayer and four audio effects bound to its audio session, and drives playback
 * through a main-thread Handler. startPlayback resets the player and calls prepareDataSource,
 * which picks a data source from the path's form and starts an asynchronous prepare. onPrepared
 * then posts TRACK_CHANGE, which starts the player and begins a one-second CONTROL_SWITCH loop
 * that reports progress percent to the playback callback. Pause and stop post PAUSE instead. For
 * URL paths, isReadyToPlay checks the network before any prepare or start. The playing, paused,
 * prepared and stopped flags are mostly changed while holding the player as a lock. Once release
 * runs, the player and handler are null.
 */
package com.evrotia.go.music.playservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.commerce.utils.NetworkUtils;
import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayCallBack;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.onlinemusic.connectutil.NetworkStateListener;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ToastUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, NetworkStateListener.NetworkStateCallback {
	/**
	 * Set true only in onPrepared and cleared on reset, stop and some errors; getDuration,
	 * seekToPercent and the TRACK_CHANGE start all depend on it.
	 */
	private boolean mIsPrepared = false;
	/**
	 * Also serves as the lock object. prepareDataSource replaces it on one device model, and the
	 * effects are then rebuilt against the new session.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private int mPlaylistId;
	private MusicFileInfo mCurrentSong;
	private String mCurrentPath;
	private boolean mIsPaused = true;
	private String mDeviceModel;
	/**
	 * -1 means no queue position is known; syncCurrentIndex sets it to -1 when the queue or
	 * current song is missing.
	 */
	private int mCurrentIndex = -1;
	private boolean mIsPlaying = false;
	private MusicPlayCallBack mPlaybackCallback;
	/**
	 * Set by stopPlayback so that the next startPlayback reloads even the same path; cleared once
	 * a reload has been started.
	 */
	private boolean mForceReload = false;
	private boolean mIsStopped = true;
	private Context mContext;
	/**
	 * -1 means not loaded yet; getPlayMode fills it from preferences on first use.
	 */
	private int mPlayMode = -1;
	private int mBufferedPercent;

	/** Used to tell prepare is playback explicit */
	private boolean mIsExplicitPlay;

	/**
	 * Handler message codes. CONTROL_VOLUME leads into the repeating CONTROL_SWITCH loop, PAUSE
	 * drives the callback's pause and skipNext, and TRACK_CHANGE starts the player.
	 */
	private static final int CONTROL_VOLUME = 0;

	private static final int PAUSE = 1;

	private static final int CONTROL_SWITCH = 2;

	private static final int TRACK_CHANGE = 3;

	/**
	 * Each flag is set when its effect's constructor throws in initEffects; nothing in this class
	 * clears them.
	 */
	private boolean mEqualizerUnsupported = false;
	private boolean mBassBoostUnsupported = false;
	private boolean mVirtualizerUnsupported = false;
	private boolean mReverbUnsupported = false;
	private PresetReverb mPresetReverb;
	private Virtualizer mVirtualizer;
	private BassBoost mBassBoost;
	private Equalizer mEqualizer;
	private MusicPlayBackService.PlaybackServiceCallback mServiceCallback;
	private MediaPlayer.OnCompletionListener mCompletionListener;
	/**
	 * Overrides dispatchMessage, so every message is handled here directly, and all are dropped
	 * while no playback callback is set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			if (mPlaybackCallback == null) {
				return;
			}

			switch (msg.what) {
			case CONTROL_VOLUME:
				try {
					if (mPlaybackCallback != null) {
						mPlaybackCallback.stop();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// After calling stop on the callback, starts the progress loop one second later.
				sendDelayedMessage(CONTROL_SWITCH, 1000);
				break;
			case CONTROL_SWITCH:
				// Progress is on a 0 to 100 scale: a position of 30000 ms in a 120000 ms track
				// gives 25.0.
				float percent = getProgressPercent();
				try {
					mPlaybackCallback.setVolume(percent);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// The loop reschedules itself only while playback continues and the position is
				// short of the duration; otherwise it ends.
				if (isPlaying() && getCurrentPosition() < getDuration()) {
					sendDelayedMessage(CONTROL_SWITCH, 1000);
				}
				break;
			case PAUSE:
				try {
					if (mPlaybackCallback != null) {
						mPlaybackCallback.pause();
						mPlaybackCallback.skipNext();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case TRACK_CHANGE: {
				// Before prepare completes, a path that differs from the current song causes
				// mCurrentPath to be prepared again, and nothing is started. This reads
				// mCurrentSong, so setPlaylist must have run first.
				if (!mIsPrepared) {
					// 尚未准备完成时，若请求的路径与当前歌曲不同则重新准备当前路径
					String path = (String) msg.obj;
					if (!TextUtils.equals(mCurrentSong.getMusicPath(), path)) {
						prepareDataSource(mCurrentPath);
					}
					return;
				}
				// Started under the player lock so that mIsPlaying stays consistent with
				// pausePlayback and stopPlayback.
				synchronized (mMediaPlayer) {
					mMediaPlayer.start();
					mIsPlaying = true;
				}
				// onTrackStarted fires only for messages that carry the current song's path;
				// sendStartMessage, used by onPrepared, sends no path.
				if (msg.obj != null) {
					String path = (String) msg.obj;
					if (TextUtils.equals(mCurrentSong.getMusicPath(), path)) {
						MusicGlobals.getSecondaryHelper().onTrackStarted(mCurrentIndex);
					}
				}

				sendDelayedMessage(CONTROL_VOLUME, 0);
				if (mServiceCallback != null) {
					mServiceCallback.onPlayStateChanged();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds the effects against the initial session before applying saved settings, since
	 * applySavedSettings only touches effects that exist. It also registers for network callbacks,
	 * which only release undoes.
	 */
	public MusicPlayer(Context context, MediaPlayer.OnCompletionListener listener) {
		mContext = context;
		// 获取型号
		mDeviceModel = Build.MODEL;
		mCompletionListener = listener;
		if (listener != null) {
			mMediaPlayer.setOnCompletionListener(listener);
		}

		initEffects();
		applySavedSettings(context);
		NetworkStateListener.register(this);

	}

	/**
	 * Each effect is created at priority 0 in its own try block. A failure leaves that field null
	 * and sets its unsupported flag, while the other effects are still attempted.
	 */
	public void initEffects() {

		try {
			mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
		} catch (Exception e) {
			mEqualizerUnsupported = true;
		}

		try {
			mBassBoost = new BassBoost(0, mMediaPlayer.getAudioSessionId());
		} catch (Exception e) {
			mBassBoostUnsupported = true;
		}

		try {
			mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());
		} catch (Exception e) {
			mVirtualizerUnsupported = true;
		}

		try {
			mPresetReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());
		} catch (Exception e) {
			mReverbUnsupported = true;
		}

	}

	/**
	 * Reloads when the path is non-null and either a reload is forced, the path is new, or
	 * playback is explicit. Otherwise, if playback is allowed, it posts TRACK_CHANGE to resume.
	 * For example, calling this again with the paused song's path skips the reset and resumes from
	 * the current position.
	 */
	public void startPlayback(String path) {
		synchronized (mMediaPlayer) {
			mIsPaused = false;
			mIsStopped = false;
			if (path != null
					&& (mForceReload || !TextUtils.equals(path, mCurrentPath) || mIsExplicitPlay)) {
				// stop is only valid on a prepared player; reset is always called, so the data
				// source can be set again.
				if (mIsPrepared) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.reset();
				mIsPrepared = false;
				mCurrentPath = path;
				prepareDataSource(mCurrentPath);
				mForceReload = false;
				// 上报play_song，在线播放为1，离线播放为2
				MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "play_song", 1, null ,
						AppUtils.isUrl(mCurrentPath) ? "1" : "2", null, null, null);
			} else if (isReadyToPlay()) {
				sendTrackMessage(0, path);
			}
			// Non-explicit calls report the end of buffering through onInfo, which forwards it to
			// the playback callback.
			if (!mIsExplicitPlay) {
				onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
		}
	}

	/**
	 * Ignored for an empty path or while the player is already prepared; the explicit flag stops
	 * onPrepared from starting playback.
	 */
	public void playExplicit(String path) {
		if (!TextUtils.isEmpty(path) && !mIsPrepared) {
			mIsExplicitPlay = true;
			startPlayback(path);
		}
	}

	public void pausePlayback() {
		synchronized (mMediaPlayer) {
			mIsPaused = true;

			// Removes any queued TRACK_CHANGE first, so a start that is already posted cannot undo
			// the pause.
			if (mIsPrepared && mIsPlaying) {
				if (mHandler != null) {
					mHandler.removeMessages(TRACK_CHANGE);
				}
				mMediaPlayer.pause();
				mIsPlaying = false;

				sendDelayedMessage(PAUSE, 0);
			}
		}
	}

	/***
	 * 网络音乐在非wi-fi的移动网络下且未确认时弹出提示并暂停；无网络时提示网络错误并暂停；
	 * 否则仅在未停止且未暂停时返回true
	 */
	private boolean isReadyToPlay() {
		// The pause, dialog and toast are posted to the main thread, so this returns false at once
		// and the pause takes effect later. For example, a URL on mobile data before the dialog is
		// confirmed shows the dialog and returns false. Local paths only check the stopped and
		// paused flags.
		if (AppUtils.isUrl(mCurrentPath)) {
			if (!GOMusicMainActivity.wifiDialogConfirmed
					&& !NetworkUtils.isWifiEnable(MusicGlobals.getMainActivity()) && NetworkUtils.isNetworkOK(MusicGlobals.getMainActivity())) {
				AsyncThreads.postToMain(new Runnable() {

					@Override
					public void run() {
						GOMusicMainActivity.showWifiDisconnectedDialog(MusicGlobals.getMainActivity());

						if (mHandler != null) {
							mHandler.removeMessages(TRACK_CHANGE);
						}
						mIsPaused = true;
						sendDelayedMessage(PAUSE, 0);
					}
				});
				return false;
			}
		}

		if (AppUtils.isUrl(mCurrentPath)
				&& !NetworkUtils.isNetworkOK(MusicGlobals.getMainActivity())) {
			AsyncThreads.postToMain(new Runnable() {

				@Override
				public void run() {
					if (mHandler != null) {
						mHandler.removeMessages(TRACK_CHANGE);
					}
					mIsPaused = true;
					sendDelayedMessage(PAUSE, 0);

					ToastUtils.showNetworkErrorToast();
				}
			});

			return false;
		} else if (mIsStopped || mIsPaused) {
			return false;
		}
		return true;

	}

	/**
	 * Unconditionally stops and resets the player; mForceReload makes the next startPlayback
	 * reload even the same path.
	 */
	public void stopPlayback() {
		synchronized (mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			mIsPrepared = false;
			mIsPaused = true;
			mIsStopped = true;
			mIsPlaying = false;
			mForceReload = true;
			sendDelayedMessage(PAUSE, 0);
		}
	}

	public void playFromPath(String path) {
		startPlayback(path);
	}

	public void playFromSource(String path) {
		startPlayback(path);
	}

	/**
	 * Caches the mode and persists it under key_music_play_mode.
	 */
	public void setPlayMode(int mode) {
		mPlayMode = mode;

		// put play mode to preference
		MusicPreferences preference = MusicPreferences.getDefault();
		preference.putInt("key_music_play_mode", mode);
		preference.apply();
	}

	/**
	 * Falls back to mode 2 when no mode has been stored.
	 */
	public int getPlayMode() {
		if (-1 == mPlayMode) {
			mPlayMode = MusicPreferences.getDefault().getInt("key_music_play_mode", 2);
		}
		return mPlayMode;
	}

	/**
	 * Also true between TRACK_CHANGE starting the player and the player itself reporting playback.
	 */
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying() || mIsPlaying;
	}

	/**
	 * Takes a fraction, unlike the 0 to 100 value of getProgressPercent: 0.5 on a 200000 ms track
	 * seeks to 100000 ms.
	 */
	public void seekToPercent(float percent) {
		if (mIsPrepared) {
			int position = (int) (getDuration() * percent);
			// seekTo（时间操作）
			mMediaPlayer.seekTo(position);
			// Reports the new progress at once rather than waiting up to a second for the loop.
			sendDelayedMessage(CONTROL_SWITCH, 0);
		}
	}

	/**
	 * Returns 0 unless prepared with a current song. It also returns 0 when the player position
	 * runs past a known positive duration.
	 */
	public long getCurrentPosition() {
		return mIsPrepared && mCurrentSong != null
				&& (getDuration() <= 0 || mMediaPlayer.getCurrentPosition() <= getDuration())
				? mMediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * When the player reports a negative duration, the song's stored duration is used instead; an
	 * unprepared player gives 0.
	 */
	public long getDuration() {
		synchronized (mMediaPlayer) {
			if (!mIsPrepared) {
				return 0;
			} else {
				return mMediaPlayer.getDuration() < 0 ? mCurrentSong.getDuration()
						: mMediaPlayer.getDuration();
			}
		}
	}

	/**
	 * With a duration of 0 the float division yields NaN or Infinity instead of throwing.
	 */
	public float getProgressPercent() {
		return (getCurrentPosition() * 100f) / getDuration();
	}

	private void prepareDataSource(String path) {
		try {

			// 该机型需重新创建MediaPlayer
			if (TextUtils.equals("SM-G3818", mDeviceModel)) {
				releaseEffects();
				mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				initEffects();
				applySavedSettings(mContext);
			}

			mIsPlaying = false;
			mBufferedPercent = 0;
			mMediaPlayer.setOnPreparedListener(this);
			// Cleared here, so only URL sources, which set it again below, receive buffering
			// updates.
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnErrorListener(this);
			DebugLog.debugLog("hjf", "mMediaPlayer");

			if (path.startsWith("content://")) {
				mMediaPlayer.setDataSource(mContext, Uri.parse(path));
			} else if (AppUtils.isUrl(path)) {
				DebugLog.debugLog("gejs", path);
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setOnBufferingUpdateListener(this); // 监听缓冲监听，只对网络文件有用
			} else {
				DebugLog.debugLog("hjf", path);
				FileInputStream fis = new FileInputStream(path);
				try {
					mMediaPlayer.setDataSource(fis.getFD());
				} finally {
					// The descriptor may be closed once setDataSource has returned, so the stream
					// is closed right away.
					fis.close();
				}
			}

			// 设置流类型
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// A non-explicit load calls stop, onTrackIndexChanged and setVolume(0) on the playback
			// callback; an explicit one only notifies the service callback.
			if (!mIsExplicitPlay) {
				if (mPlaybackCallback != null) {
					mPlaybackCallback.stop();
					mPlaybackCallback.onTrackIndexChanged(mCurrentIndex);
					mPlaybackCallback.setVolume(0.0F);
				}
			} else {
				if (mServiceCallback != null) {
					mServiceCallback.onPlayStateChanged();
				}
			}
			// Reports buffering start when the Wi-Fi dialog has been confirmed, or for a
			// non-explicit URL on working Wi-Fi; otherwise it reports buffering end.
			if (GOMusicMainActivity.wifiDialogConfirmed
					|| (NetworkUtils.isWifiEnable(mContext)
							&& NetworkUtils.isNetworkOK(mContext)
							&& AppUtils.isUrl(mCurrentPath) && !mIsExplicitPlay)) {
				onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
			} else {
				onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
			// When playback is not allowed, the player keeps its data source but stays unprepared
			// until a later startPlayback.
			if (isReadyToPlay()) {
				mMediaPlayer.prepareAsync(); // 准备开始,异步
				if (!mIsExplicitPlay) {
					requestSkipPrevious();
				}
			}
		} catch (final FileNotFoundException ex) {
			AsyncThreads.postToMain(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showToast(
							mContext.getResources().getString(R.string.music_folder_detele), 2000);
					AsyncThreads.postToAsyncDelayed(new Runnable() {

						@Override
						public void run() {
							MusicGlobals.getPrimaryHelper().scheduleLoad();
						}
					}, 2000);

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 激活混响器
	public void enableReverb() {

		if (mPresetReverb != null) {
			mPresetReverb.setEnabled(true);
		}
	}

	// 禁止混响器
	public void disableReverb() {
		if (mPresetReverb != null) {
			mPresetReverb.setEnabled(false);
		}
	}

	public boolean isReverbUnsupported() {
		return mReverbUnsupported;
	}

	// 设置混响器预设
	public void setReverbPreset(int preset) {
		if (mPresetReverb != null) {
			DebugLog.debugLog("gejs", "MultiPlayer-----setPresetReverb:" + preset);

			try {
				// The preset is narrowed to short before it is handed to the effect.
				mPresetReverb.setPreset((short) preset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取混响器预设
	public int getReverbPreset() {
		int preset = 0;
		if (mPresetReverb != null) {
			try {
				preset = mPresetReverb.getPreset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return preset;
	}

	// 激活环绕音效器
	public void enableVirtualizer() {
		if (mVirtualizer != null) {
			mVirtualizer.setEnabled(true);
		}
	}

	// 禁止环绕音效器
	public void disableVirtualizer() {
		if (mVirtualizer != null) {
			mVirtualizer.setEnabled(false);
		}
	}

	public boolean isVirtualizerUnsupported() {
		return mVirtualizerUnsupported;
	}

	public int getVirtualizerStrength() {
		int stength = 0;
		if (mVirtualizer != null) {
			try {
				// Returns 0 when there is no virtualizer or the read throws.
				stength = mVirtualizer.getRoundedStrength();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return stength;
	}

	// 设置环绕音效器的强度
	public void setVirtualizerStrength(int strength) {
		if (mVirtualizer != null) {
			DebugLog.debugLog("gejs", "setVirtualizerStrength:" + strength);
			try {
				mVirtualizer.setStrength((short) strength);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void enableBassBoost() {
		if (mBassBoost != null) {
			mBassBoost.setEnabled(true);
		}
	}

	public void disableBassBoost() {
		if (mBassBoost != null) {
			mBassBoost.setEnabled(false);
		}
	}

	public boolean isBassBoostUnsupported() {
		return mBassBoostUnsupported;
	}

	/**
	 * The strength is narrowed to short, and errors from the effect are printed and swallowed.
	 */
	public void setBassBoostStrength(int strength) {
		if (mBassBoost != null) {
			DebugLog.debugLog("gejs", "setBassBoostStrength:" + strength);
			try {
				mBassBoost.setStrength((short) strength);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public int getBassBoostStrength() {
		int stength = 0;
		if (mBassBoost != null) {
			try {
				stength = mBassBoost.getRoundedStrength();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return stength;
	}

	public void enableEqualizer() {
		if (mEqualizer != null) {
			mEqualizer.setEnabled(true);
		}
	}

	public void disableEqualizer() {
		if (mEqualizer != null) {
			mEqualizer.setEnabled(false);
		}
	}

	/**
	 * Returns 0 bands when there is no equalizer or the call throws.
	 */
	public int getNumberOfBands() {
		short number = 0;
		try {
			if (mEqualizer != null) {
				number = mEqualizer.getNumberOfBands();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	/**
	 * 返回值单位 milliHz
	 * */
	public int getBandCenterFreq(int index) {
		int fre = 0;
		try {
			if (mEqualizer != null) {
				fre = mEqualizer.getCenterFreq((short) index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取指定索引级数表示的频率（中心频率）

		return fre;
	}

	/**
	 * 获取预设个数
	 * */
	public int getNumberOfPresets() {
		int preset = 0;
		if (mEqualizer != null) {
			try {
				preset = mEqualizer.getNumberOfPresets();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return preset;
	}

	/**
	 * 获取预设名称 short index, 第几组预设
	 * */
	public String getPresetName(int index) {
		String str = null;
		try {
			if (mEqualizer != null) {
				str = mEqualizer.getPresetName((short) index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取指定索引的预设名
		return str;
	}

	/**
	 * 获取Equalizer的最大值
	 * */
	public int getMaxBandLevel() {
		int level = 0;
		if (mEqualizer != null) {
			try {
				// Index 1 of the band level range is the maximum, and index 0 is the minimum;
				// errors silently give 0.
				level = mEqualizer.getBandLevelRange()[1];
			} catch (Exception e) {
			}
		}

		return level;
	}

	/**
	 * 获取Equalizer的最小值
	 * */
	public int getMinBandLevel() {
		int level = 0;
		if (mEqualizer != null) {
			try {
				level = mEqualizer.getBandLevelRange()[0];
			} catch (Exception e) {
			}
		}
		return level;
	}

	/**
	 * 选择一个预设 short index, 第几组预设
	 * */
	public void usePreset(int index) {
		try {
			if (mEqualizer != null) {
				mEqualizer.usePreset((short) index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * short band, 第几段. 返回值单位 mB
	 */
	public int getBandLevel(int band) {
		try {
			if (mEqualizer != null) {
				return mEqualizer.getBandLevel((short) band);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取当前使用预设
	 * */
	public int getCurrentPreset() {
		int preset = 0;
		try {
			if (mEqualizer != null) {
				preset = mEqualizer.getCurrentPreset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return preset;
	}

	/**
	 * band 段, 级别
	 */
	public void setBandLevel(int band, int level) {
		// 设置指定频段的频率值（频率区间看获取频段的频率值）

		try {
			if (mEqualizer != null) {
				mEqualizer.setBandLevel((short) band, (short) level);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isEqualizerUnsupported() {
		return mEqualizerUnsupported;
	}

	/**
	 * Removing pending messages with the same code first keeps at most one of each queued, so the
	 * one-second loop cannot multiply.
	 */
	private void sendDelayedMessage(int what, long delayMillis) {
		mHandler.removeMessages(what);
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	public void setPlaybackCallback(MusicPlayCallBack callback) {
		mPlaybackCallback = callback;
	}

	public void setServiceCallback(MusicPlayBackService.PlaybackServiceCallback callback) {
		mServiceCallback = callback;
	}

	public int getPlaylistId() {
		return mPlaylistId;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public MusicFileInfo getCurrentSong() {
		return mCurrentSong;
	}

	public long getCurrentSongId() {
		return mCurrentSong != null ? mCurrentSong.getSongID() : -1;
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}

	/**
	 * @param playlist
	 *            playlist id
	 * @param index
	 */
	public void setPlaylist(int playlist, int index) {
		if (playlist != -1) {
			mPlaylistId = playlist;
		}
		mCurrentIndex = index;
		mCurrentSong = MusicDataManager.getInstance().getPlayQueue().get(index);
	}

	/**
	 * Accepts the index only when the song there has the current song's id; any other case
	 * re-derives the index by path.
	 */
	public void setCurrentIndex(int index) {
		List<MusicFileInfo> playQueue = MusicDataManager.getInstance().getPlayQueue();
		if (playQueue == null || index < 0 || index >= playQueue.size()) {
			syncCurrentIndex();
		} else {
			MusicFileInfo info = MusicDataManager.getInstance().getPlayQueue().get(index);
			if (mCurrentSong != null && info.getSongID() == mCurrentSong.getSongID()) {

				mCurrentIndex = index;
			} else {
				syncCurrentIndex();
			}
		}
	}

	/**
	 * Takes the first queue entry whose path matches the current song. For example, if that song
	 * moved from position 3 to 5, the index becomes 5. With no match, the index is left unchanged.
	 */
	private void syncCurrentIndex() {
		List<MusicFileInfo> playQueue = MusicDataManager.getInstance().getPlayQueue();
		if (playQueue == null || playQueue.isEmpty() || mCurrentSong == null) {
			mCurrentIndex = -1;
		} else {
			for (int i = 0; i < playQueue.size(); i++) {
				MusicFileInfo info = playQueue.get(i);
				if (TextUtils.equals(mCurrentSong.getMusicPath(), info.getMusicPath())) {
					mCurrentIndex = i;
					return;
				}
			}
		}
	}

	public void setForceReload(boolean forceRload) {
		mForceReload = forceRload;
	}

	/**
	 * Returns the audio session ID.
	 */
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : -1;
	}

	/**
	 * 当前播放路径是否为网络地址
	 * 
	 * @return
	 */
	public boolean isLocalSong() {
		return AppUtils.isUrl(mCurrentPath);
	}

	private void sendStartMessage(int millis) {
		sendTrackMessage(millis, null);
	}

	/**
	 * Unlike sendDelayedMessage, this does not remove earlier TRACK_CHANGE messages, so several
	 * can be queued at once.
	 */
	private void sendTrackMessage(int millis, String path) {
		Message msg = mHandler.obtainMessage();
		msg.what = TRACK_CHANGE;
		if (path != null) {
			msg.obj = path;
		}
		mHandler.sendMessageDelayed(msg, millis);
	}

	/**
	 * After this the player, handler and callbacks are null, and no other method should be called.
	 */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer = null;
		}
		NetworkStateListener.unregister(this);
		mCurrentSong = null;
		releaseEffects();
		mPlaybackCallback = null;
		mServiceCallback = null;
		if (mHandler != null) {
			mHandler.removeMessages(CONTROL_VOLUME);
			mHandler.removeMessages(PAUSE);
			mHandler.removeMessages(CONTROL_SWITCH);
			mHandler = null;
		}
	}

	/**
	 * Nulls each effect after releasing it, so the setters and getters fall back to their
	 * no-effect paths.
	 */
	private void releaseEffects() {
		if (mEqualizer != null) {
			mEqualizer.release();
			mEqualizer = null;
		}
		if (mBassBoost != null) {
			mBassBoost.release();
			mBassBoost = null;
		}
		if (mVirtualizer != null) {
			mVirtualizer.release();
			mVirtualizer = null;
		}
		if (mPresetReverb != null) {
			mPresetReverb.release();
			mPresetReverb = null;
		}
	}

	/**
	 * How much of a stream is buffered, 0–100, as onBufferingUpdate last reported it.
	 */
	public int getBufferedPercent() {
		return mBufferedPercent;
	}

	/**
	 * Only URL sources register this listener. The percent is stored and also passed to the
	 * callback's setRepeatMode.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferedPercent = percent;
		if (mPlaybackCallback != null) {
			try {
				mPlaybackCallback.setRepeatMode(percent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called right after prepareAsync for non-explicit loads; remote failures are printed and
	 * ignored.
	 */
	public void requestSkipPrevious() {
		if (mPlaybackCallback != null) {
			try {
				mPlaybackCallback.skipPrevious();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param mp
	 *            the MediaPlayer that is ready for playback
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);

		Log.e("mediaplayer", "mediaplyer prepare succ-----");
		mIsPrepared = true;
		if (mIsExplicitPlay) {
			mIsExplicitPlay = false;
		} else if (isReadyToPlay()) {
			sendStartMessage(0);
			MusicDataManager.getInstance().notifyProgress(mCurrentIndex);
			MusicDataManager.getInstance().notifyViewProgress(mCurrentIndex, R.id.music_id_folder_sub_listview);
		}
	}

	/**
	 * Called to indicate an info or a warning
	 * 
	 * @param mp
	 *            the MediaPlayer the info pertains to.
	 * @param what
	 *            the type of info or warning.
	 * @param extra
	 *            an extra code, specific to the info. Typically implementation dependant.
	 * @return the value returned by the playback callback, or false if there is none.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		DebugLog.debugLog("hjf", "onInfo == " + what);
		if (mPlaybackCallback != null) {
			try {
				return mPlaybackCallback.isInRange(what, extra);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	/**
	 * 当网络状态发生变化时该方法被调用.
	 * 
	 * @param isConnected
	 *            true:联网状态 false:未连接网络
	 */
	@Override
	public void onNetworkStateChanged(boolean isConnected) {

	}

	/**
	 * 当无网络可用时调用.
	 */
	@Override
	public void onNetworkLost() {
		onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
	}

	/**
	 * Applies previously stored equalizer settings to the equalizer effect of
	 * the current playback session.
	 */
	public void applySavedSettings(Context context) {
		// Read stored equalizer settings
		SharedPreferences preferences = context.getSharedPreferences("music_eq", 0);
		int prefPreset = preferences.getInt("eq_current_preset", -1);
		int seekbar1 = 0;
		int seekbar2 = 0;
		int seekbar3 = 0;
		int seekbar4 = 0;
		int seekbar5 = 0;
		if (mEqualizer != null) {
			if (prefPreset == -1) {
				seekbar1 = preferences.getInt("custom_seekbar_1", 0);
				seekbar2 = preferences.getInt("custom_seekbar_2", 0);
				seekbar3 = preferences.getInt("custom_seekbar_3", 0);
				seekbar4 = preferences.getInt("custom_seekbar_4", 0);
				seekbar5 = preferences.getInt("custom_seekbar_5", 0);
				setBandLevel(0, (short) seekbar1);
				setBandLevel(1, (short) seekbar2);
				setBandLevel(2, (short) seekbar3);
				setBandLevel(3, (short) seekbar4);
				setBandLevel(4, (short) seekbar5);
			} else {
				try {
					mEqualizer.usePreset((short) prefPreset);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// bassboost
		int bassboost = preferences.getInt("bassboost", 0);
		int virtualizer = preferences.getInt("virtualizer", 0);
		int reverb = preferences.getInt("presetreverb", 0);
		setBassBoostStrength((short) bassboost);
		setVirtualizerStrength((short) virtualizer);
		setReverbPreset((short) reverb);
		// 默认开启音效
		if (preferences.getBoolean("is_open_audio_fix", true)) {
			enableEqualizer();
			enableVirtualizer();
			enableBassBoost();
			enableReverb();
		}
	}

	/**
	 * Called to indicate an error.
	 *
	 * @param mp      the MediaPlayer the error pertains to
	 * @param what    the type of error that has occurred:
	 *                <ul>
	 *                <li>{@link MediaPlayer#MEDIA_ERROR_UNKNOWN}
	 *                <li>{@link MediaPlayer#MEDIA_ERROR_SERVER_DIED}
	 *                </ul>
	 * @param extra   an extra code, specific to the error. Typically
	 *                implementation dependant.
	 *                <ul>
	 *                <li>{@link MediaPlayer#MEDIA_ERROR_IO}
	 *                <li>{@link MediaPlayer#MEDIA_ERROR_MALFORMED}
	 *                <li>{@link MediaPlayer#MEDIA_ERROR_UNSUPPORTED}
	 *                <li>{@link MediaPlayer#MEDIA_ERROR_TIMED_OUT}
	 *                </ul>
	 * @return always true, the error is handled here.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DebugLog.debugLog("gejs", "on Error isUiThread:" + (Looper.getMainLooper() == Looper.myLooper()));
		// A duration above 10 ms needs a prepared player, so errors before prepare never mark the
		// song.
		if (getDuration() > 10) {
			MusicDataManager.getInstance().markPlayError(mCurrentSong);
		}

		Log.e("hjf", "what == " + what);
		Log.e("hjf", "extra == " + extra);
		// For the listed extra codes, a playing track shows a connection-error toast and moves to
		// the next track after 10 seconds. Any other extra resets the player and clears the
		// prepared flag.
		switch (extra) {
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			case MediaPlayer.MEDIA_ERROR_IO:
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
			case Integer.MIN_VALUE:
				if (isPlaying()) {
					AsyncThreads.postToMain(new Runnable() {

						@Override
						public void run() {
							ToastUtils
									.showToast(MusicGlobals.getAppContext().getResources()
											.getString(R.string.music_connect_error), 10000);
						}
					});
					AsyncThreads.postToMainDelayed(new Runnable() {

						@Override
						public void run() {
							MusicGlobals.getSecondaryHelper().playNext();
						}
					}, 10 * 1000);
				}
				break;
			default:
				mMediaPlayer.reset();
				mIsPrepared = false;
				break;
		}

		// The what code is checked separately from extra, with the same toast and skip-ahead for
		// the listed server and unknown errors.
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				if (isPlaying()) {
					AsyncThreads.postToMain(new Runnable() {

						@Override
						public void run() {
							ToastUtils
									.showToast(MusicGlobals.getAppContext().getResources()
											.getString(R.string.music_connect_error), 10000);
						}
					});
					AsyncThreads.postToMainDelayed(new Runnable() {

						@Override
						public void run() {
							MusicGlobals.getSecondaryHelper().playNext();
						}
					}, 10 * 1000);
				}
				break;
			default:
				break;
		}

		return true;
	}
}
