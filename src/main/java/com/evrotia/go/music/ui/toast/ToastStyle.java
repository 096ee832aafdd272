/*
 * Holds the text style, colours and animation choice that Toast.applyStyle copies onto a toast.
 * create() fills the colours from the current theme.
 */
package com.evrotia.go.music.ui.toast;

import android.graphics.Color;
import android.text.TextUtils;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.switchtheme.Theme;

public class ToastStyle {

    public Toast.Animations animation = Toast.Animations.TRANSLUCENT;

    /**
     * Fallback background, also used when the theme gives no toast colour.
     */
    public int backgroundColor = -592138;

    public int textStyle = 0;

    public int textColor = -1;

    public static ToastStyle create(int type, Toast.Animations animation) {
        ToastStyle toastStyle = new ToastStyle();

        if (animation != null) {
            toastStyle.animation = animation;
        }

        toastStyle.textColor =
                resolveTextColor(type);
        toastStyle.backgroundColor =
                resolveBackgroundColor(type);

        return toastStyle;
    }

    public static int resolveTextColor(int type) {
       // Returns white whatever the type.
       return Color.WHITE;
    }

    public static int resolveBackgroundColor(int type) {
        // 0 means no theme colour, so a theme colour that parses to 0 (fully transparent) also
        // gets the fallback.
        int resultColor = 0;
        Theme theme = ThemeManager.getCurrentTheme(MusicGlobals.getAppContext());
        if (theme != null) {
            String customColor = theme.getToastColor();
            if (!TextUtils.isEmpty(customColor)) {
                // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                // string.
                resultColor = Color.parseColor(customColor);
            }
        }
        return resultColor == 0 ? -592138 : resultColor;
    }
}
