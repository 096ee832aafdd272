package com.evrotia.go.music.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.go.launcher.util.FileUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.settings.FeatureFlags;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Static helpers for package queries, store links, device and advertising ids, storage, time text
 * and play statistics. Cached ids live in static fields for the life of the process.
 */
public class AppUtils {

    /**
     * Pending play-statistics task. schedulePlayStatistics replaces it, so at most one is queued.
     */
    private static PlayStatTask playTask;

    /**
     * A null context or package gives false. Any exception from the lookup is treated as not
     * installed, not only NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        if (context == null || pkg == null) {
            return false;
        }
        boolean bInstalled = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(pkg, PackageManager.GET_SHARED_LIBRARY_FILES);
            bInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            bInstalled = false;
        } catch (Exception e) {
            //处理未知异常
            bInstalled = false;
        }
        return bInstalled;
    }

    public static boolean isNotBaseActive(Context context) {
        return !BaseActivity.isAppForeground(context);
    }


    /**
     * Falls back twice: first to the time saved under key_install_time, then to now. Saving now
     * makes every later call return that same time instead of a fresh one.
     */
    public static long getFirstInstallTime(Context context, String pkgName) {
        long time = 0;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                if (info != null) {
                    time = info.firstInstallTime;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (time <= 0) {
            time = MusicPreferences.getDefault().getLong("key_install_time", 0);
        }

        if (time <= 0) {
            time = System.currentTimeMillis();
            MusicPreferences.getDefault().putLong("key_install_time", time).apply();
        }

        return time;
    }

    public static boolean isPlayStoreInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }


