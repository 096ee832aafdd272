/*
 * Decides whether the lock-screen native ad may be shown and loads it through PNativeAd when it
 * may. requestAd hands over any cached ad, registers this object as the base-class callback and
 * calls loadAd. canLoadAd takes a config bean, stores it, runs isShowAllowed and, when that
 * passes, starts the PNativeAd load. A loaded ad goes to the current listener, or is cached in
 * nativeAd for the next requestAd when no listener is set. isShowAllowed and recordShown share
 * preference keys for the last show time, the daily count and a skip counter, so recordShown has
 * to be called after each real display for these limits to advance.
 */
package com.evrotia.go.music.ad.pad;

import com.go.gl.view.GLView;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.ad.AbsAdDataManager;
import com.evrotia.go.music.ad.AdLoadCallback;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DebugLog;
import com.velririo.multi.enter.PAdEventListener;
import com.velririo.multi.enter.PNativeAd;

import java.util.Calendar;

/**
 * One shared instance is created lazily by getInstance, so the fields below carry state across
 * every caller.
 */
public class LockScreenAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {
    private static LockScreenAdManager instance;

    private LockScreenAdManager() {
    }

    public static LockScreenAdManager getInstance() {
        if (instance == null) {
            instance = new LockScreenAdManager();
        }

        return instance;
    }

    /**
     * Receives the next loaded ad; once releaseListener clears it, a finished load is cached in
     * nativeAd instead.
     */
    private AdLoadCallback listener;
    /**
     * True from the start of a PNativeAd load until onLoaded or onFailed runs, so requestAd does
     * not start a second load meanwhile.
     */
    private boolean loading;
    /**
     * Holds an ad that finished loading while no listener was set, until the next requestAd
     * delivers it and clears this field.
     */
    private PNativeAd nativeAd;

    public void requestAd(AdLoadCallback listener) {
        // A cached ad is delivered at once and cleared, yet a fresh load may still start below, so
        // one caller can get two onPNativeAdLoaded calls.
        if (nativeAd != null && listener != null) {
            listener.onPNativeAdLoaded(nativeAd);
            nativeAd = null;
        }

        // While a load is in flight the new listener is not stored, and the earlier listener keeps
        // receiving the result.
        if (!loading) {
            this.listener = listener;
            setCallback(this);
            super.loadAd(3576);
        }
    }

    public void releaseListener() {
        listener = null;
    }

    @Override
    public void onAdReady(AD_TYPE ad_type, Object o) {

    }

    @Override
    public void onAdFailed(String error) {

    }

