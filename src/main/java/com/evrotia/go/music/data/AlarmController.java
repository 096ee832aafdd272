/*
 * Keeps the app's alarms in memory and in the database, works out each alarm's next ring time, and
 * registers that time with the system AlarmManager as a broadcast. The list `alarms` and the map
 * `alarmMap` (keyed by alarm id) are two views of the same records. Edits reach the database
 * through saveAlarm and are then reported to registered listeners. Alarm states are 0 (off), 1
 * (one-shot) and 2 (repeating). Repeat days use 0 = Sunday through 6 = Saturday, which is
 * Calendar.DAY_OF_WEEK minus one. A fired alarm goes through onAlarmFired, which advances a
 * repeating alarm and schedules it again.
 */
package com.evrotia.go.music.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.widget.NotificationUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmController {

	/**
	 * Fetched lazily from the app context by the first method that needs it.
	 */
	private AlarmManager alarmManager;
	private List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
	/**
	 * Holds the same records as `alarms`, looked up by id. Create, update, replace and delete
	 * write to both, so the two stay in step.
	 */
	private HashMap<Long, AlarmInfo> alarmMap = new HashMap<Long, AlarmInfo>();
	/**
	 * Snooze broadcasts keyed by getRequestCode, so cancelDelayedIntent can find the PendingIntent
	 * that delayAlarm registered.
	 */
	private Map<Integer, PendingIntent> delayedIntents = new HashMap<Integer, PendingIntent>();
	private static AlarmController sInstance;
	private static Object sLock = new Object();
	private List<AlarmListener> listeners;
	private List<MusicFileInfo> ringtones;

	/**
	 * Lazily creates the single shared controller. The second null check inside the lock stops two
	 * threads that both saw null from each making an instance.
	 */
	public static AlarmController getInstance() {
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null) {
					sInstance = new AlarmController();
				}
			}
		}
		return sInstance;
	}
	
	public List<MusicFileInfo> getMusicFiles() {
		return MusicDataManager.getInstance().getFavoriteSongs();
	}
	
	/**
	 * The ringtone list is cached. It is rebuilt whenever it is missing or empty, so a device with
	 * no ringtones queries RingtoneManager on every call.
	 */
	public List<MusicFileInfo> getRingtones() {
		if (ringtones == null || ringtones.isEmpty()) {
			ringtones = loadRingtones();
		}
		return ringtones;
	}
	
	public void addListener(AlarmListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<AlarmListener>();
		}
		listeners.add(listener);
	}
	
	public void removeListener(AlarmListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	public interface AlarmListener {
		void onLoaded();
		void onAlarmChanged(AlarmInfo info);
		void onMusicChanged(MusicFileInfo info);
		void onAlarmUpdated(AlarmInfo info);
		void onAlarmRemoved(AlarmInfo info);
		void onAlarmSkipped(AlarmInfo info);
		
	}
	
	public void notifyMusicChanged(MusicFileInfo info) {
		if (listeners != null) {
			for (AlarmListener listener : listeners) {
				if (listener != null) {
					listener.onMusicChanged(info);
				}
			}
		}
	}
	
	/**
	 * Each MusicFileInfo takes the cursor position as its music id and the ringtone URI as its
	 * path. A ringtone can then be chosen like a song, with its path used as the alarm sound.
	 */
	private List<MusicFileInfo> loadRingtones() {
		ringtones = new ArrayList<MusicFileInfo>();
		RingtoneManager rManager = new RingtoneManager(MusicGlobals.getAppContext());
		Cursor cursor = rManager.getCursor();
		int ringtonesCount = cursor.getCount();
		Log.i("tag", ringtonesCount + "消息音个数");
		for(int i = 0; i < ringtonesCount; i++) {
			MusicFileInfo ringtone = new MusicFileInfo();
			ringtone.setMusicId(i);
			Ringtone r = rManager.getRingtone(i);
			ringtone.setMusicPath(rManager.getRingtoneUri(i).toString());
			ringtone.setMusicName(r.getTitle(MusicGlobals.getAppContext()));
			ringtones.add(ringtone);
		}
		// The cursor comes from RingtoneManager and is closed here once every position has been
		// read.
		cursor.close();
		return ringtones;
	}

	/**
	 * Loading runs on a background thread. The whole list is then replaced and onLoaded notified
	 * on the main thread.
	 */
	public void loadAlarms() {
		// The lock covers only posting the task. The database read and repairs run on the worker
		// thread. The list swap, map fill and onLoaded callback run later on the main thread, so
		// listeners see a complete list.
		synchronized (alarms) {
			AsyncThreads.postToAsync(new Runnable() {

				@Override
				public void run() {
					final List<AlarmInfo> loaded = MusicDataProvider.getInstance().getAllAlarms();
					// Repairs happen before the list is published, and each changed alarm is
					// written back to the database through saveAlarm.
					for (AlarmInfo info : loaded) {
						// 本地音乐文件不存在，替换
						repairAlarmMusic(info);
					}
					AsyncThreads.postToMain(new Runnable() {
						
						@Override
						public void run() {
							alarms = loaded;
							for (AlarmInfo info : loaded) {
								getAlarmMap().put(info.getId(), info);
							}
							notifyLoaded();
						}
					});
				}
			});
		}
	}
	
	
	/**
	 * 本地歌曲不存在就选择一首其他的歌曲替代
	 */
	public void repairAlarmMusic(AlarmInfo info) {
		// Only local alarms whose file path is set but no longer exists are repaired. Streamed or
		// ringtone URIs are left untouched.
		if (!TextUtils.isEmpty(info.getMusicPath()) && info.isLoacl() && !new File(info.getMusicPath()).exists()) {
			if (!MusicDataManager.getInstance().getFavoriteSongs().isEmpty()) {
				// The first favourite song is the replacement. The artist is copied too, so the
				// alarm shows consistent song details.
				MusicFileInfo fileInfo = MusicDataManager.getInstance().getFavoriteSongs().get(0);
				info.setMusicName(fileInfo.getMusicName());
				info.setMusicPath(fileInfo.getMusicPath());
				info.setMusicArist(fileInfo.getArtist());
			} else {
				// 没有可替代的歌曲，使用默认铃声
				Uri defaultUri = getDefaultRingtoneUri();
				if (defaultUri == null) {
					// Falls back to the system default ringtone URI when no actual default
					// ringtone is set.
					defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				}
				Ringtone ringtone = RingtoneManager.getRingtone(MusicGlobals.getAppContext(), defaultUri);
				// If no Ringtone object is returned, the alarm keeps its old name but still gets
				// the ringtone path.
				if (ringtone != null) {
					info.setMusicName(ringtone.getTitle(MusicGlobals.getAppContext()));
				}
				info.setMusicPath(defaultUri.toString());
				info.setMusicArist("");
			}
			saveAlarm(info);
		}
	}
	
	public Uri getDefaultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(MusicGlobals.getAppContext(), RingtoneManager.TYPE_RINGTONE);
	}

	public HashMap<Long, AlarmInfo> getAlarmMap() {
		if (alarmMap == null) {
			alarmMap = new HashMap<Long, AlarmInfo>();
		}
		return alarmMap;
	}

	public List<AlarmInfo> getAlarms() {
		if (alarms == null) {
			alarms = new ArrayList<AlarmInfo>();
		}
		return alarms;
	}

	/**
	 * 按计划时间设定闹钟
	 * 
	 * @param alarm
	 */
	public void scheduleAlarm(AlarmInfo alarm) {
		DebugLog.debugLog("hjf", "createAlarm");
		// Nothing is registered when refreshRingTime returns false: the alarm is off, a one-shot
		// already in the past, or a repeating alarm whose updated time could not be saved.
		if (refreshRingTime(alarm)) {
			Intent intent = buildAlarmIntent(alarm);
			if (alarmManager == null) {
				alarmManager = (AlarmManager) MusicGlobals.getAppContext().getSystemService(Context.ALARM_SERVICE);
			}
			// The request code is the alarm's hashCode. cancelAlarm builds the same intent with
			// the same code, so the system treats the two PendingIntents as one and cancel removes
			// this registration. FLAG_UPDATE_CURRENT replaces an earlier registration instead of
			// adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(MusicGlobals.getAppContext(), (int) alarm.hashCode(),
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// From API 19, AlarmManager.set may defer or batch delivery, so setExact is used to
			// ring on time. RTC_WAKEUP wakes the device.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getRingTime(), pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getRingTime(), pendingIntent);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HH-mm");
			DebugLog.debugLog("hjf", "createAlarmSuccess == " + sdf.format(new Date(alarm.getRingTime())));

		}
	}

	/**
	 * 歌手信息更新
	 */
	public void updateMusicInfo(String path, String musicName, String artist) {
		// Matching alarms in the list are renamed and saved. The map is walked again below because
		// after updateAlarm it may hold a different object for the same id.
		for (AlarmInfo alarmInfo : alarms) {
			if (TextUtils.equals(alarmInfo.getMusicPath(), path)) {
				alarmInfo.setMusicArist(artist);
				alarmInfo.setMusicName(musicName);
				saveAlarm(alarmInfo);
			}
		}
		
		if (alarmMap.values() != null) {
			Collection<AlarmInfo> collection = alarmMap.values();
			Iterator<AlarmInfo> iterator = collection.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					AlarmInfo alarmInfo = iterator.next();
					if (TextUtils.equals(alarmInfo.getMusicPath(), path)) {
						alarmInfo.setMusicArist(artist);
						alarmInfo.setMusicName(musicName);
					}
				}
			}
		}
	}

	/**
	 * 取消闹钟
	 * 
	 * @param alarm
	 */
	public void cancelAlarm(AlarmInfo alarm) {
		Intent intent = buildAlarmIntent(alarm);
		if (alarmManager == null) {
			alarmManager = (AlarmManager) MusicGlobals.getAppContext().getSystemService(Context.ALARM_SERVICE);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MusicGlobals.getAppContext(), (int) alarm.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancels only the main scheduled broadcast. A pending snooze is keyed differently and is
		// cancelled on the next line.
		alarmManager.cancel(pendingIntent);
		cancelDelayedIntent(alarm); // 取消可能出现的延迟
	}

	
	public void cancelDelayedIntent(AlarmInfo alarm) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) MusicGlobals.getAppContext().getSystemService(Context.ALARM_SERVICE);
		}
		// The key must be computed with the same delay time as when delayAlarm stored it. If the
		// alarm's delay was changed in between, no entry is found.
		if (delayedIntents.get(getRequestCode(alarm)) != null) {
			alarmManager.cancel(delayedIntents.get(getRequestCode(alarm)));
			delayedIntents.remove(getRequestCode(alarm));
		}
	}
	
	/**
	 * 计算闹钟下次执行的合适时间
	 * 
	 * @param alarm
	 */
	private boolean refreshRingTime(AlarmInfo alarm) {
		// 状态：0 关闭，1 单次，2 重复
		if (alarm.getState() == 0) {
			// State 0 is off, so nothing is scheduled.
			return false;
		}
		if (alarm.getState() == 1) {
			// 时间到了
			if (alarm.getRingTime() < System.currentTimeMillis()) {
				// A one-shot alarm in the past is switched off and saved.
				alarm.setState(0);
				getAlarmMap().put(Long.valueOf(alarm.getId()), alarm);
				saveAlarm(alarm);
				return false;
			}
		} else {
			// 时间到了
			if (alarm.getRingTime() < System.currentTimeMillis()) {
				// Keeps the old hour and minute and finds the next matching weekday from now. The
				// result is stored in both the map and the database before scheduling.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(alarm.getRingTime());
				alarm.setRingTime(computeRingTime(alarm.getRepeatList(), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE)));
				getAlarmMap().put(Long.valueOf(alarm.getId()), alarm);
				// -1 is the failure result of MusicDataProvider.saveAlarm here. The alarm is not
				// scheduled if its new time was not saved.
				if (saveAlarm(alarm) == -1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 闹钟执行后更新闹钟状态
	 * 
	 * @param alarm
	 */
	public void onAlarmFired(AlarmInfo alarm) {
		// A one-shot alarm is switched off once it has rung and is not scheduled again.
		if (alarm.getState() == 1) {
			alarm.setState(0);
			saveAlarm(alarm);
		} else {

			Log.d("hjf", "info time == " + alarm.getRingTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(alarm.getRingTime());
			// Works on a copy so the alarm's own repeat set is left unchanged.
			Set<Integer> cloneRepeatList = new HashSet<Integer>(alarm.getRepeatList());
			long ringTime = 0l;
			if (cloneRepeatList.size() == 1) {
				// With a single repeat day the next ring is exactly one week after this one.
				// Example: Monday 07:30 becomes the following Monday 07:30.
				calendar.add(Calendar.DATE, 7);
				ringTime = calendar.getTimeInMillis();
			} else {
				// The day that just rang is removed so computeRingTime cannot pick today again.
				// Example: repeat {1, 3} fired on Monday (index 1) leaves {3}, and the next ring
				// is Wednesday at the same time.
				cloneRepeatList.remove(calendar.get(Calendar.DAY_OF_WEEK) - 1);
				ringTime = computeRingTime(cloneRepeatList, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			}
			alarm.setRingTime(ringTime);
			Log.d("hjf", "info next time == " + ringTime);
			saveAlarm(alarm);
			// scheduleAlarm calls refreshRingTime first, which moves the time forward again if it
			// is still in the past.
			scheduleAlarm(alarm);
		}
		notifyAlarmSkipped(alarm);
	}
	
	public void delayAlarm(AlarmInfo alarm) {
		Intent intent = buildAlarmIntent(alarm);
		intent.putExtra("isDelay", true);
		if (alarmManager == null) {
			alarmManager = (AlarmManager) MusicGlobals.getAppContext().getSystemService(Context.ALARM_SERVICE);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MusicGlobals.getAppContext(), getRequestCode(alarm), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);	
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// Snoozes from the current time, not from the original ring time. Example: a delay of
			// 10 minutes fires 10 * 60 * 1000 = 600000 ms from now.
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarm.getDelayTime() * 60 * 1000, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarm.getDelayTime() * 60 * 1000, pendingIntent);
		}
		
		// Stored so that cancelAlarm or cancelDelayedIntent can remove this snooze later.
		AlarmController.getInstance().putDelayedIntent(getRequestCode(alarm), pendingIntent);
		NotificationUtil.createAlarmDelayNotifition(MusicGlobals.getAppContext(), alarm);
	}

	public void putDelayedIntent(int requestCode, PendingIntent intent) {
		if (delayedIntents == null) {
			delayedIntents = new HashMap<Integer, PendingIntent>();
		}
		delayedIntents.put(requestCode, intent);
	}

	public int getRequestCode(AlarmInfo alarm) {
		// Adds the delay in milliseconds to the hashCode, so with a non-zero delay the snooze code
		// differs from the main alarm's code. Example: hashCode 1000 with a delay of 5 gives 1000
		// + 300000 = 301000. The sum is int arithmetic and wraps on overflow.
		return (int) alarm.hashCode() + alarm.getDelayTime() * 60 * 1000;
	}
	
	private long saveAlarm(AlarmInfo alarm) {
		return MusicDataProvider.getInstance().saveAlarm(alarm);
	}

	public void updateAlarm(AlarmInfo info, MusicFileInfo selectedMusic, Set<Integer> selectedRepeat, 
			int hour, int minute, int delayMinute, String note) {
		info.setMusicName(selectedMusic.getMusicName());
		info.setMusicPath(selectedMusic.getMusicPath());
		// A missing artist record or a blank artist name is stored as an empty string.
		if (selectedMusic.getArtistInfo() == null || TextUtils.isEmpty(selectedMusic.getArtist())) {
			info.setMusicArist("");
		} else {
			info.setMusicArist(selectedMusic.getArtist());
		}
		info.setDelayTime(delayMinute);
		info.setNote(note);
		// Marked local when the chosen path is in the song path map. repairAlarmMusic later only
		// checks the file for alarms marked local.
		info.setLoacl(MusicDataManager.getInstance().getSongPathMap().get(selectedMusic.getMusicPath()) != null);
		
		// 闹铃设置
		info.setRepeatDayList(selectedRepeat);
		info.setRingTime(computeRingTime(selectedRepeat, hour, minute));
		// No repeat days means a one-shot alarm (state 1). Any repeat days make it repeating
		// (state 2).
		info.setState(selectedRepeat.isEmpty() ? 1 : 2);
		
		// 内存更新
		for (int i = 0; i < alarms.size(); i++) {
			AlarmInfo alarm = alarms.get(i);
			if (alarm.getId() == info.getId()) {
				alarm.setMusicName(selectedMusic.getMusicName());
				alarm.setMusicPath(selectedMusic.getMusicPath());
				alarm.setLoacl(MusicDataManager.getInstance().getSongPathMap().get(selectedMusic.getMusicPath()) != null);
				alarm.setMusicArist(info.getMusicArist());
				alarm.setRepeatDayList(selectedRepeat);
				alarm.setRingTime(computeRingTime(selectedRepeat, hour, minute));
				alarm.setState(selectedRepeat.isEmpty() ? 1 : 2);
				alarm.setDelayTime(delayMinute);
				alarm.setNote(note);
				break;
			}
		}
		
		getAlarmMap().put(info.getId(), info);
		if (saveAlarm(info) != -1) {
			notifyAlarmUpdated(info);
		}
	}
	
	public void replaceAlarm(AlarmInfo newAlarm) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(newAlarm.getRingTime());
		// Only the hour and minute of the incoming ring time are kept. The date is recomputed from
		// now and the repeat days.
		newAlarm.setRingTime(computeRingTime(newAlarm.getRepeatList(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		for (int i = 0; i < alarms.size(); i++) {
			AlarmInfo alarm = alarms.get(i);
			if (alarm.getId() == newAlarm.getId()) {
				// The alarm is replaced at the same index so the list order shown to listeners
				// does not change.
				alarms.remove(i);
				alarms.add(i, newAlarm);
				break;
			}
		}
		getAlarmMap().put(newAlarm.getId(), newAlarm);
		if (saveAlarm(newAlarm) != -1) {
			notifyAlarmUpdated(newAlarm);
		}
	}

	public void deleteAlarm(AlarmInfo info) {
		for (int i = 0; i < alarms.size(); i++) {
			AlarmInfo alarm = alarms.get(i);
			if (alarm.getId() == info.getId()) {
				alarms.remove(alarm);
				break;
			}
		}
		// The alarm is removed from memory and from the database. Any registration with
		// AlarmManager is left to cancelAlarm.
		getAlarmMap().remove(info.getId());
		MusicDataProvider.getInstance().deleteAlarm(info);
		notifyAlarmRemoved(info);
	}
	
	public void notifyAlarmUpdated(AlarmInfo info) {
		if (listeners != null) {
			for (AlarmListener listener : listeners) {
				if (listener != null) {
					listener.onAlarmUpdated(info);
				}
			}
		}
	}
	
	public void notifyAlarmSkipped(AlarmInfo info) {
		if (listeners != null) {
			for (AlarmListener listener : listeners) {
				if (listener != null) {
					listener.onAlarmSkipped(info);
				}
			}
		}
	}
	
	public void notifyAlarmChanged(AlarmInfo info) {
		if (listeners != null) {
			for (AlarmListener listener : listeners) {
				if (listener != null) {
					listener.onAlarmChanged(info);
				}
			}
		}
	}
	
	public void notifyLoaded() {
		if (listeners != null) {
			for (AlarmListener listener : listeners) {
				if (listener != null) {
					listener.onLoaded();
				}
			}
		}
	}
	
	public void notifyAlarmRemoved(AlarmInfo info) {
		if (listeners != null) {
			for (AlarmListener listener : listeners) {
				if (listener != null) {
					listener.onAlarmRemoved(info);
				}
			}
		}
	}
	
	public AlarmInfo createAlarm(MusicFileInfo selectedMusic, Set<Integer> selectedRepeat, 
			int hour, int minute, int delayMinute, String note) {
		if (selectedMusic == null) {
			return null;
		}
		AlarmInfo newAlarm = new AlarmInfo();
		// Starts with id -1 until saved. The id returned by MusicDataProvider.saveAlarm then
		// becomes its real id, and that id is also the map key.
		newAlarm.setId(-1);
		newAlarm.setMusicName(selectedMusic.getMusicName());
		newAlarm.setMusicPath(selectedMusic.getMusicPath());
		newAlarm.setMusicArist(selectedMusic.getArtist());
		newAlarm.setLoacl(MusicDataManager.getInstance().getSongPathMap().get(selectedMusic.getMusicPath()) != null);
		
		newAlarm.setRepeatDayList(selectedRepeat);
		newAlarm.setRingTime(computeRingTime(selectedRepeat, hour, minute));
		newAlarm.setState(selectedRepeat.isEmpty() ? 1 : 2);
		newAlarm.setDelayTime(delayMinute);
		newAlarm.setNote(note);
		// Normalises the state and time before the first save. computeRingTime already returns a
		// future time here, so normally nothing changes.
		refreshRingTime(newAlarm);
		newAlarm.setId(MusicDataProvider.getInstance().saveAlarm(newAlarm));
		getAlarms().add(newAlarm);
		getAlarmMap().put(newAlarm.getId(), newAlarm);
		notifyAlarmChanged(newAlarm);
		return newAlarm;
	}

	/**
	 * The seconds field is zeroed, but the milliseconds keep the current value.
	 */
	public long computeRingTime(Set<Integer> repeatList, int selHour, int selMin) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, selHour);
		calendar.set(Calendar.MINUTE, selMin);
		calendar.set(Calendar.SECOND, 0);
		// 没有设置重复时
		if (repeatList.isEmpty()) {
			// A one-shot time that has already passed today moves to the same time tomorrow.
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				calendar.add(Calendar.DATE, 1);
			} 
			return calendar.getTimeInMillis();
		}
		
		int currentIndex  = toDayIndex(calendar);
		if (currentIndex == 0) {
			// Sunday (0) is renumbered 7, so the week runs Monday = 1 through Sunday = 7 and days
			// compare in that order.
			currentIndex = 7; 
		}
		// 取值0~6，星期天为0
		int minIndex = 100;
		for (int index : repeatList) {
			int newIndex = index;
			if (newIndex == 0) {
				newIndex = 7;
			}
			// Example: today is Thursday (4) at 10:00 and the alarm is 08:00 on {1, 4}. Monday
			// becomes 1 + 7 = 8. Thursday has already passed, so it becomes 11. The minimum, 8, is
			// 4 days ahead, so the result is next Monday 08:00.
			if (newIndex < currentIndex) {
				// 设定周几比今天前
				newIndex += 7;
			} else if (newIndex == currentIndex && calendar.getTimeInMillis() < System.currentTimeMillis()) {
				// 设定周几就是今天，但是已经过了设定的时间，所以下次是一周后
				newIndex += 7;
			}
			
			// Subtracting currentIndex from both sides leaves the comparison the same as newIndex
			// < minIndex, so this keeps the nearest upcoming day.
			if(newIndex - currentIndex < minIndex - currentIndex) {
				minIndex = newIndex;
			}
		}
		calendar.add(Calendar.DATE, minIndex - currentIndex);
		// Moves the result forward one day if it still lies before the current moment.
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		
		return calendar.getTimeInMillis();
	}
	
	

	public int toDayIndex(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public Intent buildAlarmIntent(AlarmInfo alarmInfo) {
		// The action string identifies the receiver. The id extra is what lets the receiver find
		// the alarm. Extras do not count when the system matches PendingIntents, so schedule and
		// cancel match on action and request code.
		Intent intent = new Intent("com.evrotia.intent.action.ALARM_BROADCAST_RECEIVER");
		intent.putExtra("id", alarmInfo.getId());
		return intent;
	}

}
