package com.velririo.multi;

import android.content.Context;

/**
 * Runs after a slot's data has been stored: that slot becomes the current one and the sync time is
 * taken.
 */
public final class ConfigApplier {

    public static void applyConfig(Context context, String key, String value) {
        AdDataCache.setStoredKey(context, key);
        AdConfigPrefs.setSyncTime(context, System.currentTimeMillis());
    }
}
