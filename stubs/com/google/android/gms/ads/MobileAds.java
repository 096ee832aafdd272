// Stand-in for Google Mobile Ads initialisation (com.google.android.gms.ads.MobileAds), which is not
// served. It connects to nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
