/*
 * Sets a status bar flag on the window's decor view, but only on devices whose brand contains
 * meizu in any letter case and whose API level is at least 14.
 */
package com.evrotia.go.music.utils;

import android.os.Build;
import android.view.Window;

import com.go.util.window.StatusBarHelper;

/**
 * 类的描述：魅族设备状态栏处理
 */

public class MeizuWindowHelper {
    /**
     * 是否为魅族设备，且系统版本不低于14
     */
    private static boolean isMeizuDevice() {
        return Build.BRAND.toLowerCase().contains("meizu") && Build.VERSION.SDK_INT >= 14;
    }

    /**
     * 是否需要设置魅族专用的flag
     */
    private static boolean shouldApplyMeizuFlag() {
        return isMeizuDevice();
    }

    public static void applyMeizuStatusBar(Window window) {
        if (shouldApplyMeizuFlag()) {
            StatusBarHelper.setFlag(window.getDecorView(), 2);
        }
    }
}
