// Stand-in for the Google Mobile Ads content native ad (com.google.android.gms.ads.formats.NativeContentAd), which is
// not served. The stand-in ad SDK never hands one out.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    private NativeAd.Image mLogo;

    public NativeAd.Image getLogo() {
        return mLogo;
    }
}
