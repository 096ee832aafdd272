package com.evrotia.go.music.ad.haveatry;

import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.go.music.ad.AbsAdDataManager;
import com.evrotia.go.music.utils.DebugLog;

/**
 * Singleton for the ad behind the "try your luck" balloon on the main screen. The main activity
 * calls prepare when it is created, so the ad is already loaded when the balloon page opens. A
 * load that is still running or already succeeded is not repeated; a failed one is tried again on
 * the next prepare.
 */
public class TrialAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

    /**
     * Ad module of the balloon page.
     */
    private static final int MODULE_ID = 3578;

    private static TrialAdManager instance;

    private boolean loading;
    private Object preparedAd;

    private TrialAdManager() {
    }

    public static TrialAdManager getInstance() {
        if (instance == null) {
            instance = new TrialAdManager();
        }
        return instance;
    }

    public void prepare() {
        if (loading || preparedAd != null) {
            return;
        }
        loading = true;
        setCallback(this);
        super.loadAd(MODULE_ID);
    }

    /**
     * The loaded ad, handed out once (the balloon page shows it), or null.
     */
    public Object takePreparedAd() {
        Object ad = preparedAd;
        preparedAd = null;
        return ad;
    }

    @Override
    public void onAdReady(AD_TYPE adType, Object ad) {
        loading = false;
        preparedAd = ad;
    }

    @Override
    public void onAdFailed(String error) {
        loading = false;
        DebugLog.debugLog("adlog", "trial ad failed: " + error);
    }

    @Override
    public boolean canLoadAd(BaseModuleDataItemBean bean) {
        return true;
    }

    @Override
    public void onAdClicked2() {
        preparedAd = null;
    }
}
