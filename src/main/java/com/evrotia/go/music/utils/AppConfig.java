package com.evrotia.go.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrotia.go.music.MusicGlobals;

import java.util.Locale;

/**
 * What the device supports and the environment values that requests and statistics carry. Not
 * to be mixed up with settings.AppConfig, which holds the app's own configuration.
 */
public class AppConfig {

    public static final boolean IS_JELLY_BEAN_OR_LATER = Build.VERSION.SDK_INT >= 16;

    /**
     * From Lollipop a window can color (and so draw under) its system bars.
     */
    public static boolean barColorSupported = Build.VERSION.SDK_INT >= 21;

    /**
     * From KitKat the system bars can be made translucent.
     */
    public static boolean translucentBarSupported = Build.VERSION.SDK_INT >= 19;

    /**
     * Whether the installed-apps statistic also reports which system apps are disabled.
     */
    public static boolean checkDisabledApps = true;

    public static boolean hasNavigationBar() {
        return DeviceInfo.hasNavigationBar(MusicGlobals.getAppContext());
    }

    /**
     * Statistics are only sent over a working connection.
     */
    public static boolean canUpload(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getChannelId() {
        return com.evrotia.go.music.settings.AppConfig.getChannelString();
    }

    /**
     * Upper-case ISO country of the SIM, or of the locale when there is no SIM; "" if neither is
     * known.
     */
    public static String getCountry(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /**
     * Lower-case language code of the app's current locale, e.g. "en".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage().toLowerCase(Locale.US);
    }

    /**
     * The install's device id, which identifies this device in the statistics.
     */
    public static String getStatisticsParam(Context context) {
        return AppUtils.getDeviceId(context);
    }
}
