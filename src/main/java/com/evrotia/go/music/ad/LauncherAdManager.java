/*
 * Single shared manager that gates and requests the launch-screen ad through AbsAdDataManager and
 * relays the result to one AdLoadCallback. loadAd picks the ad position by whether the user has
 * bought, then registers this object as the data callback. canLoadAd receives the server config
 * and runs canShowAd, which checks install age, a daily count, a minimum interval and a skip
 * counter kept in MusicPreferences. onAdReady casts the ad object by its type for the listener,
 * and recordShow updates the counters after a show.
 */
package com.evrotia.go.music.ad;

import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.go.music.activity.LauncherAdActivity;
import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LauncherAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

	private AdLoadCallback listener;
	private static LauncherAdManager instance;
	private BaseModuleDataItemBean adConfig;

	/**
	 * Set by canLoadAd when the gate passes and cleared by onAdReady or onAdFailed; while it is
	 * true, loadAd returns at once and the new callback is dropped.
	 */
	private boolean loading;

	public static LauncherAdManager getInstance() {
		if (instance == null) {
			instance = new LauncherAdManager();
		}
		return instance;
	}

	public void loadAd(AdLoadCallback callback) {
		if (loading) {
			return;
		}

		listener = callback;
		setCallback(this);

		if (!AppConfig.isUserBought()) {
			super.loadAd(2940);
		} else {
			super.loadAd(2942);
		}

	}

	public void clearListener() {
		listener = null;
	}

	@Override
	public void onAdReady(AD_TYPE type, Object adData) {
		loading = false;
		if (listener != null) {
			if (type == AD_TYPE.TYPE_FACEBOOK) {
				listener.onAdLoaded((FbNativeAdData) adData);
			} else if (type == AD_TYPE.TYPE_NATIVE) {
				listener.onNativeAdLoaded((AdInfoBean) adData);
			} else if (type == AD_TYPE.TYPE_ADMOB) {
				listener.onAdmobAdLoaded((NativeAd) adData);
			}
		}
	}

	@Override
	public void onAdFailed(String errorCode) {
		DebugLog.debugLog("pwl", "广告加载失败:" + errorCode);
		loading = false;
	}

	@Override
	public void onAdClicked2() {
		if (listener != null) {
			listener.onAdFailed();
		}
	}

	@Override
	public boolean canLoadAd(BaseModuleDataItemBean config) {
		adConfig = config;
		boolean canShow = canShowAd(true);
		if (canShow) {
			loading = true;
			DebugLog.debugLog("tmq", "launcherAd 加载启动页广告");
		}
		return canShow;
	}

	/**
	 * Stamps the show time, raises today's count and resets the skip counter to 0, so the
	 * frequency rule in canShowAd has to count up again before the next show.
	 */
	public void recordShow() {
		MusicPreferences.getDefault().putLong("launcher_ad_last_show_time", System.currentTimeMillis()).apply();
		int count = MusicPreferences.getDefault().getInt("launcher_ad_show_count", 0);
		MusicPreferences.getDefault().putInt("launcher_ad_show_count", ++count).apply();
		MusicPreferences.getDefault().putInt("launcher_ad_show_times", 0).apply();
	}

	/**
	 * When reset is false, a refusal by the frequency rule raises the skip counter, unless
	 * LauncherAdActivity flagged a click, in which case that flag is cleared instead. canLoadAd
	 * passes true, so its only write is the new-day reset.
	 */
	public boolean canShowAd(boolean reset) {
		if (adConfig == null) {
			return false;
		}
		int adFirstTime = adConfig.getAdfirst();
		int frequency = adConfig.getAdFrequency();
		int showCount = adConfig.getFbNumperLine();
		int adSplitTime = adConfig.getAdsplit();

		DebugLog.debugLog("pwl", "安装后多少小时出现 : " + adFirstTime);
		DebugLog.debugLog("pwl", "间隔多少次出现 : " + frequency);
		DebugLog.debugLog("pwl", "每天总次数 : " + showCount);
		DebugLog.debugLog("pwl", "时间间隔 : " + adSplitTime);
		long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1);
		int showCountNow = MusicPreferences.getDefault().getInt("launcher_ad_show_count", 0);
		int showTimes = MusicPreferences.getDefault().getInt("launcher_ad_show_times", 0);
		long lastShowTime = MusicPreferences.getDefault().getLong("launcher_ad_last_show_time", 0);
		boolean canShow = true;

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy MM-dd:HH:mm");

		// adfirst is in hours, so 2 becomes 7,200,000 ms; an age exactly equal to it is still
		// refused.
		if (System.currentTimeMillis() - installTime <= adFirstTime * 1000l * 60l * 60l) {
			canShow = false;
			DebugLog.debugLog("pwl", "不满足安装时间 : " + sdf1.format(new Date(installTime)));
		}

		if (canShow) {
			// Compares the start-of-day times as formatted strings; a different day resets the
			// daily count in preferences. With the default last show time of 0, the first check
			// always counts as a new day.
			Date lastShow = new Date(startOfDay(lastShowTime));
			String lastShowDay = sdf1.format(lastShow);
			Date now = new Date(startOfDay(System.currentTimeMillis()));
			String nowDay = sdf1.format(now);
			if (!TextUtils.equals(lastShowDay, nowDay)) {
				showCountNow = 0;
				MusicPreferences.getDefault().putInt("launcher_ad_show_count", 0).apply();
			}
			if (showCountNow >= showCount) {
				canShow = false;
				DebugLog.debugLog("pwl", "达到每天总次数上限");
			}
		}

		if (canShow) {

			if (System.currentTimeMillis() - lastShowTime < adSplitTime * 60 * 1000l) {
				canShow = false;
				DebugLog.debugLog("pwl", "时间间隔不满足 ,上次展示时间为 : " + sdf1.format(new Date(lastShowTime)));
			}
		}

		if (canShow) {
			// Example: with frequency 3, a skip counter of 0, 1 or 2 is refused, and each refused
			// check with reset false raises the counter; at 3 the ad may show. A value of -1
			// bypasses the rule.
			if (showTimes < frequency && showTimes != -1) {
				canShow = false;
				DebugLog.debugLog("pwl", "不满足广告间隔频次");
				if (!reset) {
					if (!LauncherAdActivity.adClicked) {
						MusicPreferences.getDefault().putInt("launcher_ad_show_times", ++showTimes).apply();
					} else {
						LauncherAdActivity.adClicked = false;
					}
				}
			}
		}
		return canShow;
	}

	/**
	 * Moves the time back to local midnight. Milliseconds are left as they are, but the
	 * minute-precision format used by the caller hides them.
	 */
	private long startOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
}
