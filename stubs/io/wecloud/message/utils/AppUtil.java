// Stand-in for the vendor push SDK's app helper (io.wecloud.message.utils.AppUtil). With no push
// server there is no push token: getToken returns null.
package io.wecloud.message.utils;

import android.content.Context;

public class AppUtil {

    public static String getToken(Context context) {
        return null;
    }
}
