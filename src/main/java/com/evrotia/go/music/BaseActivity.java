/*
 * Base for the app's activities. It keeps each activity registered with the language manager while
 * it is alive, serves resources from that manager, and tracks foreground use. onStart and onStop
 * share the static activityCount and startTime across every subclass, so a timed session runs from
 * the first started activity to the last stopped one, unless music is playing. The
 * key_is_app_in_background preference set in onStop is read by the next onStart to consider a
 * cached launcher ad and to restart WidgetState usage timing.
 */
package com.evrotia.go.music;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrotia.go.music.activity.AlarmRingAcitivity;
import com.evrotia.go.music.activity.DailyRecommendActivity;
import com.evrotia.go.music.activity.LauncherAdActivity;
import com.evrotia.go.music.ad.LauncherAdManager;
import com.evrotia.go.music.ad.lockerscreen.LockerScreenActivity;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.language.languageUtils.LanguageChangeListener;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.widget.WidgetState;

import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements LanguageChangeListener {

    /**
     * Counts started but not yet stopped activities across all subclasses; it stays balanced only
     * because onStop always decrements it.
     */
    public static int activityCount = 0;
    /**
     * Session start in epoch milliseconds; 0 means no session is being timed.
     */
    public static long startTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicGlobals.getLanguageManager().addListener(this);
    }

    @Override
    public void onLanguageChanged(String language) {
        // Re-runs the configuration hook with no new Configuration, then asks the language manager
        // to refresh the whole decor view tree.
        onConfigurationChanged(null);
        MusicGlobals.getLanguageManager().dispatchConfigChanged((ViewGroup) getWindow().getDecorView());
    }

    @Override
    public Resources getResources() {
        // Falls back to the platform Resources while the language manager is still null.
        if (MusicGlobals.getLanguageManager() != null) {
            return MusicGlobals.getLanguageManager().getResources();
        }
        return super.getResources();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the shared manager holds no listener for a
        // destroyed activity.
        MusicGlobals.getLanguageManager().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new session starts only when no activity is started and the previous session was
        // closed; onStop keeps startTime when music is playing, so that session carries on.
        if (activityCount == 0 && startTime == 0L) {
            startTime = System.currentTimeMillis();
            DebugLog.debugLog("hjf", "开始记录使用时长");
        }
        activityCount++;
        DebugLog.debugLog("hjf", "Activity count == " + activityCount);
        // Event p001 is reported once per period of use; onStop clears the flag when the app
        // leaves the foreground with no playback.
        if (!MusicPreferences.getDefault().getBoolean("key_is_app_in_use", false)) {
            MusicPreferences.getDefault().putBoolean("key_is_app_in_use", true).apply();
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "p001", 1, null, null, null, null, null);
        }

        if (MusicPreferences.getDefault().getBoolean("key_is_app_in_background", false)) {
            DebugLog.debugLog("gejs", "app 运行在前台");

            // The ad is shown only if the manager allows it, an ad is already cached, and this
            // screen is not the daily recommendation, locker or alarm ring screen.
            if (LauncherAdManager.getInstance().canShowAd(false)
                    && LauncherAdActivity.cachedAd != null
                    && !(this instanceof DailyRecommendActivity)
                    && !(this instanceof LockerScreenActivity)
                    && !(this instanceof AlarmRingAcitivity)) {
                startActivity(new Intent(this, LauncherAdActivity.class));
            }
            // The guard keeps a running timer's start time from being overwritten.
            if (!WidgetState.isUsageTiming) {
                WidgetState.usageStartTime = System.currentTimeMillis();
                WidgetState.isUsageTiming = true;
            }
            MusicPreferences.getDefault().putBoolean("key_is_app_in_background", false).apply();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityCount--;
        DebugLog.debugLog("hjf", "Activity count == " + activityCount);
        // The session ends when the last activity stops with no playback. Duration is reported in
        // whole seconds, e.g. 95,400 ms is reported as "95".
        if (activityCount == 0 && !MusicGlobals.getSecondaryHelper().isPlaying()) {
            long durationTime = System.currentTimeMillis() - startTime;
            DebugLog.debugLog("hjf", "结束本次记录使用时长 == " + durationTime / 1000 + " 秒");

            startTime = 0L;
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), "" + durationTime / 1000, "end_app", 1, null, null, null, null, null);
        }
        // Uses the process importance rather than activityCount to decide whether the app went to
        // the background.
        if (!isAppForeground(getApplicationContext())) {
            MusicPlayerClient musicPlayer = MusicGlobals.getSecondaryHelper();
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                MusicPreferences.getDefault().putBoolean("key_is_app_in_use", false).apply();
                DebugLog.debugLog("gejs", "没有使用App");
                if (WidgetState.isUsageTiming) {
                    long stepTime = System.currentTimeMillis() - WidgetState.usageStartTime;
                    DebugLog.debugLog("gejs", "endTime:" + stepTime / 1000);
                    WidgetState.usageStartTime = 0;
                    WidgetState.isUsageTiming = false;
                }
            }

            // Marks the app as in the background, which the next onStart reads to consider a
            // launcher ad, and requests an ad load.
            MusicPreferences.getDefault().putBoolean("key_is_app_in_background", true).apply();
            LauncherAdActivity.loadAd();
            DebugLog.debugLog("gejs", "app运行在后台");
        }
    }

    /**
     * True only if a running process named after the package has IMPORTANCE_FOREGROUND; a null
     * process list yields false.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (TextUtils.equals(appProcess.processName, packageName) && appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
