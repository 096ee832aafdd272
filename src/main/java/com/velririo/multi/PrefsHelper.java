package com.velririo.multi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores everything in one private preferences file whose name, and every key in it, is a digest
 * of a fixed text or key plus the package name. A different package therefore reads different
 * slots.
 */
public final class PrefsHelper {

    private static SharedPreferences prefs;

    /**
     * The first non-null instance is cached for the life of the process, and later contexts reuse
     * it.
     */
    private static SharedPreferences getPrefs(Context context) {
        try {
            if (prefs != null) {
                return prefs;
            }
            if (context != null) {
                String prefsName = DigestUtils.digest(StringCipher.decrypt("2u576rd67a9H9OjG4fU=phZeXbggITWF4TOVBpH0NKIH"), context.getPackageName());
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return prefs;
    }

    /**
     * commit writes synchronously, so the value is on disk before this returns. Avoid calling it
     * on a thread where blocking matters.
     */
    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putInt(digest, value);
            editor.commit();
        }
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putLong(digest, value);
            editor.commit();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(digest, value);
            editor.commit();
        }
    }

    /**
     * Unlike the other putters, this one catches failures and skips the write when preferences are
     * unavailable.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs != null) {
                String digest = DigestUtils.digest(key, context.getPackageName());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(digest, value);
                editor.commit();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * With a null context, getInt, getLong and getString return 0 or an empty string, ignoring the
     * default. Only getBoolean returns the caller's default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            return getPrefs(context).getInt(digest, defaultValue);
        }
        return 0;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            return getPrefs(context).getLong(digest, defaultValue);
        }
        return 0L;
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            return getPrefs(context).getString(digest, defaultValue);
        }
        return "";
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context != null) {
            String digest = DigestUtils.digest(key, context.getPackageName());
            return getPrefs(context).getBoolean(digest, defaultValue);
        }
        return defaultValue;
    }
}
