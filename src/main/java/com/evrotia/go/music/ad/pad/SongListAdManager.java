/*
 * Gates and loads the song-list native ad through PNativeAd, keeping its own preference keys so
 * its limits are counted apart from the lock-screen placement. requestAd first delivers any ad
 * cached from an earlier load, then, if no load is running, stores the listener, registers this
 * object as the base-class callback and calls loadAd. canLoadAd stores the bean it is given,
 * applies isShowAllowed and starts the load. A finished ad reaches the listener or is kept in
 * nativeAd until the next request. recordShown feeds the show time, daily count and skip counter
 * that isShowAllowed reads.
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
 * getInstance creates the single instance on first use, so listener, loading and the cached ad are
 * shared by all callers.
 */
public class SongListAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

    private static SongListAdManager instance;

    private AdLoadCallback listener;
    private boolean loading;
    private PNativeAd nativeAd;

    private SongListAdManager() {
    }

    public static SongListAdManager getInstance() {
        if (instance == null) {
            instance = new SongListAdManager();
        }
        return instance;
    }

    @Override
    public void onAdReady(AD_TYPE ad_type, Object o) {

    }

    @Override
    public void onAdFailed(String error) {

    }

    @Override
    public void onAdClicked2() {

    }

    public void requestAd(AdLoadCallback l) {
        // Delivering the cached ad does not stop the load below, so the same listener may be
        // called again once that load finishes.
        if (nativeAd != null && l != null) {
            l.onPNativeAdLoaded(nativeAd);
            nativeAd = null;
        }

        // A listener passed while loading is true is dropped; the result goes to the listener
        // stored when that load began.
        if (!loading) {
            this.listener = l;
            setCallback(this);
            super.loadAd(3574);
        }
    }

    @Override
    public boolean canLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
        // isShowAllowed reads all limits from this field, so it must be set first; a null bean
        // refuses the load.
        config = baseModuleDataItemBean;
        if (isShowAllowed(true)) {
            DebugLog.debugLog("adlog", "songListAD 正在加载广告。。");
            PNativeAd ad = new PNativeAd(GLView.getApplicationContext());
            ad.setAdEventListener(new PAdEventListener() {
                @Override
                public void onLoaded(PNativeAd pNativeAd) {
                    loading = false;
                    DebugLog.debugLog("adlog", "songListAD帕加特广告加载成功．．");
                    if (listener != null) {
                        listener.onPNativeAdLoaded(pNativeAd);
                    } else {
                        nativeAd = pNativeAd;
                    }
                }

                @Override
                public void onFailed(PNativeAd pNativeAd) {
                    loading = false;
                    DebugLog.debugLog("adlog", "songListAD加载帕加特广告失败．．");
                }

                @Override
                public void onClicked(PNativeAd pNativeAd) {
                    MusicStatistics.reportEventByName(MusicGlobals.getAppContext(),
                            "A6035", "par_click", 1, null, null, null, null, null);
                    DebugLog.debugLog("adlog", "songListAD帕加特广告点击回调．．");
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
            // Only set after the gate passes, so a refused call leaves loading false and a later
            // requestAd can retry.
            loading = true;
            ad.loadData("A6035", "A4023");
        } else {
            // Calling again with check false lets a refusal at the frequency step add one to the
            // skip counter; the first call left it unchanged.
            isShowAllowed(false);
        }
        // false is returned whether or not a PNativeAd load was started above.
        return false;
    }

    /**
     * Call once per real display: saves the time used by the interval check, increments today's
     * count and sets the skip counter to 0.
     */
    public void recordShown() {
        MusicPreferences.getDefault().putLong("key_song_list_last_show_pad_time", System.currentTimeMillis()).apply();
        int curShowCount = MusicPreferences.getDefault().getInt("key_song_list_pad_show_count", 0);
        curShowCount += 1;
        MusicPreferences.getDefault().putInt("key_song_list_pad_show_count", curShowCount).apply();
        MusicPreferences.getDefault().putInt("key_song_list_pad_show_times", 0).apply();
    }

    private BaseModuleDataItemBean config;
    /**
     * Returns true only if all four checks pass in turn: hours since install, shows today, minutes
     * since the last show, and refused requests since the last show; the check flag only controls
     * whether that last counter is written.
     */
    public boolean isShowAllowed(boolean check) {
        if (config == null) {
            return false;
        } else {
            int firstShowHour = config.getAdfirst();
            int showFrequency = config.getAdFrequency();
            int freqAds = config.getFbNumperLine();
            int showInterval = config.getAdsplit();

            // With no stored install time the default -1 makes the age exceed the current epoch
            // time.
            long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1);
            // -1 means no show has been recorded yet, and step four lets that value through.
            int curShowTimes = MusicPreferences.getDefault().getInt("key_song_list_pad_show_times", -1);
            int curShowCount = MusicPreferences.getDefault().getInt("key_song_list_pad_show_count", 0);

            long lastShowTime = MusicPreferences.getDefault().getLong("key_song_list_last_show_pad_time", 0);


            //1.判断首次展示时间
            boolean time_pass = System.currentTimeMillis() - installTime > firstShowHour * 1000L * 60L * 60L;
            // For example, firstShowHour 24 needs more than 86,400,000 ms since install.
            if (!time_pass) {
                return false;
            }

            //2.判断每日最大展示次数
            Calendar asCalendar = Calendar.getInstance();
            // A later year, month or day than the last show, in the default time zone, writes the
            // count back to 0; with no stored time the last show is 1970, so the count resets.
            asCalendar.setTimeInMillis(lastShowTime);
            Calendar recalendar = Calendar.getInstance();
            if (recalendar.get(Calendar.YEAR) > asCalendar.get(Calendar.YEAR) || (recalendar.get(Calendar.YEAR) == asCalendar.get(Calendar.YEAR) &&
                    recalendar.get(Calendar.MONTH) > asCalendar.get(Calendar.MONTH)) || (recalendar.get(Calendar.YEAR) == asCalendar.get(Calendar.YEAR) &&
                     recalendar.get(Calendar.MONTH) == asCalendar.get(Calendar.MONTH) && recalendar.get(Calendar.DAY_OF_MONTH) > asCalendar.get(Calendar.DAY_OF_MONTH))) {
                curShowCount = 0;
                MusicPreferences.getDefault().putInt("key_song_list_pad_show_count", 0).apply();
            }
            // freqAds is the daily ceiling: with 2, the third show of a day is refused until the
            // date changes.
            boolean bCount = curShowCount < freqAds;
            if (!bCount) {
                return false;
            }

            //3.判断广告展示间隔
            boolean time_interval_match = System.currentTimeMillis() - lastShowTime > showInterval * 60 * 1000L;
            // Minutes to milliseconds: showInterval 10 needs more than 600,000 ms since the last
            // show.
            if (!time_interval_match) {
                return false;
            }

            //4.判断当前展示梯度
            boolean curMatchFreqence = curShowTimes >= showFrequency || curShowTimes == -1;
            // From 0 after recordShown, each refusal with check false adds one; with showFrequency
            // 2 two refusals bring it to 2 and the third request passes.
            if (curMatchFreqence) {
                return true;
            } else {
                if (!check) {
                    curShowTimes++;
                    MusicPreferences.getDefault().putInt("key_song_list_pad_show_times", curShowTimes).apply();
                }
                return false;
            }
        }
    }
}
