package com.evrotia.go.music.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.evrotia.go.music.MusicGlobals;

import java.lang.reflect.Method;

/**
 * Screen queries made through the application context rather than a caller's context.
 */
public class DisplayUtils {
    private static Class<?> windowClass = null;
    private static Method displayMethod = null;
    private static Point screenSize = new Point();

    public static boolean isPortrait() {
        WindowManager mWindowManager = (WindowManager) MusicGlobals.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        int width = 0;
        int height = 0;
        // Display.getSize is used when DeviceInfo reports it is available, otherwise the older
        // getWidth and getHeight. The result lands in the shared screenSize point, which every
        // call overwrites.
        if (DeviceInfo.hasDisplayGetSize) {
            display.getSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        // A square screen counts as not portrait.
        return width < height;
    }

    public static int getScreenWidth() {
        return DisplayUtils2.getScreenWidth(MusicGlobals.getAppContext());
    }

    public static int getScreenHeight() {
        return DisplayUtils2.getScreenHeight(MusicGlobals.getAppContext());
    }

    // 有导航栏且未隐藏时取真实高度，否则取屏幕高度
    public static int getPanelWidth() {
        Context appContext = MusicGlobals.getAppContext();
        if (DeviceInfo.hasNavigationBar(appContext) && !DeviceInfo.navigationBarHidden) {
            int width = DisplayUtils2.getRealHeight(appContext);
            return width;
        } else {
            return DisplayUtils2.getScreenHeight(appContext);
        }
    }

    // 有导航栏且未隐藏时取真实宽度，否则取屏幕宽度
    public static int getPanelHeight() {
        Context appContext = MusicGlobals.getAppContext();
        if (DeviceInfo.hasNavigationBar(appContext) && !DeviceInfo.navigationBarHidden) {
            return DisplayUtils2.getRealWidth(appContext);
        } else {
            return DisplayUtils2.getScreenWidth(appContext);
        }
    }
}
