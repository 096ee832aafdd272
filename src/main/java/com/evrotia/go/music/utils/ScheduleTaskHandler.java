/*
 * Registers itself as a receiver for three alarm actions and re-arms each alarm through
 * AlarmManager, which keeps three reporting cycles running: a basic-info check every eight hours,
 * an activation check that reports staged states and then runs hourly, and a state check that
 * stops once it stores -1. Each scheduling method reads a stage marker or timestamp from
 * preferences and decides whether to report now or wait out the rest of the interval. It then
 * stores the new value and sets a one-shot RTC wakeup alarm, whose broadcast brings control back
 * to onReceive. scheduleInitialChecks starts the first two cycles after ten seconds on a
 * background thread; the state cycle runs only when its broadcast arrives.
 */
package com.evrotia.go.music.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.evrotia.go.music.DeviceSupportUtil;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.abtest.ABTestManager;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.BaseStatistics;
import com.evrotia.go.music.statics.InstalledAppStatistics;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;

/**
 * <br>类描述: 定时任务
 */
public class ScheduleTaskHandler extends BroadcastReceiver{

    private Context context;
    private static final String TAG = ScheduleTaskHandler.class.getSimpleName();
    private AlarmManager alarmManager;
    /**
     * Lets scheduleInitialChecks post the delayed start only once; nothing resets it.
     */
    private boolean checkScheduled;

