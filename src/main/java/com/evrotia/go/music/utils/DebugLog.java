package com.evrotia.go.music.utils;

import android.util.Log;

/**
 * Logcat wrapper used across the app. Nothing is logged unless debugEnabled is set.
 */
public class DebugLog {

    /**
     * The one debug switch of the app's own logging (AppLogger reads it too).
     */
    public static boolean debugEnabled = false;

    public static void debugLog(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void infoLog(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
