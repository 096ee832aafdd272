// Stand-in for the vendor ad SDK entry point (com.evrotia.commerce.ad.AdSdkApi), which is not served.
// It loads no ad: every load ends in ILoadAdvertDataListener.onAdFail on the main thread, and the
// statistics and show/click reports are accepted and sent nowhere.
package com.evrotia.commerce.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.params.AdSdkParamsBuilder;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

public class AdSdkApi {

    /** The fail code for "no ad for this module": the ad rows clear themselves on it. */
    public static final int FAIL_NO_AD = 19;

    public static void setEnableLog(boolean enable) {
    }

    public static void initSDK(Context context, String packageName, String goId, String cid,
                               String googleAdId, String dataChannel, String statChannel, String entranceId) {
    }

    public static void setGoogleAdvertisingId(Context context, String googleAdId) {
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        final AdSdkManager.ILoadAdvertDataListener listener = params.mLoadAdvertDataListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFail(FAIL_NO_AD);
            }
        });
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean moduleBean,
                                          SdkAdSourceAdWrapper wrapper, String tabCategory) {
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean moduleBean,
                                           SdkAdSourceAdWrapper wrapper, String tabCategory) {
    }

    public static void showAdvert(Context context, AdInfoBean bean, String tabCategory, String remark) {
    }

    public static void clickAdvertWithToast(Context context, AdInfoBean bean, String tabCategory,
                                            String remark, boolean showToast) {
    }

    public static void clickAdvertWithToast(Context context, AdInfoBean bean, String tabCategory,
                                            String remark, boolean showToast, boolean useFullScreen) {
    }

    /** Reads an ad image the SDK cached on the SD card; null when the file is not there. */
    public static Bitmap getAdImageForSDCard(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
