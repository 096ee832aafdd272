// Stand-in for the vendor native-ad SDK's ad view (com.velririo.multi.enter.PNativeAd), which is not
// served. It fetches nothing: loadData hands no bytes and no pages to the package's helpers, which
// end the load in onFailed on the main thread.
package com.velririo.multi.enter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.velririo.multi.NativeAdClickListener;
import com.velririo.multi.NativeAdDataCallback;
import com.velririo.multi.NativeAdHandler;
import com.velririo.multi.NativeAdLoadListener;
import com.velririo.multi.ReportPage;

import java.util.ArrayList;

public class PNativeAd extends FrameLayout {

    public Context mContext;
    public Handler mHandler;
    public String sloteID;
    public boolean isLoaded;
    public PAdEventListener adEventListener;
    public PAdEventListener secondAdEventListener;
    public ReportPage mApiData;

    private String mTitle;
    private String mContent;
    private String mIconUrl;
    private String mImgUrlH;

    public PNativeAd(Context context) {
        super(context);
        mContext = context;
        mHandler = new NativeAdHandler(this, Looper.getMainLooper());
    }

    public void setAdEventListener(PAdEventListener listener) {
        adEventListener = listener;
    }

    public void loadData(String appId, String slotId) {
        sloteID = slotId;
        new NativeAdDataCallback(this, slotId).onBytes(null);
    }

    /** No page format is known to the stand-in, so no page is read. */
    public void getOneDataCallback() {
        new NativeAdLoadListener(this).onMessages(new ArrayList<ReportPage>());
    }

    public void setData(ReportPage page) {
        mApiData = page;
    }

    public boolean copyData(ReportPage page) {
        if (page == null) {
            return false;
        }
        mApiData = page;
        return true;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImgUrlH() {
        return mImgUrlH;
    }

    public void addAdView(View view) {
        addView(view);
    }

    public void registerViewForADClick(View view) {
        view.setOnClickListener(new NativeAdClickListener(this));
    }
}
