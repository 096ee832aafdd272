/*
 * Callbacks for the outcome of an ad load, with one success method for each kind of ad object and
 * one for failure.
 */
package com.evrotia.go.music.ad;

import com.google.android.gms.ads.formats.NativeAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.velririo.multi.enter.PNativeAd;

public interface AdLoadCallback {
    void onAdLoaded(FbNativeAdData adData);

    void onAdFailed();

    void onPNativeAdLoaded(PNativeAd pNativeAd);

    void onNativeAdLoaded(AdInfoBean adInfoList);

    void onAdmobAdLoaded(NativeAd nativeAd);
}
