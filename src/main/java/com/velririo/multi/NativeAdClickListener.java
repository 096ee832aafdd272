package com.velririo.multi;

import android.view.View;

import com.velririo.multi.enter.PNativeAd;

public final class NativeAdClickListener implements View.OnClickListener {

    final PNativeAd nativeAd;

    public NativeAdClickListener(PNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * The click is tracked only when API data is present, but both listeners are notified either
     * way.
     */
    @Override
    public final void onClick(View view) {
        if (nativeAd.mApiData != null) {
            // The action type is set before tracking so the tracker sees the click type.
            nativeAd.mApiData.actionType = 20;
            ClickTracker.getInstance(nativeAd.mContext).track(nativeAd.mApiData);
        }
        if (nativeAd.adEventListener != null) {
            nativeAd.adEventListener.onClicked(nativeAd);
        }
        if (nativeAd.secondAdEventListener != null) {
            nativeAd.secondAdEventListener.onClicked(nativeAd);
        }
    }
}
