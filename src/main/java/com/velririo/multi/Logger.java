package com.velririo.multi;

import android.util.Log;

public final class Logger {

    private static final String TAG = "multi";

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
