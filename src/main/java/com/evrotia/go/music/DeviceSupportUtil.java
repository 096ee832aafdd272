/*
 * Records the app's install and upgrade state across launches and answers version, install-age, ad
 * and device-support queries. init runs checkVersionChange, which compares two stored version
 * codes with the installed one. Both unset means a fresh install, and a stored current code that
 * differs means an upgrade; each path writes the new codes, adjusts badge flags and saves the
 * preferences. The results are kept in static flags that the getters read, so those flags only
 * mean something after init has run on this launch.
 */
package com.evrotia.go.music;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.BadgeManager;
import com.evrotia.go.music.widget.NotificationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeviceSupportUtil {
    private static Context appContext;
    private static PackageManager packageManager;
    private static boolean isInitialized = false;
    private static boolean isFreshInstall;
    private static boolean isUpgrade;
    private static boolean isNewUser;
    private static int cachedLastVersionCode = -1;

    static {
        appContext = MusicGlobals.getAppContext();
        packageManager = appContext.getPackageManager();
    }

    /**
     * Returns -1 if the package lookup fails.
     */
    public static int getVersionCode() {
        int verCode = -1;
        try {
            verCode = packageManager.getPackageInfo(appContext
                    .getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static void checkVersionChange() {
        //Store the version before current version. And the init value always be -1
        int lastVersionCode = MusicPreferences.getDefault().getInt(
                "key_last_version_code", -1);
        //Store the current version. And the init value always be -1
        int currentVersionCode = MusicPreferences.getDefault().getInt(
                "key_current_version_code", -1);
        // Both keys are unset only before the first save, since onFreshInstall and onUpgrade both
        // store the current code.
        if (lastVersionCode == -1 && currentVersionCode == -1) {
            onFreshInstall();
        } else {
            // Any difference counts, including a lower installed code; with 27 stored and 29
            // installed this calls onUpgrade(27). When the codes match nothing is written and the
            // fresh-install and upgrade flags stay false.
            if (currentVersionCode != -1
                && DeviceSupportUtil.getVersionCode() != currentVersionCode) {
                //As the current version is not same to the last version, it means upgrade
                onUpgrade(currentVersionCode);

            }

        }

        //If no pre version saved, it is a new user.
        if (MusicPreferences.getDefault().getInt("key_last_version_code", -1) == -1) {
            // Reads the preference after any write above, so a fresh install counts as a new user,
            // and so does every later launch until an upgrade stores a real last version.
            isNewUser = true;
        }
    }


    /**
     * Stores -1 as the last code and the installed code as current, along with the install time
     * that getInstallDays reads.
     */
    private static void onFreshInstall() {
        DeviceSupportUtil.isFreshInstall = true;
        DeviceSupportUtil.isInitialized = true;
        MusicPreferences prefs = MusicPreferences.getDefault();
        prefs.putInt("key_last_version_code", -1);
        prefs.putInt("key_current_version_code",
                DeviceSupportUtil.getVersionCode());
        prefs.putLong("key_install_time", System.currentTimeMillis());
        BadgeManager.getInstance().setBadgeFlag(2, false);
        BadgeManager.getInstance().setBadgeFlag(8, true);
        BadgeManager.getInstance().setBadgeFlag(4, true);
        prefs.apply();
        // The new user's notification, at 07:30 the next day.
        NotificationUtil.startNewUserNextDayNotificationTask(appContext, 0);
    }

    /**
     * The argument is the previously stored current code, which becomes the last code. With 27,
     * the badge flags are set (below 28) and the disk cache is cleared (below 29); 28 only clears
     * the cache; 29 or above changes neither.
     */
    private static void onUpgrade(int lastVersionCode) {
        DeviceSupportUtil.isInitialized = true;
        DeviceSupportUtil.isUpgrade = true;
        MusicPreferences prefs = MusicPreferences.getDefault();
        prefs.putInt("key_last_version_code",
                lastVersionCode);
        prefs.putInt("key_current_version_code",
                getVersionCode());
        if (lastVersionCode < 28) {
            //set badge
            BadgeManager.getInstance().setBadgeFlag(2, false);
            BadgeManager.getInstance().setBadgeFlag(8, false);
            BadgeManager.getInstance().setBadgeFlag(4, true);
        }

        if (lastVersionCode < 29) {
            // Clears the disk cache only when the image loader has already been initialised.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().clearDiskCache();
            }
        }
        prefs.apply();
    }

    /**
     * -1 doubles as not cached, so while the stored value is -1 every call reads the preferences
     * again.
     */
    public static int getLastVersionCode() {
        if (cachedLastVersionCode == -1) {
            cachedLastVersionCode = MusicPreferences.getDefault().getInt(
                    "key_last_version_code", -1);
        }
        return cachedLastVersionCode;
    }


    public static boolean isFreshInstall() {
        return isFreshInstall;
    }

    /**
     * Null if the package lookup fails.
     */
    public static String getVersionName() {
        String verName = null;
        try {
            verName = packageManager.getPackageInfo(appContext
                    .getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static boolean isNewUser() {
        return isNewUser;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static long getInstallDays() {
        long installTime = MusicPreferences.getDefault().getLong("key_install_time",
                -1L);
        if (installTime != -1) {
            // Counts the install day as day 1: 36 hours after install gives 1 + 36/24 = 1 + 1 = 2.
            // Returns -1 if no install time was saved.
            return 1 + (System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24);
        } else {
            return -1;
        }
    }

    public static void init() {
        checkVersionChange();
    }

    public static boolean isFirstRun() {
        return isFreshInstall();
    }

    public static boolean isUpgradeUser() {
        return isUpgrade;
    }

    /**
     * The A/B test module this install belongs to; none is configured (0), so no A/B request goes out.
     */
    public static long getModuleId() {
        return 0;
    }

    public static boolean isAdEnabled() {
        return !com.evrotia.go.music.settings.AppConfig.isUserBought();
    }

    /**
     * Whether the install came in with a full (attributed) channel: a bought user.
     */
    public static boolean isInfull() {
        return com.evrotia.go.music.settings.AppConfig.isUserBought();
    }

    /**
     * The GL main screen needs API 16; every such device is supported.
     */
    public static boolean isSupported() {
        return com.evrotia.go.music.utils.AppConfig.IS_JELLY_BEAN_OR_LATER;
    }

    public static boolean isPerfectSupported() {
        return isSupported();
    }

    public static String getCountry() {
        return com.evrotia.go.music.utils.AppConfig.getCountry(appContext);
    }

}