    @Override
    public boolean canLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
        // Stored before isShowAllowed because that method reads every limit from config; a null
        // bean makes it return false.
        config = baseModuleDataItemBean;
        if (isShowAllowed(true)) {
            DebugLog.debugLog("adlog", "lockscreenAd 正在加载广告。。");
            PNativeAd ad = new PNativeAd(GLView.getApplicationContext());
            ad.setAdEventListener(new PAdEventListener() {
                @Override
                public void onLoaded(PNativeAd pNativeAd) {
                    loading = false;
                    DebugLog.debugLog("adlog", "帕加特广告加载成功．．");
                    if (listener != null) {
                        listener.onPNativeAdLoaded(pNativeAd);
                    } else {
                        nativeAd = pNativeAd;
                    }
                }

                @Override
                public void onFailed(PNativeAd pNativeAd) {
                    loading = false;
                    DebugLog.debugLog("adlog", "加载帕加特广告失败．．");
                }

                @Override
                public void onClicked(PNativeAd pNativeAd) {
                    MusicStatistics.reportEventByName(MusicGlobals.getAppContext(),
                            "A6056", "par_click", 1, null, null, null, null, null);
                    DebugLog.debugLog("adlog", "帕加特广告点击回调．．");
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
            // loading is set only when the gate passed, so a refused request leaves requestAd free
            // to try again.
            loading = true;
            ad.loadData("A6056", "A4023");
        } else {
            // The repeat call with check false runs the same gate and, if it fails only at the
            // frequency step, advances the stored skip counter, which the check=true call above
            // never writes.
            isShowAllowed(false);
        }
        // Returns false in both branches, after the PNativeAd load has been started here when
        // allowed.
        return false;
    }

    private BaseModuleDataItemBean config;

    /**
     * Runs four checks in order and returns false at the first that fails: time since install,
     * daily count, interval since the last show, and the skip counter. The daily-count reset is
     * written whatever check is; only the skip counter depends on check being false.
     */
    public boolean isShowAllowed(boolean check) {
        if (config == null) {
            return false;
        } else {

            int firstShowHour = config.getAdfirst();
            int showFrequency = config.getAdFrequency();
            int showInterval = config.getAdsplit();
            int freqAds = config.getFbNumperLine();

            // A missing install time reads as -1, which makes the measured age slightly larger
            // than the current epoch time.
            long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1);
            // A missing skip counter reads as -1, which step four accepts, so the first request
            // after install is not held back by frequency.
            int curShowTimes = MusicPreferences.getDefault().getInt("key_lock_screen_pad_show_times", -1);
            int curShowCount = MusicPreferences.getDefault().getInt("key_lock_screen_pad_show_count", 0);

            long lastShowTime = MusicPreferences.getDefault().getLong("key_lock_screen_last_show_pad_time", 0);


            //1.判断首次展示时间
            boolean time_pass = System.currentTimeMillis() - installTime > firstShowHour * 1000L * 60L * 60L;
            // Hours become milliseconds in long arithmetic; for example, firstShowHour 2 needs
            // more than 7,200,000 ms since install.
            if (!time_pass) {
                return false;
            }

            //2.判断每日最大展示次数
            Calendar asCalendar = Calendar.getInstance();
            // The count resets when today is a later calendar day than the last show, comparing
            // year, then month, then day in the default time zone. A missing last show time of 0
            // lies in 1970, so a first check resets the count to 0.
            asCalendar.setTimeInMillis(lastShowTime);
            Calendar recalendar = Calendar.getInstance();
            if (recalendar.get(Calendar.YEAR) > asCalendar.get(Calendar.YEAR) || (recalendar.get(Calendar.YEAR) == asCalendar.get(Calendar.YEAR) &&
                    recalendar.get(Calendar.MONTH) > asCalendar.get(Calendar.MONTH)) || (recalendar.get(Calendar.YEAR) == asCalendar.get(Calendar.YEAR) &&
                    recalendar.get(Calendar.MONTH) == asCalendar.get(Calendar.MONTH) && recalendar.get(Calendar.DAY_OF_MONTH) > asCalendar.get(Calendar.DAY_OF_MONTH))) {
                curShowCount = 0;
                MusicPreferences.getDefault().putInt("key_lock_screen_pad_show_count", 0).apply();
            }
            // With freqAds 3, counts 0, 1 and 2 pass and a fourth show on the same day is refused.
            boolean bCount = curShowCount < freqAds;

            if (!bCount) {
                return false;
            }

            //3。判断广告间隔
            boolean time_intetval_match = System.currentTimeMillis() - lastShowTime > showInterval * 60 * 1000L;
            // showInterval is in minutes; 30 needs more than 1,800,000 ms since the last recorded
            // show, and a last show time of 0 passes.
            if (!time_intetval_match) {
                return false;
            }

            //4.判断广告展示梯度
            boolean curMatchFreqence = curShowTimes >= showFrequency || curShowTimes == -1;


            // After recordShown sets the counter to 0, each refused request with check false adds
            // one; with showFrequency 3 the counter reaches 3 after three refusals and the fourth
            // request passes.
            if (curMatchFreqence) {
                return true;
            } else {
                if (!check) {
                    curShowTimes++;
                    MusicPreferences.getDefault().putInt("key_lock_screen_pad_show_times", curShowTimes).apply();
                }
                return false;
            }
        }
    }

    /**
     * Stamps the show time read by the interval check, adds one to today's count, and sets the
     * skip counter to 0 so the frequency step starts over.
     */
    public void recordShown() {
        MusicPreferences.getDefault().putLong("key_lock_screen_last_show_pad_time", System.currentTimeMillis()).apply();
        int curShowCount = MusicPreferences.getDefault().getInt("key_lock_screen_pad_show_count", 0);
        curShowCount += 1;
        MusicPreferences.getDefault().putInt("key_lock_screen_pad_show_count", curShowCount).apply();
        MusicPreferences.getDefault().putInt("key_lock_screen_pad_show_times", 0).apply();
    }

    @Override
    public void onAdClicked2() {

    }
}
