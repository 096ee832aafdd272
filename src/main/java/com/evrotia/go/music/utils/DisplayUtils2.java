package com.evrotia.go.music.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Density conversion and screen sizes. The density is taken from the system until refreshMetrics
 * reads it from the app, so dpToPx also works in static initialisers.
 */
public class DisplayUtils2 {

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
