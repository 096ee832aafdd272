/*
 * Singleton that holds the main-menu ad cache and decides whether a load may go ahead. Ads arrive
 * through onAdReady and are stored in static fields, which getCachedAd and getCachedAdType read.
 * canLoadAd gates on install age, a daily count reset when the date changes, minutes since the
 * last show and a visit counter that every check increments. recordAdShown updates those
 * preference keys after a show and asks for the next load. onAdClicked2 forwards to whatever close
 * listener the dialog helper set last.
 */
package com.evrotia.go.music.ad.cache;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.ad.AbsAdDataManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 主页面菜单广告数据管理器
 * 通过 {@link #getCachedAd()} 方法获取缓存广告
 * 调用 {@link #recordAdShown()} 记录广告展示次数
 */
public class MainMenuAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

  /**
   * Created on the first getInstance call and kept for the life of the process.
   */
  private static MainMenuAdManager instance;

  /**
   * Written together in onAdReady; the dialog helper shows nothing unless both are non-null.
   */
  public static AD_TYPE cachedAdType;
  public static Object cachedAdData;
  /**
   * Replaced on every main-menu show, so only the latest dialog is closed.
   */
  private OnMenuAdClosedListener closeListener;

  private MainMenuAdManager() {
  }

  public static MainMenuAdManager getInstance() {
    if (instance == null) {
      instance = new MainMenuAdManager();
    }
    return instance;
  }

  public void setCloseListener(OnMenuAdClosedListener closeListener) {
    this.closeListener = closeListener;
  }

  public void loadAdIfEmpty() {
    if (cachedAdData == null || cachedAdType == null) {
      loadAd(0);
    }
  }

  @Override protected void loadAd(int adTypeIndex) {
  }

  /**
   * Returns the cached object, or null after asking for a load; the result does not clear the
   * cache.
   */
  public Object getCachedAd() {
    Object dataConfig;
    if (cachedAdData != null) {
      dataConfig = cachedAdData;
    } else {
      loadAd(0);
      dataConfig = null;
    }
    return dataConfig;
  }

  public AD_TYPE getCachedAdType() {
    return cachedAdType;
  }

  /**
   * Logs the body of each known ad class in debug builds, then overwrites both cached values,
   * replacing any earlier ad.
   */
  @Override public void onAdReady(AD_TYPE type, Object adData) {
    AppLogger.logDebug("type : " + type + " adData : " + adData.toString());
    if (AppLogger.isDebugEnabled()) {
      if (adData instanceof NativeAppInstallAd) {
        AppLogger.logDebug("adData : " + ((NativeAppInstallAd) adData).getBody());
      } else if (adData instanceof NativeContentAd) {
        AppLogger.logDebug("adData : " + ((NativeContentAd) adData).getBody());
      } else if (adData instanceof NativeAd) {
        AppLogger.logDebug("adData : " + ((NativeAd) adData).getAdBody());
      } else if (adData instanceof AdInfoBean) {
        AppLogger.logDebug("adData : " + ((AdInfoBean) adData).getDetail());
      }
    }
    cachedAdData = adData;
    cachedAdType = type;
  }

  @Override public void onAdFailed(String error) {
    AppLogger.logDebug("error:" + error);
  }

  @Override public void onAdClicked2() {
    if (closeListener != null) {
      closeListener.onClosed();
    }
  }




  /**
   * The visit counter is incremented and saved before any check, so a call that is refused still
   * counts as a visit; adSplitInner is stored for a later reader.
   */
  @Override public boolean canLoadAd(BaseModuleDataItemBean dataConfig) {
    long currentTimeMillis = System.currentTimeMillis();
    int virtualCount = MusicPreferences.getDefault().getInt("main_menu_ad_virtual_count", 0);
    MusicPreferences.getDefault().putInt("main_menu_ad_virtual_count", ++virtualCount).apply();

    int adSplitInner = dataConfig.getAdSplitInner();
    MusicPreferences.getDefault().putInt("menu_ad_fb_click_type", adSplitInner).apply();

    int adfirst = dataConfig.getAdfirst();
    // adfirst is in hours: 24 becomes 86,400,000 ms, and a load is refused until more than that
    // has passed since first install.
    long adFistInstall = adfirst * 60 * 60 * 1000L;
    long firstInstallTime = AppUtils.getFirstInstallTime(MusicGlobals.getAppContext(),
        MusicGlobals.getAppContext().getPackageName());
    boolean isInstallLongEnough = (currentTimeMillis - firstInstallTime) > adFistInstall;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    if (!isInstallLongEnough) {
      DebugLog.debugLog("MenuAd", "安装时间不符合 " + "安装时间:" + sdf.format(new Date(firstInstallTime)));
      return false;
    }

    // -1 means no show was ever recorded, so the daily reset is skipped.
    long lastShowTime = MusicPreferences.getDefault().getLong("main_menu_ad_last_show_time", -1L);
    if(lastShowTime != -1){
      Calendar lastShowCalendar = Calendar.getInstance();
      lastShowCalendar.setTimeInMillis(lastShowTime);
      Calendar current = Calendar.getInstance();
      // Compares calendar dates, not elapsed hours: a last show at 23:50 followed by a check at
      // 00:10 the next day resets the count to 0.
      if(current.get(Calendar.YEAR) > lastShowCalendar.get(Calendar.YEAR)
          ||current.get(Calendar.YEAR) == lastShowCalendar.get(Calendar.YEAR)
          && current.get(Calendar.MONTH) > lastShowCalendar.get(Calendar.MONTH)
          ||current.get(Calendar.YEAR) == lastShowCalendar.get(Calendar.YEAR)
          && current.get(Calendar.MONTH) == lastShowCalendar.get(Calendar.MONTH)
          && current.get(Calendar.DAY_OF_MONTH) > lastShowCalendar.get(Calendar.DAY_OF_MONTH)){
        MusicPreferences.getDefault().putInt("main_menu_ad_count", 0).apply();
        DebugLog.debugLog("MenuAd", "超过24小时，重置每天显示次数");
      }
    }

    int adCount = MusicPreferences.getDefault().getInt("main_menu_ad_count", 0);

    DebugLog.debugLog("MenuAd", "安装时间：" + sdf.format(new Date(firstInstallTime)));
    DebugLog.debugLog("MenuAd", "每天展示次数：" + adCount);
    DebugLog.debugLog("MenuAd", "上次展示时间：" + sdf.format(new Date(lastShowTime)));
    DebugLog.debugLog("MenuAd", "当前时间：" + sdf.format(new Date(System.currentTimeMillis())));
    DebugLog.debugLog("MenuAd", "间隔次数：" + virtualCount);

    //展示次数小于设定的次数
    if (!(adCount < dataConfig.getFbNumperLine())) {
      DebugLog.debugLog("MenuAd", "超过每天次数");
      return false;
    }

    //广告展示时间间隔
    if (!(MusicPreferences.getDefault().getLong("main_menu_ad_last_show_time", 0L)
        + (dataConfig.getAdsplit() * 60 * 1000) < currentTimeMillis)) {
      DebugLog.debugLog("MenuAd",
          "时间间隔不正确,上次展示时间 : " + sdf.format(new Date(MusicPreferences.getDefault().getLong(
              "main_menu_ad_last_show_time", 0L))));
      return false;
    }

    //间隔次数大于配置的间隔次数
    if (!(virtualCount > dataConfig.getAdFrequency())) {
      DebugLog.debugLog("MenuAd", "间隔次数不满足,目前第" + virtualCount + "次");
      return false;
    }

    DebugLog.debugLog("MenuAd", "广告可以展示");

    AppLogger.logDebug("ad loading is true");
    return true;
  }

  /**
   * The dialog helper calls this once per shown dialog; it raises the daily count, stamps the show
   * time, zeroes the visit counter and asks for the next ad.
   */
  public void recordAdShown() {
    int adCount = MusicPreferences.getDefault().getInt("main_menu_ad_count", 0);
    adCount++;
    MusicPreferences.getDefault().putInt("main_menu_ad_count", adCount).apply();
    MusicPreferences.getDefault()
        .putLong("main_menu_ad_last_show_time", System.currentTimeMillis()).apply();
    MusicPreferences.getDefault().putInt("main_menu_ad_virtual_count", 0).apply();
    AppLogger.logDebug("adCount : " + adCount);
    loadAd(0);
  }

  /**
   * Set by the dialog helper and called when the ad is clicked.
   */
  public interface OnMenuAdClosedListener {
    void onClosed();
  }

}
