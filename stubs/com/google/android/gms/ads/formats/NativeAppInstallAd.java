// Stand-in for the Google Mobile Ads app-install native ad (com.google.android.gms.ads.formats.NativeAppInstallAd), which is
// not served. The stand-in ad SDK never hands one out.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    private NativeAd.Image mIcon;

    public NativeAd.Image getIcon() {
        return mIcon;
    }
}
