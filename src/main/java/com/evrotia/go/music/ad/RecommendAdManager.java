/*
 * Singleton that requests the daily recommendation ad and acts as its own AdCallback.
 * requestRecommendAd registers itself and loads module 2938 only when AppConfig.isUserBought() is
 * true. During the load, canLoadAd stores the module bean and runs shouldShowAd(true) to decide
 * whether to go on. Results are forwarded to AdLoadCallback by ad type. shouldShowAd and
 * recordShow share their counters and last show time through MusicPreferences.
 */
package com.evrotia.go.music.ad;

import com.google.android.gms.ads.formats.NativeAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.utils.DebugLog;

import java.util.Calendar;

/**
 * 负责请求每日推荐广告，以及判断是否可以显示广告。
 */
public class RecommendAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

	private static RecommendAdManager instance;

	/**
	 * Set by canLoadAd; until a load has consulted it, shouldShowAd returns false.
	 */
	private BaseModuleDataItemBean pendingBean;
	private AdLoadCallback listener;
	/**
	 * Set in canLoadAd and cleared by onAdReady or onAdFailed.
	 */
	private boolean loading;

	private RecommendAdManager() {
	}

	public static RecommendAdManager getInstance() {
		if (instance == null) {
			instance = new RecommendAdManager();
		}
		return instance;
	}

	public void requestRecommendAd(AdLoadCallback listener) {
		// While a load is pending, the call is ignored, including the new listener.
		if (!loading) {
			this.listener = listener;
			super.setCallback(this);
			if (AppConfig.isUserBought()) {
				super.loadAd(2938);
			}
		}
	}

	@Override
	public void onAdReady(final AD_TYPE adType, Object ad) {
		loading = false;
		if (listener != null) {
			if (adType == AD_TYPE.TYPE_FACEBOOK) {
				// These casts rely on the object types AbsAdDataManager sends for each AD_TYPE.
				listener.onAdLoaded((FbNativeAdData) ad);
			} else if (adType == AD_TYPE.TYPE_NATIVE) {
				listener.onNativeAdLoaded((AdInfoBean) ad);
			} else if (adType == AD_TYPE.TYPE_ADMOB) {
				listener.onAdmobAdLoaded((NativeAd) ad);
			}
		}
	}

	@Override
	public void onAdFailed(String error) {
		// The listener is not told of failures; only the loading flag is cleared.
		loading = false;
	}

	@Override
	public void onAdClicked2() {
		if (listener != null) {
			listener.onAdFailed();
		}
	}

	@Override
	public boolean canLoadAd(BaseModuleDataItemBean bean) {
		this.pendingBean = bean;
		// With onlyCheck true, this check does not advance the per-line counter.
		boolean shouldShow = shouldShowAd(true);
		if (shouldShow) {
			loading =true;
			DebugLog.debugLog("gejs", "recommendAd 正在加载广告。。");
		}
		return shouldShow;
	}

	/**
	 * Call after the ad is shown: it stamps the time, raises the daily count, and sets the
	 * per-line counter to 0, which switches on frequency gating.
	 */
	public void recordShow() {

		MusicPreferences.getDefault()
				.putLong("daily_recommend_ad_last_show_time",
						System.currentTimeMillis()).apply();

		int count = MusicPreferences.getDefault()
				.getInt("daily_recommend_ad_show_count",
						0);
		count++;
		MusicPreferences.getDefault()
				.putInt("daily_recommend_ad_show_count", count)
				.apply();

		MusicPreferences.getDefault().putInt("daily_recommend_ad_show_times", 0)
				.apply();
	}

	/**
	 * Checks in order, stopping at the first one that fails: time since install, the time-of-day
	 * window, the daily cap, the minimum interval, and the per-line frequency.
	 */
	public boolean shouldShowAd(boolean onlyCheck) {
		if (pendingBean == null) {
			return false;
		}
		int minuteOfInstall = pendingBean.getAdfirst();
		int maxShowPerLine = pendingBean.getAdFrequency();
		int maxShowPerDay = pendingBean.getFbNumperLine();
		String allowShowRange = pendingBean.getUrl();
		int interval = pendingBean.getAdsplit();

		// With no stored install time, -1 makes the gap exceed any non-negative threshold.
		long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1);
		int showTimesPerLine = MusicPreferences.getDefault()
				.getInt("daily_recommend_ad_show_times",
						-1);
		int showTimesPerDay = MusicPreferences.getDefault()
				.getInt("daily_recommend_ad_show_count",
						0);
		long lastShowTime = MusicPreferences.getDefault()
				.getLong("daily_recommend_ad_last_show_time",
						0);
		long systemTime = System.currentTimeMillis();
		// getAdfirst() is multiplied by an hour in milliseconds, so 3 gives 10,800,000 ms.
		long thresholds = 1000L * 60 * 60 * minuteOfInstall;
		boolean isReachFirst = (systemTime - installTime > thresholds) ? true : false;
		if (!isReachFirst) {
			return false;
		}

		boolean isInTimeRange = true;

		Calendar lastShow = Calendar.getInstance();
		lastShow.setTimeInMillis(lastShowTime);
		Calendar systemCalender = Calendar.getInstance();

		//2:00-12:00
		int[] startTime = new int[2];
		int[] endTime = new int[2];

		try {
			// Expects "H:MM-H:MM"; any parse error, including a null range, is only logged, and
			// the unparsed parts stay 0.
			startTime[0] = Integer.parseInt(allowShowRange.split("-")[0].split(":")[0]);
			startTime[1] = Integer.parseInt(allowShowRange.split("-")[0].split(":")[1]);
			endTime[0] = Integer.parseInt(allowShowRange.split("-")[1].split(":")[0]);
			endTime[1] = Integer.parseInt(allowShowRange.split("-")[1].split(":")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar rangeStartCalendar = Calendar.getInstance();
		Calendar rangeEndCalendar = Calendar.getInstance();
		// An end before the start spans midnight: before the end time the start moves to
		// yesterday, otherwise the end moves to tomorrow. "22:00-2:00" ends at 02:00 on the
		// next day.
		if (endTime[0] < startTime[0] || (endTime[0] == startTime[0] && endTime[1] < startTime[1])) {
			if (systemCalender.get(Calendar.HOUR_OF_DAY) < endTime[0]
					|| (systemCalender.get(Calendar.HOUR_OF_DAY) == endTime[0]
					&& systemCalender.get(Calendar.MINUTE) < endTime[1])) {
				rangeStartCalendar.add(Calendar.DATE, -1);
			} else {
				rangeEndCalendar.add(Calendar.DATE, 1);
			}
		}
		// Only the hour and minute are replaced, so seconds and milliseconds keep the current
		// values. For "2:00-12:00" at 10:30, the window is today 02:00 to today 12:00.
		rangeStartCalendar.set(Calendar.HOUR_OF_DAY, startTime[0]);
		rangeStartCalendar.set(Calendar.MINUTE, startTime[1]);
		rangeEndCalendar.set(Calendar.HOUR_OF_DAY, endTime[0]);
		rangeEndCalendar.set(Calendar.MINUTE, endTime[1]);

		long rangeStartTime = rangeStartCalendar.getTimeInMillis();
		long rangeEndTime = rangeEndCalendar.getTimeInMillis();
		isInTimeRange =
				System.currentTimeMillis() > rangeStartTime && System.currentTimeMillis() < rangeEndTime;

		if (!isInTimeRange) {
			return false;
		}

		boolean isLessThanMaxOneDay = false;

		// A last show on an earlier calendar day resets the stored daily count. The default last
		// show time of 0 always triggers this.
		if (systemCalender.get(Calendar.YEAR) > lastShow.get(Calendar.YEAR)
				|| ((systemCalender.get(Calendar.YEAR) == lastShow.get(Calendar.YEAR))
				&& (systemCalender.get(Calendar.MONTH) > lastShow.get(Calendar.MONTH)))
				|| ((systemCalender.get(Calendar.YEAR) == lastShow.get(Calendar.YEAR))
				&& (systemCalender.get(Calendar.MONTH) == lastShow.get(Calendar.MONTH))
				&& (systemCalender.get(Calendar.DAY_OF_MONTH) > lastShow
				.get(Calendar.DAY_OF_MONTH)))) {
			showTimesPerDay = 0;
			MusicPreferences.getDefault()
					.putInt("daily_recommend_ad_show_count", 0).apply();
		}
		// getFbNumperLine() is the daily cap; for a cap of 3, shows 0 to 2 pass.
		isLessThanMaxOneDay = showTimesPerDay < maxShowPerDay ? true : false;

		if (!isLessThanMaxOneDay) {
			return false;
		}

		// getAdsplit() is in minutes: 30 requires more than 1,800,000 ms since the last show.
		boolean isReachInterval = (systemTime - lastShowTime > interval * 60 * 1000L) ?
				true : false;
		if (!isReachInterval) {
			return false;
		}

		// 未达到展示频率时只累计次数，不展示
		boolean isLessThanMaxOneLine = (showTimesPerLine < maxShowPerLine && showTimesPerLine != -1);
		if (isLessThanMaxOneLine) {
			if (!onlyCheck) {
				showTimesPerLine += 1;
				MusicPreferences.getDefault()
						.putInt("daily_recommend_ad_show_times", showTimesPerLine)
						.apply();
			}
			return false;
		}

		return true;
	}
}
