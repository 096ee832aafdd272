/*
 * Decides when to open the rating screen and keeps the state that decision depends on in
 * MusicPreferences. showRateDialog checks the region, then shouldShowRate and the favorite-song
 * count, and posts a runnable with a 2000 ms delay. That runnable starts RateActivity with type 1
 * the first time and type 2 the second, marking each in preferences. The second prompt waits until
 * at least a day has passed since the time stored by saveFirstRateTime. The singleton caches the
 * context and preferences from MusicGlobals when it is created.
 */
package com.evrotia.go.music.l;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrotia.commerce.dyload.pl.chargelocker.cell.ChargeLockerProxyService;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.activity.DailyRecommendActivity;
import com.evrotia.go.music.activity.RateActivity;
import com.evrotia.go.music.ad.lockerscreen.LockerScreenActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RateManager {
    private Context context;
    private MusicPreferences settings;
    /**
     * Holds the yyyyMMdd day string written by saveFirstRunDay, or "0" when none has been stored.
     */
    private String firstRunDay = "0";
    /**
     * Filled by shouldShowRate and read later by the delayed runnable in showRateDialog, so that
     * check must run first.
     */
    private boolean hasFirstRate;
    private boolean hasSecondRate;
    private static RateManager instance;

    private RateManager() {
        context = MusicGlobals.getAppContext();
        settings = MusicPreferences.getDefault();
        firstRunDay = settings.getString("key_first_run_time", "0");
        isExcludedRegion();

    }

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static RateManager getInstance() {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }


    public void showRateDialog() {
        if (isExcludedRegion()) {
            return;
        }
        if (shouldShowRate() && hasEnoughSongs()) {
            AsyncThreads.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MusicGlobals.getAppContext(), RateActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Type 1 goes to a user never prompted; type 2 goes only when the first prompt
                    // is recorded but not the second. The flag is stored before the activity
                    // starts, so the prompt counts as shown once it is launched.
                    if (!hasFirstRate) {
                        i.putExtra("type", 1);
                        settings.putBoolean("key_has_first_rate", true);
                        MusicStatistics.reportEvent("score1_guide_f000");
                        MusicStatistics.reportEvent("score_f000");
                    } else if (!hasSecondRate) {
                        i.putExtra("type", 2);
                        settings.putBoolean("key_has_second_rate", true);
                        MusicStatistics.reportEvent("score2_guide_f000");
                    }
                    settings.apply();
                    MusicGlobals.getAppContext().startActivity(i);
                }
            }, 2000);
        }
    }

    private boolean hasEnoughSongs() {
        // Needs strictly more than 10 favorites: 11 passes, 10 does not.
        if (MusicDataManager.getInstance().getFavoriteSongs().size() > 10) {
            return true;
        } else {
            return false;
        }
    }



    private boolean isRateTimeElapsed() {
        // A stored value of 0 means no first-rate time was saved, and the method then reports that
        // the time has not elapsed.
        long lastTime = settings.getLong("key_first_reate_time", 0);
        DebugLog.debugLog("alice", "lastTime == " + lastTime);
        if (lastTime != 0) {
            // 1000*60*60*24 is 86,400,000 ms, one day; it fits in an int, and the subtraction is
            // done in long.
            if (System.currentTimeMillis() - lastTime >= 1000 * 60 * 60 * 24) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldShowRate() {
        hasFirstRate = settings.getBoolean("key_has_first_rate", false);
        hasSecondRate = settings.getBoolean("key_has_second_rate", false);
        // Any one of these blocks the prompt: the second prompt already recorded, the locker or
        // daily recommendation screen open, the charge locker service running, or the base
        // activity not ready.
        if (hasSecondRate
                || LockerScreenActivity.isShowing
                || DailyRecommendActivity.isShowing
                || isChargeLockerRunning()
                || !AppUtils.isBaseActivityReady()) {
            return false;
        }
        if (!hasFirstRate) {
            return true;
        } else {
            if (isRateTimeElapsed()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isChargeLockerRunning() {
        ActivityManager activityManager = (ActivityManager) MusicGlobals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match needs both the proxy service
        // class name and this app's own package name.
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo item : runningService) {
            if (item.service == null) {
                continue;
            }
            ComponentName componentName = item.service;
            if (TextUtils.equals(componentName.getClassName(), ChargeLockerProxyService.class.getName())
                    && TextUtils.equals(componentName.getPackageName(), MusicGlobals.getAppContext().getPackageName())) {
                DebugLog.debugLog("bob", "存在充电锁service");
                return true;
            }
        }

        return false;
    }

    public void saveFirstRunDay() {
        if (settings != null) {
            // Formats today as yyyyMMdd in the default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());
            String runDay = format.format(curDate);
            firstRunDay = runDay;
            settings.putString("key_first_run_time", firstRunDay);
            settings.apply();
        }
    }


    public void saveFirstRateTime() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                DebugLog.debugLog("alice", "saveFirstRateTime == " + System.currentTimeMillis());
                // Stores the current epoch milliseconds that isRateTimeElapsed later compares
                // against.
                settings.putLong("key_first_reate_time", System.currentTimeMillis());
                settings.apply();
                DebugLog.debugLog("alice", "getsaveFirstRateTime == " + settings.getLong("key_first_reate_time", 0));
            }
        });

    }

    public boolean isExcludedRegion() {
        String countryName = AppConfig.getCountry(context);
        DebugLog.debugLog("alice", countryName);
        DebugLog.debugLog("alice", countryName.toLowerCase());
        // The lowercased country string is matched by substring, so "TW" becomes "tw" and returns
        // true; a true result stops showRateDialog before any other check.
        if (countryName.toLowerCase().contains("tw")
                || countryName.toLowerCase().contains("hk")
                || countryName.toLowerCase().contains("it")) {
            return true;
        } else {
            return false;
        }
    }
}
