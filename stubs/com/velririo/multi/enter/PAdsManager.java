// Stand-in for the vendor native-ad SDK's list loader (com.velririo.multi.enter.PAdsManager), which
// is not served. It reads no pages, so the package's helpers end each load in onFailed.
package com.velririo.multi.enter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velririo.multi.AdsLoadListener;
import com.velririo.multi.AdsManagerHandler;
import com.velririo.multi.ReportPage;

import java.util.ArrayList;
import java.util.List;

public class PAdsManager {

    public interface AdsEventListener {
        void onLoaded(List<PNativeAd> ads);

        void onFailed();
    }

    public Context mContext;
    public Handler mHandler;
    public String sloteID;
    public AdsEventListener adEventListener;

    public PAdsManager(Context context) {
        mContext = context;
        mHandler = new AdsManagerHandler(this, Looper.getMainLooper());
    }

    public void getDataListCallback() {
        new AdsLoadListener(this).onMessages(new ArrayList<ReportPage>());
    }
}
