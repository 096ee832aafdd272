package com.evrotia.go.music.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * What the device offers for screen and navigation-bar queries.
 */
public class DeviceInfo {

    /**
     * Display.getSize exists from API 13.
     */
    public static boolean hasDisplayGetSize = Build.VERSION.SDK_INT >= 13;

    /**
     * Set when the app hides the navigation bar, so that DisplayUtils measures without it.
     */
    public static boolean navigationBarHidden = false;

    /**
     * The system's own setting decides when it has one; otherwise a device without hardware menu
     * and back keys shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }
}
