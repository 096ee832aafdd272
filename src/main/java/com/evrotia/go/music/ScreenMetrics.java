package com.evrotia.go.music;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.go.music.utils.AppConfig;
import com.evrotia.go.music.utils.DeviceInfo;

/**
 * Status and navigation bar sizes of this device, where the navigation bar sits, and the window
 * flags that let the content reach under the bars. When the content is laid out under the bars
 * (colored or translucent bars, see GOMusicMainActivity), the top padding and the insets give the
 * room the bars take; otherwise they are 0.
 */
public class ScreenMetrics {

    public static final int NAVIGATION_BAR_NONE = 0;
    public static final int NAVIGATION_BAR_RIGHT = 1;
    public static final int NAVIGATION_BAR_BOTTOM = 2;

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    private Context context;
    private int statusBarHeight;
    private int navigationBarHeight;
    private int navigationBarWidth;
    private boolean hasNavigationBar;

    public ScreenMetrics(Context context) {
        load(context);
    }

    /**
     * Reads the bar sizes again. The orientation and everything that depends on it are read from
     * the current configuration on each call.
     */
    public void load(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Resources res = this.context.getResources();
        statusBarHeight = getSystemDimension(res, "status_bar_height");
        hasNavigationBar = DeviceInfo.hasNavigationBar(this.context);
        navigationBarHeight = hasNavigationBar ? getSystemDimension(res, "navigation_bar_height") : 0;
        navigationBarWidth = hasNavigationBar ? getSystemDimension(res, "navigation_bar_width") : 0;
    }

    private static int getSystemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static boolean drawsUnderBars() {
        return AppConfig.barColorSupported || AppConfig.translucentBarSupported;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    /**
     * Phones put the navigation bar on the right in landscape; tablets (smallest width 600 dp and
     * more) keep it at the bottom.
     */
    public int getNavigationBarPosition() {
        if (!hasNavigationBar) {
            return NAVIGATION_BAR_NONE;
        }
        Configuration config = context.getResources().getConfiguration();
        if (getOrientation() == ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < 600) {
            return NAVIGATION_BAR_RIGHT;
        }
        return NAVIGATION_BAR_BOTTOM;
    }

    public int getOrientation() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
    }

    public int getWidthInset() {
        return drawsUnderBars() && getNavigationBarPosition() == NAVIGATION_BAR_RIGHT ? navigationBarWidth : 0;
    }

    public int getHeightInset() {
        return drawsUnderBars() && getNavigationBarPosition() == NAVIGATION_BAR_BOTTOM ? navigationBarHeight : 0;
    }

    public int getTopPadding() {
        return drawsUnderBars() ? statusBarHeight : 0;
    }

    /**
     * The window draws the status bar background itself, transparent, and lays the content out
     * under it.
     */
    public static void setDrawsStatusBar(Window window, boolean draws) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (draws) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setSystemUiFlags(window, flags, draws);
    }

    /**
     * The window draws the navigation bar background itself, transparent, and lays the content
     * out under it.
     */
    public static void setDrawsNavigationBar(Window window, boolean draws) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (draws) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setSystemUiFlags(window, flags, draws);
    }

    public static void setTranslucentStatus(Window window, boolean translucent) {
        setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, translucent);
    }

    public static void setTranslucentNavigation(Window window, boolean translucent) {
        setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, translucent);
    }

    private static void setWindowFlag(Window window, int flag, boolean on) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (on) {
            window.addFlags(flag);
        } else {
            window.clearFlags(flag);
        }
    }

    private static void setSystemUiFlags(Window window, int flags, boolean on) {
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? visibility | flags : visibility & ~flags);
    }
}