    /**
     * The second argument goes through Uri.parse, so it must be a full market URI rather than a
     * bare package name. Returns false when nothing could be started, which lets openMarketOrUrl
     * fall back to the browser.
     */
    public static boolean openInPlayStore(Context context, String pkgName) {
        Intent goIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkgName));
        goIntent.setPackage("com.android.vending");
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. From
        // an activity, the store page is kept out of history instead.
        if (context instanceof Activity) {
            goIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean started = false;
        try {
            context.startActivity(goIntent);
            started = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return started;
    }

    /**
     * Returns false for a null url or when starting the activity throws.
     */
    public static boolean openUrl(Context context, String url) {
        boolean opened = false;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    opened = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return opened;
    }

    public static void openMarketOrUrl(Context context, String market, String url) {
        if (!openInPlayStore(context, market)) {
            openUrl(context, url);
        }
    }

    /**
     * Returns null when neither lookup finds the process.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> activityManagers = mActivityManager
                .getRunningAppProcesses();
        if (activityManagers != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManagers) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }

        // Fallback: the first line of ps output is the column header and the second is the row for
        // this pid. The last column of that row is the process name.
        Process process = null;
        BufferedReader bufferedReader = null;
        String line;
        try {
            process = Runtime.getRuntime().exec("ps " + pid);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            if ((line = bufferedReader.readLine()) != null) {
                Log.i("Test", "line: " + line);
            } else {
                return null;
            }

            if ((line = bufferedReader.readLine()) != null) {
                Log.i("Test", "line: " + line);
            } else {
                return null;
            }

            String[] items = line.split("\\s+", Integer.MAX_VALUE);
            return items[items.length - 1];
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }

    /**
     * Cached only after a successful lookup. Failures are not cached, so a later call tries again.
     */
    private static String advertisingId;

    /**
     * 获取Google的广告ID
     *
     * @return 错误时返回UNABLE-TO-RETRIEVE
     */
    public static String getAdvertisingId(Context context) {
        if (advertisingId != null) {
            return advertisingId;
        }
        AdvertisingIdClient.Info adInfo = null;
        try {
            // The Play services call blocks and may not run on the main thread. Any throwable here
            // is caught and leads to the marker string.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (adInfo != null) {
            advertisingId = adInfo.getId();
            return advertisingId;
        }
        return "UNABLE-TO-RETRIEVE";
    }

    public static String getAppTag() {
        return String.valueOf(AppConfig.channel);
    }

    public static boolean isBaseActivityReady() {
        return BaseActivity.activityCount >= 1;
    }

    /**
     * This app's own version code.
     */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns 0 for a null package name or one that is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int iVersion = 0;
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
                iVersion = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // 该应用尚未安装
                iVersion = 0;
                Log.i("AppUtils", "getVersionCodeByPkgName=" + packageName + " has " + e.getMessage());
            }
        }

        return iVersion;
    }

    /**
     * Returns "0.0" for a null package name or one that is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        String name = "0.0";
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                name = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // 该应用尚未安装
            }
        }
        return name;
    }

    /**
     * Both factors are long, so the product does not overflow int. For example, 1,000,000 blocks
     * of 4096 bytes give 4,096,000,000 bytes.
     */
    public static long getAvailableStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static long getTotalStorage(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns null when nothing resolves or when the result is the system package "android". That
     * package is what the platform resolves to while no default home app has been chosen.
     */
    public static String getHomePackageName(Context context) {
        String homePkg = null;

        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager m = context.getPackageManager();
        ResolveInfo info = m.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null) {
            if (!info.activityInfo.packageName.equals("android")) {
                homePkg = info.activityInfo.packageName;
            }
        }

        return homePkg;
    }


    /**
     * Resolved once per process and then returned from memory.
     */
    private static String deviceId = null;
    /**
     * Copy of the id on shared storage. If preferences are back to their default, the id is read
     * from here again.
     */
    private static final String deviceIdPath = FeatureFlags.CachePaths.sdcardRoot + "/GOLauncherEX/statistics/statistics/deviceId.txt";

    /**
     * Sources are checked in order: preferences, then the file, then a new random id. When
     * preferences hold the default placeholder, the file is read, and if it is missing too a new
     * id is written to both. When preferences have an id but the file does not, the file is
     * refilled from preferences.
     */
    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            String storedId = getStoredDeviceId(context);
            if (storedId != null && TextUtils.equals(storedId, "0000000000000000")) {
                storedId = readDeviceIdFile();
                try {
                    if (storedId == null) {
                        long baseTime = SystemClock.elapsedRealtime();
                        long nanoTime;
                        Random random = new Random();
                        // Math.abs(Long.MIN_VALUE) is still negative, so that one value is drawn
                        // again.
                        do {
                            nanoTime = random.nextLong();
                        } while (nanoTime == Long.MIN_VALUE);
                        // For example, 12,000 ms since boot plus a drawn 345 gives "12345".
                        storedId = String.valueOf(baseTime + Math.abs(nanoTime));
                        saveDeviceIdToFile(storedId);
                    }

                    // Stored even when the id came from the file, so the next process start finds
                    // it in preferences.
                    storeDeviceId(context, storedId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (readDeviceIdFile() == null) {
                saveDeviceIdToFile(storedId);
            }

            deviceId = storedId;
        }
        return deviceId;
    }

    private static String getStoredDeviceId(Context context) {
        return MusicPreferences.getDefault().getString("key_random_device_id", "0000000000000000");
    }

    private static void storeDeviceId(Context context, String id) {
        MusicPreferences preferences = MusicPreferences.getDefault();
        preferences.putString("key_random_device_id", id);
        preferences.apply();
    }

    private static void saveDeviceIdToFile(String id) {
        writeToFile(id, deviceIdPath);
    }

    /**
     * A null id writes nothing. A null path gets a file name ending in the current time in
     * milliseconds. Nothing is written unless external storage is mounted, and write errors are
     * only logged.
     */
    private static void writeToFile(String id, String filepath) {
        if (id != null) {
            if (filepath == null) {
                filepath = FeatureFlags.CachePaths.sdcardRoot + "/GOLauncherEX/statistics/statistics" + System.currentTimeMillis() + ".txt";
            }
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    FileUtils.writeBytes(id.getBytes(), filepath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String readDeviceIdFile() {
        return readTextFile(deviceIdPath);
    }

    /**
     * Returns null when storage is not mounted or reading fails. Bytes are decoded with the
     * platform default charset.
     */
    private static String readTextFile(String path) {
        try {
            if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                byte[] data = FileUtils.readBytes(path);
                return new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the scheme anywhere in the string, not only at the start.
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"));
    }

    /**
     * Accepts only text with exactly one colon, so "3:25" gives (3*60+25)*1000 = 205000. No colon
     * or more than one gives 0. A null argument throws NullPointerException, and non-numeric parts
     * throw NumberFormatException.
     */
    public static long parseDurationMillis(String duration) {
        long time = 0;
        if (duration.contains(":")) {
            String[] parts = duration.split(":");
            if (parts.length == 2) {
                int min = Integer.parseInt(parts[0]);
                int sec = Integer.parseInt(parts[1]);
                time = (min * 60 + sec) * 1000;
            }
        }

        return time;
    }

    /**
     * Expects 0 for Sunday through 6 for Saturday, as the case labels read.
     */
    public static String getWeekdayName(int weekday) {
        int weekResId = 0;
        switch (weekday) {
            case 0:
                weekResId = R.string.music_alarm_sunday;
                break;
            case 1:
                weekResId = R.string.music_alarm_monday;
                break;
            case 2:
                weekResId = R.string.music_alarm_tuesday;
                break;
            case 3:
                weekResId = R.string.music_alarm_wednesday;
                break;
            case 4:
                weekResId = R.string.music_alarm_thursday;
                break;
            case 5:
                weekResId = R.string.music_alarm_friday;
                break;
            case 6:
                weekResId = R.string.music_alarm_saturday;
                break;
            default:
                break;
        }
        return MusicGlobals.getAppContext().getResources().getString(weekResId);
    }

    public static String getMonthName() {
        int monthResId = 0;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
        int month = calendar.get(Calendar.MONTH) + 1;
        switch (month) {
            case 5:
                monthResId = R.string.music_alarm_May;
                break;
            case 6:
                monthResId = R.string.music_alarm_June;
                break;
            case 7:
                monthResId = R.string.music_alarm_July;
                break;
            case 8:
                monthResId = R.string.music_alarm_August;
                break;
            case 9:
                monthResId = R.string.music_alarm_September;
                break;
            case 9 + 1:
                monthResId = R.string.music_alarm_October;
                break;
            case 9 + 2:

                monthResId = R.string.music_alarm_November;
                break;
            case 9 + 3:

                monthResId = R.string.music_alarm_December;
                break;
            case 1:

                monthResId = R.string.music_alarm_January;
                break;
            case 2:

                monthResId = R.string.music_alarm_February;
                break;
            case 3:

                monthResId = R.string.music_alarm_March;
                break;
            case 3 + 1:

                monthResId = R.string.music_alarm_April;
                break;
            default:
                break;
        }
        return MusicGlobals.getAppContext().getResources().getString(monthResId);
    }

    /**
     * 是否是12小时制度
     */
    public static boolean is12HourFormat(Context context) {
        return !DateFormat.is24HourFormat(context);
    }

    /**
     * 当前时间和给定时间的天数之间的关系
     * 0——同一天
     * 1——明天及以后
     * -1——已过去的时间
     */
    public static int getDayRelation(long time) {
        // The boundary is tomorrow at 00:00 with the current second and millisecond kept, since
        // only hour and minute are reset.
        Calendar calendarTomorrow = Calendar.getInstance();
        calendarTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        calendarTomorrow.set(Calendar.MINUTE, 0);
        calendarTomorrow.add(Calendar.DATE, 1);

        // A time at or before that boundary returns -1 if it is earlier than now and 0 otherwise.
        // Anything later than the boundary returns 1.
        if (time - calendarTomorrow.getTimeInMillis() <= 0L) {
            if ((time - System.currentTimeMillis()) < 0L) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    /**
     * Returns null once the alarm time has passed.
     */
    public static String formatRemainingTime(long alarmTime) {
        String formatTime;
        long current = System.currentTimeMillis();
        long ms = alarmTime - current;
        if (ms < 0) {
            formatTime = null;
        } else {
            String hour_str;
            String min_str;
            String day_str;
            String result_str;
            // For example, 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second. The
            // seconds are not part of the text.
            long day = ms / 86400000L;
            long hour = ms / 3600000L - 24L * day;
            long min = ms / 60000L - 24L * day * 60L - 60L * hour;
            long sec = ms / 1000L - 24L * day * 60L * 60L - 60L * hour * 60L - 60L * min;
            hour_str = hour
                    + MusicGlobals.getAppContext().getString(R.string.music_alarm_hour);
            min_str = min
                    + MusicGlobals
                    .getAppContext()
                    .getString(
                            R.string.music_alarm_minutes);
            day_str = day
                    + MusicGlobals.getAppContext().getString(
                    R.string.music_alarm_day);
            result_str = MusicGlobals
                    .getAppContext()
                    .getResources()
                    .getString(
                            R.string.music_alarm_remain_toast);
            // Under one minute gets its own message. Otherwise leading zero units are dropped but
            // inner zeros stay, so 1 day 0 hours 5 minutes shows all three.
            if (day == 0 && hour == 0 && min == 0) {
                formatTime = MusicGlobals.getAppContext().getResources().getString(R.string.music_alarm_toast_less_than_1_min);
            } else if (day == 0 && hour == 0) {
                formatTime = String.format(result_str, min_str);
            } else if (day == 0) {
                formatTime = String.format(result_str, hour_str
                        + min_str);
            } else {
                formatTime = String.format(result_str, day_str
                        + hour_str + min_str);
            }
        }
        return formatTime;
    }

    /**
     * 根据具体日期判断是不是同一天
     */
    public static boolean isSameDay(long baseTime, long timeInMillis) {
        // Both times are moved to the start of their day first, so equal strings mean the same
        // calendar date in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd:HH:mm");
        String beforeTime = sdf.format(new Date(getDayStartMillis(timeInMillis)));
        String afterTime = sdf.format(new Date(getDayStartMillis(baseTime)));
        return TextUtils.equals(beforeTime, afterTime);
    }

    /**
     * Milliseconds are not reset, so the result keeps the millisecond part of the input.
     */
    public static long getDayStartMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Each call cancels the pending report, so a burst of plays within 5000 ms yields one report.
     * That report is for the song current when the delay ends.
     */
    public static void schedulePlayStatistics(int source) {
        if (playTask != null) {
            AsyncThreads.removeTask(playTask);
            playTask = null;
        }

        playTask = new PlayStatTask(source) {
            @Override public void run() {
                // A missing player, path, song map, map entry or song name drops the report
                // without sending anything.
                if (MusicGlobals.getSecondaryHelper() == null || TextUtils.isEmpty(MusicGlobals.getSecondaryHelper().getPlayingPath())) {
                    return;
                }

                if (MusicDataManager.getInstance().getSongPathMap() == null) {
                    return;
                }

                MusicFileInfo info = MusicDataManager.getInstance().getSongPathMap()
                        .get(MusicGlobals.getSecondaryHelper().getPlayingPath());

                if (info == null || TextUtils.isEmpty(info.getMusicName())) {
                    return;
                }

                String songName = info.getMusicName();

                int playMode = -1;
                int playPolicy = MusicGlobals.getSecondaryHelper().getPlayMode();
                // Play policy values map to report codes 3→1, 2→2, 0→3 and 1→4. Any other value
                // leaves -1.
                switch (playPolicy) {
                    case 3:
                        playMode = 1;
                        break;
                    case 2:
                        playMode = 2;
                        break;
                    case 0:
                        playMode = 3;
                        break;
                    case 1:
                        playMode = 4;
                        break;
                }

                // Output codes are "2" for wired headset, "1" for Bluetooth and "3" for speaker,
                // and wired is checked first. Volume is sent as a ratio, so 7 of 15 gives about
                // 0.4667.
                if (AppUtils.isWiredHeadsetOn2()) {
                    DebugLog.debugLog("hjf", "播放音乐:上传耳机 == " + (double) AppUtils.getCurrentVolume() / AppUtils.getMaxVolume());
                    MusicStatistics.reportEvent("sing_play_new", songName, String.valueOf(source), "2",
                            String.valueOf(playMode), String.valueOf((double) AppUtils.getCurrentVolume() / AppUtils.getMaxVolume()));
                } else if (AppUtils.reportBluetoothConnection(source, info.getMusicName(), String.valueOf(playMode))) {
                    //蓝牙已连接
                } else {
                    DebugLog.debugLog("hjf", "播放音乐:上传扬声器 == + " + (double) AppUtils.getCurrentVolume() / AppUtils.getMaxVolume());
                    MusicStatistics.reportEvent("sing_play_new", info.getMusicName(),
                            String.valueOf(source), "3", String.valueOf(playMode),
                            String.valueOf((double) AppUtils.getCurrentVolume() / AppUtils.getMaxVolume()));

                }
            }
        };
        AsyncThreads.postToAsyncDelayed(playTask, 5000L);
    }

    public static int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) MusicGlobals.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    public static int getMaxVolume() {
        AudioManager audioManager = (AudioManager) MusicGlobals.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    //判断是否连接上了耳麦
    public static boolean isWiredHeadsetOn2() {
        AudioManager audioManager = (AudioManager) MusicGlobals.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Returns true as soon as a HEADSET or A2DP profile is connected. The event itself is sent
     * later from the proxy callback, once per connected device. A true result keeps the caller
     * from also sending the speaker event.
     */
    public static boolean reportBluetoothConnection(final int source, final String songName, final String mode) {
        boolean hasBluetoothConnected = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            DebugLog.debugLog("hjf", "error");
        } else if (!mBluetoothAdapter.isEnabled()) {
            DebugLog.debugLog("hjf", "shut off");
        } else {
            DebugLog.debugLog("hjf", "connect");
            int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 蓝牙立体声音频传输
            int headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 蓝牙头戴式耳机，支持语音输入输出
            mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH); // 蓝牙穿戴式设备

            // 需要查询的蓝牙协议，-1 表示没有已连接的音频设备
            int musicState = -1;
            // HEADSET wins when both are connected, so only that proxy is queried.
            if (headset == BluetoothProfile.STATE_CONNECTED) {
                DebugLog.debugLog("hjf", "headset");
                musicState = BluetoothProfile.HEADSET;
            } else if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                DebugLog.debugLog("hjf", "A2DP");
                musicState = BluetoothProfile.A2DP;
            }

            // -1 means no audio profile is connected, so nothing is reported and false is
            // returned.
            if (musicState != -1) {
                DebugLog.debugLog("hjf", "connect music");
                hasBluetoothConnected = true;
                //查询已连接的蓝牙列表
                mBluetoothAdapter.getProfileProxy(MusicGlobals.getAppContext(), new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {

                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                        // An empty device list sends nothing, even though true was already
                        // returned.
                        if (mDevices != null && mDevices.size() > 0) {
                            for (BluetoothDevice device : mDevices) {
                                Log.i("hjf", "device name: " + device.getName());
                                switch (profile) {
                                    case BluetoothProfile.HEADSET:
                                    case BluetoothProfile.A2DP:
                                        MusicStatistics.reportEvent("sing_play_new", songName,
                                                String.valueOf(source), "1", String.valueOf(mode),
                                                String.valueOf((double) AppUtils.getCurrentVolume()
                                                        / AppUtils.getMaxVolume()), device.getAddress());
                                        break;
                                }
                                if (profile == BluetoothProfile.HEADSET) {
                                    DebugLog.debugLog("hjf", "播放音乐:上传蓝牙 HEADSET == "+(double) AppUtils.getCurrentVolume() / AppUtils.getMaxVolume());
                                } else if (profile == BluetoothProfile.A2DP) {
                                    DebugLog.debugLog("hjf", "播放音乐:上传蓝牙 A2DP == "+(double) AppUtils.getCurrentVolume() / AppUtils.getMaxVolume());
                                }
                            }
                        }else {
                            DebugLog.debugLog("hjf", "mDevices is null");
                        }
                        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                    }
                }, musicState);
            } else {
                DebugLog.debugLog("hjf", "disconnect music ");
            }
        }

        return hasBluetoothConnected;
    }

    /**
     * Named base type, so the pending task can be held in playTask and removed from the queue.
     */
    public abstract static class PlayStatTask implements Runnable {
        private int source;

        public PlayStatTask(int source) {
            this.source = source;
        }
    }
}
