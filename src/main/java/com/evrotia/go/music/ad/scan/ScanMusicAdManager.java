/*
 * Decides whether the scan-music ad may load and forwards a ready ad to the registered listener.
 * init registers this object as the base-class callback and calls loadAd. canLoadAd copies the
 * bean's first-show hours and frequency into preferences at most every eight hours and applies the
 * stored values, and onAdReady casts the ready ad by its type. canLoadAd and recordShown share a
 * skip counter in preferences, and a listener has to be set through setListener for a ready ad to
 * be passed on.
 */
package com.evrotia.go.music.ad.scan;

import com.google.android.gms.ads.formats.NativeAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.go.music.ad.AbsAdDataManager;
import com.evrotia.go.music.ad.AdLoadCallback;
import com.evrotia.go.music.ad.FbNativeAdData;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.DebugLog;

public class ScanMusicAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

    private static ScanMusicAdManager instance;

    private ScanMusicAdManager() {
    }

    public static ScanMusicAdManager getInstance() {
        if (instance == null) {
            instance = new ScanMusicAdManager();
        }
        return instance;
    }

    /**
     * Registers this object as the base-class callback before asking the base class to load.
     */
    public void init() {
        this.setCallback(this);
        super.loadAd(1962);
    }

    private AdLoadCallback listener;

    @Override
    public void onAdReady(AD_TYPE ad_type, Object o) {
        // With no listener the ready ad is not kept; types other than these three are ignored.
        if (listener != null) {
            switch (ad_type) {

                case TYPE_FACEBOOK:
                    listener.onAdLoaded((FbNativeAdData)o);
                    break;
                case TYPE_ADMOB:
                    listener.onAdmobAdLoaded((NativeAd) o);
                    break;
                case TYPE_NATIVE:
                    listener.onNativeAdLoaded((AdInfoBean)o);
                    break;
            }
        }
    }

    @Override
    public void onAdFailed(String error) {
        DebugLog.debugLog("adlog", "error:" + error);
    }


    /**
     * 8 hours is 28,800,000 ms between copies of the config into preferences.
     */
    private long interval = 1000 * 60 * 60 * 8;  //广告配置刷新间隔8小时

    @Override
    public void onAdClicked2() {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public boolean canLoadAd(BaseModuleDataItemBean bean) {
        boolean canLoad = false;
        long lastConfigSaveTime = MusicPreferences.getDefault().getLong("scanmusic_ad_config_save_time", 0);
        // A save time of 0 means no config was ever stored, so the first call copies the bean's
        // values.
        if (lastConfigSaveTime == 0 || (System.currentTimeMillis() - lastConfigSaveTime >= interval)) {
            MusicPreferences.getDefault().putLong("scanmusic_ad_show_first_time", bean.getAdfirst()).apply();
            MusicPreferences.getDefault().putLong("scanmusic_ad_show_frequency", bean.getAdFrequency()).apply();
            MusicPreferences.getDefault().putLong("scanmusic_ad_config_save_time", System.currentTimeMillis()).apply();
        }

        // Stored hours become milliseconds; 24 gives 86,400,000 ms after install before a load is
        // allowed.
        long firstShowTime = MusicPreferences.getDefault().getLong("scanmusic_ad_show_first_time", 0) * 60 * 60 * 1000;
        long showinterval = MusicPreferences.getDefault().getLong("scanmusic_ad_show_frequency", 0);
        // A negative frequency refuses every load and leaves the skip counter unchanged.
        if (showinterval >= 0) {
            int currentShowTimes = MusicPreferences.getDefault().getInt("scanmusic_ad_show_times", -1);
            long install_time = MusicPreferences.getDefault().getLong("key_install_time", 0);
            // Passes when the install age is met and the counter is -1 or has reached the
            // frequency; any refusal here, including one for install age, adds one. A missing
            // install time reads as 0, so the age check passes.
            if (System.currentTimeMillis() - install_time >= firstShowTime && (currentShowTimes == -1 || currentShowTimes >= showinterval)) {
                canLoad = true;
            } else {
                currentShowTimes++;
                MusicPreferences.getDefault().putInt("scanmusic_ad_show_times", currentShowTimes).apply();
            }
        }

        return canLoad;
    }

    /**
     * With frequency 2, after this reset the calls at counter 0 and 1 are refused and the third
     * call loads.
     */
    public void recordShown() {
        MusicPreferences.getDefault().putInt("scanmusic_ad_show_times", 0).apply();
    }

    public void setListener(AdLoadCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
