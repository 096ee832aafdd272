package com.velririo.multi;

import android.os.Message;

import com.velririo.multi.enter.PAdsManager;
import com.velririo.multi.enter.PNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns fetched pages into native ads and reports the result through the manager's handler, using
 * the codes AdsManagerHandler expects.
 */
public final class AdsLoadListener implements MessageCallback {

    final PAdsManager mgr;

    public AdsLoadListener(PAdsManager manager) {
        mgr = manager;
    }

    @Override
    public final void onMessage(ReportPage data) {
    }

    @Override
    public final void onMessages(List<ReportPage> dataList) {
        try {
            if (dataList != null && dataList.size() > 0) {
                List<PNativeAd> nativeAds = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    ReportPage pageData = dataList.get(i);
                    // Null pages are skipped. If none remain, the failure path runs.
                    if (pageData != null) {
                        PNativeAd nativeAd = new PNativeAd(mgr.mContext);
                        nativeAd.setData(pageData);
                        nativeAds.add(nativeAd);
                    }
                }
                if (nativeAds.size() > 0) {
                    // Results are posted to the handler so the listener runs on its looper, not on
                    // the calling thread.
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = nativeAds;
                    mgr.mHandler.sendMessage(msg);
                    Logger.logMessage(mgr.sloteID + StringCipher.decrypt("hi0y0Vu8Xn75i6yZ8USPJ9TEp1ZFOIqhBFqwWtZTAGiv5Gs1q8MF3jz0c2O9GA==LUG6Lsk3d94o1xaoc28Flx4R") + nativeAds.size());
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        Logger.logMessage(mgr.sloteID + StringCipher.decrypt("8dxDbmOIgYerAb12sLTrQxwveBr/OeYe2TVC6hOF9pBVzbs8hhUUT6gffgmfFA==R2XlonmYfUAJmd107hmu0U6q"));
        // Reached on empty input, when no ad could be built, or after an exception.
        mgr.mHandler.sendEmptyMessage(20);
    }
}
