package com.velririo.multi;

import com.velririo.multi.enter.PNativeAd;

import java.util.List;

/**
 * Only the first page is used; any further pages are ignored.
 */
public final class NativeAdLoadListener implements MessageCallback {
    
    final PNativeAd nativeAd;
    
    public NativeAdLoadListener(PNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
    
    @Override
    public final void onMessage(ReportPage data) {
    
    }
    
    @Override
    public final void onMessages(List<ReportPage> dataList) {
        try {
            if (dataList != null && dataList.size() > 0) {
                ReportPage pageData = dataList.get(0);
                if (nativeAd.copyData(pageData)) {
                    // isLoaded is set before the message is posted, so the listener sees the ad as
                    // loaded.
                    nativeAd.isLoaded = true;
                    nativeAd.mHandler.sendEmptyMessage(10);
                    Logger.logMessage(
                            nativeAd.sloteID + StringCipher.decrypt("TvZK9RuQI9v4dIj1FTTvVh8PVkJE0IfpOJKHhlap4XLqdiScC9o=XnmluiX3kCohSyONp7fWhQfA"));
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Reached on an empty list, when copyData returns false, or after an exception.
        nativeAd.mHandler.sendEmptyMessage(20);
        Logger.logMessage(nativeAd.sloteID + StringCipher.decrypt("wSUwDEuXkzjF37SCffGebs2gA98ejln0nPqasckASfUL3qM9Zs0=W0hA6K8GOXnZco6obM9TMigH"));
    }
}
