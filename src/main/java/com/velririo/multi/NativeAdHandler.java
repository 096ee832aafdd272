package com.velririo.multi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velririo.multi.enter.PNativeAd;

/**
 * Delivers a single ad's load result on the given looper. Code 10 means loaded and code 20 means
 * failed.
 */
public final class NativeAdHandler extends Handler {

    final PNativeAd nativeAd;

    public NativeAdHandler(PNativeAd nativeAd, Looper looper) {
        super(looper);
        this.nativeAd = nativeAd;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // The listener is checked when the message is handled, so a listener cleared in
                // the meantime gets no call.
                if (nativeAd.adEventListener != null) {
                    nativeAd.adEventListener.onLoaded(nativeAd);
                }
                break;
            case 20:
                if (nativeAd.adEventListener != null) {
                    nativeAd.adEventListener.onFailed(nativeAd);
                }
                break;
        }
    }
}
