// Stand-in for the vendor statistics SDK's device helper (com.gau.go.gostaticsdk.utiltool.Machine),
// which is not served: the values are read from the system.
package com.gau.go.gostaticsdk.utiltool;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class Machine {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The SIM's country code, or the locale's country when there is no SIM.
     */
    public static String getSimCountryIso(Context context, boolean upperCase) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return upperCase ? country.toUpperCase(Locale.US) : country.toLowerCase(Locale.US);
    }
}
