// Stand-in for the vendor native-ad SDK's listener (com.velririo.multi.enter.PAdEventListener).
package com.velririo.multi.enter;

public interface PAdEventListener {

    void onLoaded(PNativeAd ad);

    void onFailed(PNativeAd ad);

    void onClicked(PNativeAd ad);
}