    public ScheduleTaskHandler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrotia.intent.action.AUTO_CHECK_UPDATE");
        intentFilter.addAction("com.evrotia.intent.action.ACTIVE_AUTO_CHECK_UPDATE");
        intentFilter.addAction("com.evrotia.intent.action.STATES_AUTO_CHECK_UPDATE");
        // Registered at run time, so the alarm broadcasts reach this instance through its context
        // registration.
        this.context.registerReceiver(this, intentFilter);
    }

    public void scheduleInitialChecks() {
        if (!checkScheduled) {
            checkScheduled = true;
            // Runs after 10 s at background thread priority; both checks read preferences and may
            // post uploads.
            AsyncThreads.postToAsyncDelayed(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    scheduleUpdateCheck();
                    scheduleActiveCheck();
                }
            }, 10 * 1000);
        }
    }

    private void scheduleUpdateCheck() {
        try {
            long currentTime = System.currentTimeMillis();
            long lastCheckUpdate = getLongPref("check_time");
            // 8 hours, or 28,800,000 ms, between basic-info uploads.
            long nextCheckTime = 1000 * 60 * 60 * 8;
            DebugLog.debugLog("xjf", "startBasicInfoStaticTask ");
            // In check_time, 0 and 1 are stage markers, not times. Stage 0 uploads, stores 1 and
            // retries after 165 s; stage 1 uploads again and replaces the marker with the current
            // time.
            if (lastCheckUpdate == 0L) {// 首次进入
                uploadBasicInfo(132);
                putLongPref("check_time", 1L);
                nextCheckTime = 165000L;
                DebugLog.debugLog("xjf", "lastCheckUpdate == 0L next CheckTime ==" + nextCheckTime);
            } else if (lastCheckUpdate == 1L) {
                uploadBasicInfo(132);
                putLongPref("check_time", currentTime);
                DebugLog.debugLog("xjf", "lastCheckUpdate == 1L next CheckTime ==" + nextCheckTime);
            } else if ((currentTime - lastCheckUpdate) < nextCheckTime
                    && (currentTime - lastCheckUpdate) > 0) { // 未到时间，继续延时
                // Inside the window only the remainder is waited: a last check 3 h ago gives a 5 h
                // delay and no upload.
                nextCheckTime = nextCheckTime - (currentTime - lastCheckUpdate);
                DebugLog.debugLog("xjf", "lastCheckUpdate == 4444 next CheckTime =="
                        + nextCheckTime);
            } else {
                // Reached when the interval has passed or the clock is not after the stored time.
                // It uploads, sends the daily reports and restarts the 8 h window.
                uploadBasicInfo(132);
                reportDailyStatics();
                putLongPref("check_time", currentTime);
                DebugLog.debugLog("xjf", "lastCheckUpdate == 333 next CheckTime ==" + nextCheckTime);
            }

            // Converts the delay into an absolute wall-clock time, as RTC_WAKEUP expects.
            nextCheckTime = System.currentTimeMillis() + nextCheckTime;

            Intent intent = new Intent("com.evrotia.intent.action.AUTO_CHECK_UPDATE");
            // All three alarms use request code 0 but stay separate because their actions differ.
            // Setting the same one again replaces its pending alarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            // One-shot alarm; onReceive calls scheduleUpdateCheck again to arm the next one.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextCheckTime, sender);

        } catch (Exception e) {
            // After an exception no alarm is set, so this cycle stops until the method is called
            // again.
            Log.i(TAG, "startCheckUpdateTask error");
        }
    }

    private void scheduleActiveCheck() {
        try {
            long currentTime = System.currentTimeMillis();
            long lastCheckUpdate = getLongPref("check_active_time");
            // One-hour base interval, used once the staged start is over.
            long nextCheckTime = 1000 * 60 * 60 * 1;
            DebugLog.debugLog("xjf", "startBasicInfoStaticTask ");
            // check_active_time moves through markers 0, 1, 2 and 3, reporting states 1 to 4 with
            // delays of 165 s, 720 s, 900 s and 900 s. Stage 3 then stores a real timestamp, so
            // later calls fall into the hourly branches.
            if (lastCheckUpdate == 0L) {// 首次进入
                reportActiveState(1);
                reportActiveStatus(1);
                putLongPref("check_active_time", 1L);
                nextCheckTime = 165000L;
                DebugLog.debugLog("xjf", "active lastCheckUpdate == 0L next CheckTime ==" + nextCheckTime);
            } else if (lastCheckUpdate == 1L) {
                reportActiveState(2);
                reportActiveStatus(2);
                putLongPref("check_active_time", 2L);
                nextCheckTime = 720000L;
                DebugLog.debugLog("xjf", "active lastCheckUpdate == 1L next CheckTime ==" + nextCheckTime);
            } else if (lastCheckUpdate == 2L) {
                reportActiveState(3);
                reportActiveStatus(3);
                putLongPref("check_active_time", 3L);
                nextCheckTime = 900000L;
                DebugLog.debugLog("xjf", "active lastCheckUpdate == 2L next CheckTime ==" + nextCheckTime);
            } else if (lastCheckUpdate == 3L) {
                reportActiveState(4);
                reportActiveStatus(4);
                putLongPref("check_active_time", currentTime);
                nextCheckTime = 900000L;
                DebugLog.debugLog("xjf", "active lastCheckUpdate == 3L next CheckTime ==" + nextCheckTime);
            } else if ((currentTime - lastCheckUpdate) < nextCheckTime
                    && (currentTime - lastCheckUpdate) > 0) { // 未到时间，继续延时
                // Same remaining-time rule as the update cycle: 20 minutes after the last report,
                // the wait is 40 more minutes.
                nextCheckTime = nextCheckTime - (currentTime - lastCheckUpdate);
                DebugLog.debugLog("xjf", "active lastCheckUpdate == 4444 next CheckTime =="
                        + nextCheckTime);
            } else {
                // Once the staged reports are done, each hourly report sends state 5 through both
                // reporting calls.
                reportActiveState(5);
                reportActiveStatus(5);
                putLongPref("check_active_time", currentTime);
                DebugLog.debugLog("xjf", "active lastCheckUpdate == 333 next CheckTime ==" + nextCheckTime);
            }

            nextCheckTime = System.currentTimeMillis() + nextCheckTime;

            Intent intent = new Intent("com.evrotia.intent.action.ACTIVE_AUTO_CHECK_UPDATE");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextCheckTime, sender);

        } catch (Exception e) {
            Log.i(TAG, "startCheckUpdateTask error");
        }
    }

    private void scheduleStatesCheck() {
        try {
            long currentTime = System.currentTimeMillis();
            long lastCheckUpdate = getLongPref("check_states_time");
            // Two minutes. A stored -1 ends this cycle, 0 and 1 are stage markers, and any other
            // value is a timestamp.
            long nextCheckTime = 1000 * 60 * 2;
            if (lastCheckUpdate != -1L) {//-1 上传成功
                if (lastCheckUpdate == 0L) {// 首次进入
                    // The first pass only arms a 3-minute alarm and moves to stage 1.
                    nextCheckTime = 180000L;
                    putLongPref("check_states_time", 1L);
                } else if (lastCheckUpdate == 1L) {
                    int songNum = MusicDataManager.getInstance().getFavoriteSongs().size();
                    // A list size is zero or more, so whether the cycle ends depends on
                    // AppConfig.canUpload. When it returns true, -1 is stored and the return skips
                    // the alarm below.
                    if (songNum >= 0 && AppConfig.canUpload(context)) {
                        DebugLog.debugLog("xjf", "uploadMusicNumStatic   songnums === " + songNum);
                        putLongPref("check_states_time", -1L);
                        return;
                    } else {
                        // Otherwise the current time replaces the marker and the default 2-minute
                        // delay applies.
                        putLongPref("check_states_time", currentTime);
                    }
                } else {
                    int songNum = MusicDataManager.getInstance().getFavoriteSongs().size();
                    if (songNum >= 0 && AppConfig.canUpload(context)) {
                        DebugLog.debugLog("xjf", "uploadMusicNumStatic   songnums === " + songNum);
                        putLongPref("check_states_time", -1L);
                        return;
                    } else {
                        // Once 2 min have passed, the stored time is refreshed and the full
                        // 2-minute delay is used.
                        if ((currentTime - lastCheckUpdate) < 120000L) {
                            // Waits only the remainder: 50 s after the stored time, the wait is 70
                            // s. If the clock is behind the stored time, the difference is
                            // negative and the wait exceeds 2 minutes.
                            nextCheckTime = 120000L - (currentTime - lastCheckUpdate);
                        } else {
                            putLongPref("check_states_time", currentTime);
                        }
                    }
                }

                nextCheckTime = System.currentTimeMillis() + nextCheckTime;

                Intent intent = new Intent("com.evrotia.intent.action.STATES_AUTO_CHECK_UPDATE");
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextCheckTime, sender);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 上传基础统计项
     */
    public void uploadStartupStatics() {
        uploadBasicInfo(132);
    }

    private void uploadBasicInfo(final int type) {
        // Runs off the calling thread. Values are read before the lock, and the variant load, flag
        // and upload happen together under the settings.AppConfig.class lock.
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                String tagName = AppUtils.getAppTag();
                String currentChannelId = AppConfig.getChannelId();
                boolean isInfull = DeviceSupportUtil.isInfull();

                synchronized (com.evrotia.go.music.settings.AppConfig.class) {
                    if (ABTestManager.getInstance().isVariantUnset()) {
                        ABTestManager.getInstance().loadVariant();
                    }
                    com.evrotia.go.music.settings.AppConfig.isOffline = true;
                    DebugLog.debugLog("gejs", "上传方案标示：" + ABTestManager.getInstance()  .getVariant());
                    // The last argument joins the advertising id, channel id and version code with
                    // '||' separators.
                    StatisticsManager.getInstance(MusicGlobals.getAppContext()).upLoadBasicInfoStaticData(
                           MusicStatistics.joinParams(type), tagName, false, false, ABTestManager.getInstance()  .getVariant(), isInfull, AppUtils.getAdvertisingId(context)
                            + "||" + currentChannelId + "||" + AppUtils.getVersionCode(MusicGlobals .getAppContext()));
                }
            }
        });
    }

    private long getLongPref(String prefKey) {
        long result = 0;
        MusicPreferences defaultPreference = MusicPreferences.getDefault();
        if (defaultPreference != null) {
            // A missing key and missing default preferences both read as 0, which the schedulers
            // treat as a first run.
            result = defaultPreference.getLong(prefKey, 0L);
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filtered registration delivers only the three registered actions, so action is
        // non-null here.
        String action = intent.getAction();
        if (action.equals("com.evrotia.intent.action.AUTO_CHECK_UPDATE")) {
            DebugLog.debugLog("xjf", "ACTION_AUTO_CHECK_UPDATE  time ==" + System.currentTimeMillis());
            // Each alarm re-arms itself by calling its scheduler. The update alarm also sends the
            // EQ preset and play mode reports each time it fires, whether or not basic info is
            // due.
            scheduleUpdateCheck();
            reportEqPreset();
            reportPlayStat();
        } else if (action.equals("com.evrotia.intent.action.ACTIVE_AUTO_CHECK_UPDATE")) {
            scheduleActiveCheck();
        } else if (action.equals("com.evrotia.intent.action.STATES_AUTO_CHECK_UPDATE")) {
            scheduleStatesCheck();
        }
    }

    private void reportEqPreset() {
        SharedPreferences musicSp = context.getSharedPreferences("music_eq", Context.MODE_PRIVATE);
        // Reports -1 when no preset has been stored.
        int preset = musicSp.getInt("eq_current_preset", -1);
        BaseStatistics.reportEvent(context, preset + "", "2");
    }

    private void reportPlayStat() {
        BaseStatistics.reportEvent(context, MusicGlobals.getSecondaryHelper().getPlayMode() + "",
                "3");
    }

    private void reportSongCount() {
        // Two is subtracted from the playlist count and values of 0 or below report "0": 5
        // playlists report "3", and 1 playlist reports "0".
        int songSize = MusicDataManager.getInstance().getPlayLists().size() - 2;
        if (songSize <= 0) {
            BaseStatistics.reportEvent(context, "0", "5");
        } else {
            BaseStatistics.reportEvent(context, songSize + "", "5");
        }
    }

    private void reportRecentlyPlayed() {
        int recent = MusicPreferences.getDefault().getInt("recently_played", 0);
        int count = MusicDataManager.getInstance().getTotalPlayTimes();
        // Adds the stored counter to the data manager's total; a sum of 0 or below reports "0".
        int sum = recent + count;
        if (sum <= 0) {
            BaseStatistics.reportEvent(context, "0", "6");
        } else {
            BaseStatistics.reportEvent(context, sum + "", "6");
        }
    }

    private void uploadFlagStatics() {
        InstalledAppStatistics.reportInstalledApps();
    }

    /**
     * Called only from the update cycle's elapsed branch, so at most once per 8 h window and not
     * on that cycle's first two runs.
     */
    private void reportDailyStatics() {
        uploadFlagStatics();
        reportSongCount();
        reportRecentlyPlayed();
    }

    private void reportActiveState(int state) {
        MusicStatistics.reportEvent("is_active", null, state + "");
    }

    /**
     * Second reporting call for the same state, made alongside reportActiveState at every stage.
     */
    private void reportActiveStatus(int state) {
        MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "is_active", 1,
                state + "", null, null, null, null);
    }

    private void putLongPref(String key, long value) {
        MusicPreferences defaultPreference = MusicPreferences.getDefault();
        // Does nothing when default preferences are missing, so the next read returns 0 and the
        // cycle restarts at stage 0.
        if (defaultPreference != null) {
            defaultPreference.putLong(key, value);
            defaultPreference.apply();
        }
    }
}
