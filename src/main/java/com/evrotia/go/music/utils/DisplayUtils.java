package com.evrotia.go.music.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evrotia.go.music.MusicGlobals;

import java.lang.reflect.Method;

/**
 * Screen queries made through the application context rather than a caller's context.
 * Density conversion and screen sizes. The density is taken from the system until refreshMetrics
 * reads it from the app, so dpToPx also works in static initialisers.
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
        return DisplayUtils.getScreenWidth(MusicGlobals.getAppContext());
    }

    public static int getScreenHeight() {
        return DisplayUtils.getScreenHeight(MusicGlobals.getAppContext());
    }

    // 有导航栏且未隐藏时取真实高度，否则取屏幕高度
    public static int getPanelHeight() {
        Context appContext = MusicGlobals.getAppContext();
        if (DeviceInfo.hasNavigationBar(appContext) && !DeviceInfo.navigationBarHidden) {
            return DisplayUtils.getRealHeight(appContext);
        } else {
            return DisplayUtils.getScreenHeight(appContext);
        }
    }

    // 有导航栏且未隐藏时取真实宽度，否则取屏幕宽度
    public static int getPanelWidth() {
        Context appContext = MusicGlobals.getAppContext();
        if (DeviceInfo.hasNavigationBar(appContext) && !DeviceInfo.navigationBarHidden) {
            return DisplayUtils.getRealWidth(appContext);
        } else {
            return DisplayUtils.getScreenWidth(appContext);
        }
    }


    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void refreshMetrics(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Cut to a whole pixel without rounding.
     */
    public static int dpToPxTruncated(float dp) {
        return (int) (dp * density);
    }

    /**
     * The width the app can use, without the system bars.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display including the system bars.
     */
    public static int getRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * size[0] gets the shorter and size[1] the longer side of the screen, whatever the
     * orientation.
     */
    public static void getSortedSize(Context context, int[] size) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        size[0] = Math.min(width, height);
        size[1] = Math.max(width, height);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }
}
