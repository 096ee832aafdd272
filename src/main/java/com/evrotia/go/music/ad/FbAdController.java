/*
 * Decides whether to request an enter-app ad for one ad position and forwards the outcome to an
 * AdCallback, using counters and timestamps stored in MusicPreferences. checkAndLoad is the entry
 * point: once the show counter reaches 2, it either fetches the server config through
 * fetchAdConfig or reuses the stored config. It fetches when no config time is stored or the
 * stored one is eight hours old. On a fetch, the interceptor saves the config and gates the load
 * with shouldShowAd. On reuse, tryShowEnterAppAd applies the same gates and then calls
 * loadAdDirect. Both load paths cache the control info and the first ad wrapper for the click
 * statistic, and both fall back to a PNativeAd request on most failure codes.
 */
package com.evrotia.go.music.ad;

import com.go.gl.view.GLView;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.go.music.MusicApp;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.DebugLog;
import com.velririo.multi.enter.PAdEventListener;
import com.velririo.multi.enter.PNativeAd;

import java.util.Calendar;
import java.util.List;

public class FbAdController {

	/**
	 * Control info from the latest onAdInfoFinish of either load path; it is kept with adWrapper
	 * so onAdClicked can report the click for the ad that was actually loaded.
	 */
	private BaseModuleDataItemBean adControlInfo;
	private SdkAdSourceAdWrapper adWrapper;

	/**
	 * Ad position id passed to every AdLoader request made by this instance.
	 */
	private int adPosition;

	public FbAdController(int adPosition) {
		this.adPosition = adPosition;
	}

	/**
	 * Raises the counter that checkAndLoad gates on and that the frequency rule compares with
	 * key_last_show_ad; for example, a counter of 4 with a last-shown value of 1 is a gap of 3.
	 */
	public static void incrementCurrentShowCount() {
		int value = MusicPreferences.getDefault().getInt("key_current_show_ad", 0);
		MusicPreferences.getDefault().putInt("key_current_show_ad", value + 1).apply();
	}

	/**
	 * Stamps the last show time used by the split-interval and new-day checks, and raises today's
	 * show count, which is compared against the stored daily limit.
	 */
	public static void recordEnterAppShow() {
		MusicPreferences.getDefault().putLong("key_enter_app_ad_last_show_time", System.currentTimeMillis()).apply();
		long value = MusicPreferences.getDefault().getLong("key_enter_app_ad_current_show_count", 0);
		MusicPreferences.getDefault().putLong("key_enter_app_ad_current_show_count", value + 1).apply();
	}

	/**
	 * With a counter of 0 or 1 nothing is loaded and the callback is never called.
	 */
	public void checkAndLoad(final AdCallback callback) {
		AppLogger.logDebug(
				"FBAD current FREQUENCY : " + MusicPreferences.getDefault().getInt("key_enter_app_ad_frequency", 0));
		AppLogger.logDebug("FBAD lastCount : " + MusicPreferences.getDefault().getInt("key_last_show_ad", 0));
		AppLogger.logDebug("FBAD currentCount : " + MusicPreferences.getDefault().getInt("key_current_show_ad", 0));
		int current = MusicPreferences.getDefault().getInt("key_current_show_ad", 0);
		if (current >= 2) {
			// The default of -1 means no config fetch has been recorded yet; the interceptor in
			// fetchAdConfig writes this time.
			long lastTime = MusicPreferences.getDefault().getLong("key_get_ad_configure_time", -1);
			if (lastTime <= 0) {
				AppLogger.logDebug("FBAD 时间小于0， 需要拿取配置");
				fetchAdConfig(callback);
			} else {
				long deltaTime = System.currentTimeMillis() - lastTime;
				// Eight hours is 28,800,000 ms; inside that window the values saved by the
				// interceptor are reused instead of making a fresh config request.
				if (deltaTime >= 8 * 60 * 60 * 1000) {
					AppLogger.logDebug("FBAD 时间过了8小时，重新获取配置");
					fetchAdConfig(callback);
				} else {
					tryShowEnterAppAd(callback);
				}
			}
		}
	}

	/**
	 * The interceptor passed as the last argument saves the received config values to preferences
	 * and returns the shouldShowAd verdict to AdLoader.
	 */
	public void fetchAdConfig(final AdCallback callback) {
		AdLoader.getInstance().loadAdWithChannel(adPosition, new AdSdkManager.ILoadAdvertDataListener() {
			@Override
			public void onAdInfoFinish(boolean success, AdModuleInfoBean adModuleInfoBean) {
				SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
				// The control info and first wrapper are kept for the click statistic in
				// onAdClicked. A null or empty list clears the previous wrapper.
				adControlInfo = adModuleInfoBean.getSdkAdControlInfo();
				adWrapper = null;
				// 预先获取广告信息
				if (sdkAdSourceAdInfoBean != null) {
					List<SdkAdSourceAdWrapper> adViewList = sdkAdSourceAdInfoBean.getAdViewList();
					if (adViewList != null && !adViewList.isEmpty()) {
						adWrapper = adViewList.get(0);
					}
				}
				// The success flag is not checked, so the callback receives the bean in either
				// case.
				callback.onInfoLoaded(adModuleInfoBean);
			}

			@Override
			public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
				DebugLog.debugLog("tmq", "onAdImageFinish");
			}

			// Failure codes 19 and 22 end the request with nothing reported; any other code starts
			// a PNativeAd load whose success and clicks reach the callback, while its failure is
			// only logged.
			@Override
			public void onAdFail(int adFailReason) {
				// 商业组广告SDK加载广告失败，则加载帕加特广告
				if (adFailReason != 19 && adFailReason != 22) {

					DebugLog.debugLog("tmq", "商业组广告SDK加载广告失败．．　加载帕加特广告");
					PNativeAd mPNativeAd = new PNativeAd(GLView.getApplicationContext());
					mPNativeAd.setAdEventListener(new PAdEventListener() {

						@Override
						public void onLoaded(PNativeAd ad) {
							DebugLog.debugLog("tmq", "帕加特广告加载成功．．");
							if (callback != null) {
								callback.onNativeLoaded(ad);
							}
						}

						@Override
						public void onFailed(PNativeAd ad) {
							DebugLog.debugLog("tmq", "加载帕加特广告失败．．");
						}

						@Override
						public void onClicked(PNativeAd ad) {
							DebugLog.debugLog("tmq", "帕加特广告点击回调．．");
							if (callback != null) {
								callback.onClicked2();
							}
						}
					});
					mPNativeAd.loadData("YOUR_APP_ID", "YOUR_AD_UNIT_ID");
				}
			}

			@Override
			public void onAdShowed(Object adObject) {
				DebugLog.debugLog("tmq", "onAdShowed");
			}

			@Override
			public void onAdClicked(Object adObject) {
				callback.onClicked2();
				// Reports the click with the control info and wrapper cached by the most recent
				// onAdInfoFinish.
				AdSdkApi.sdkAdClickStatistic(MusicApp.getAppContext(), adControlInfo, adWrapper, "");
				DebugLog.debugLog("tmq", "onAdClicked");
			}

			@Override
			public void onAdClosed(Object adObject) {
				DebugLog.debugLog("tmq", "onAdClosed");
			}
		}, new AdSdkManager.IAdControlInterceptor() {
			@Override
			public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
				// These puts are committed together by the apply() below;
				// key_get_ad_configure_time restarts the eight-hour window in checkAndLoad.
				MusicPreferences.getDefault()
						.putInt("key_enter_app_ad_frequency", baseModuleDataItemBean.getAdFrequency());
				MusicPreferences.getDefault().putLong("key_get_ad_configure_time", System.currentTimeMillis());
				MusicPreferences.getDefault()
						.putLong("key_enter_app_ad_first_show_time", baseModuleDataItemBean.getAdfirst());
				MusicPreferences.getDefault()
						.putLong("key_enter_app_ad_show_count", baseModuleDataItemBean.getFbNumperLine());

				MusicPreferences.getDefault()
						.putLong("key_enter_app_show_ad_split_time", baseModuleDataItemBean.getAdsplit());

				MusicPreferences.getDefault()
						.putLong("key_enter_app_ad_click_flag", baseModuleDataItemBean.getAdSplitInner());

				MusicPreferences.getDefault().apply();

				// adfirst is in hours and is converted to ms here (24 becomes 86,400,000), while
				// adsplit is passed in minutes and converted inside shouldShowAd.
				return shouldShowAd(baseModuleDataItemBean.getAdFrequency(),
						baseModuleDataItemBean.getAdfirst() * 60L * 60L * 1000L, baseModuleDataItemBean.getFbNumperLine(),
						baseModuleDataItemBean.getAdsplit());
			}
		});
	}

	/**
	 * Returns true only if every check passes: a non-negative frequency, a large enough counter
	 * gap, sufficient install age, today's count under the limit, and more than adsplit minutes
	 * since the last show. The counter gap must be at least frequency + 1, or no show may be
	 * recorded yet. On success it stores the current counter as the last-shown value, so the next
	 * gap is measured from here.
	 */
	private boolean shouldShowAd(int frequency, long adFirstTime, int adShowCount, int adsplit) {
		int lastShowAD = MusicPreferences.getDefault().getInt("key_last_show_ad", -1);
		int currentShowAD = MusicPreferences.getDefault().getInt("key_current_show_ad", 0);
		DebugLog.debugLog("tmq",
				"lastShowAD:" + lastShowAD + " currentShowAD:" + currentShowAD + " frequency:" + frequency
						+ " adFirstTime:" + adFirstTime + " adShowCount:" + adShowCount);
		if (frequency < 0) {
			return false;
		}
		boolean success = true;
		// Example: with frequency 2 and a last-shown value of 3, a counter of 5 gives a gap of 2,
		// which is less than 3, so it is refused; a counter of 6 passes.
		if (lastShowAD != -1 && currentShowAD - lastShowAD < frequency + 1) {
			// 不满足展示间隔条件
			success = false;
		}

		long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1);
		long lastShowTime = MusicPreferences.getDefault().getLong("key_enter_app_ad_last_show_time", -1);

		long currentShowCount = MusicPreferences.getDefault().getLong("key_enter_app_ad_current_show_count", -1);

		// When today's date is later than the date of the last show, the daily count is reset to 0
		// and written back, so tryShowEnterAppAd sees the reset too.
		if (lastShowTime != -1) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(lastShowTime);
			Calendar calendar2 = Calendar.getInstance();
			if (calendar2.get(Calendar.YEAR) > calendar1.get(Calendar.YEAR)
					|| calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
					&& calendar2.get(Calendar.MONTH) > calendar1.get(Calendar.MONTH)
					|| calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
					&& calendar2.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)
					&& calendar2.get(Calendar.DAY_OF_MONTH) > calendar1.get(Calendar.DAY_OF_MONTH)) {
				currentShowCount = 0;
				MusicPreferences.getDefault().putLong("key_enter_app_ad_current_show_count", 0L);
				MusicPreferences.getDefault().apply();
			}
		}
		// A missing install time (-1) makes the age larger than the current time, so the
		// install-age check passes; likewise a missing last show time passes the split check for
		// any ordinary adsplit.
		if (!success || System.currentTimeMillis() - installTime < adFirstTime || currentShowCount >= adShowCount) {
			success = false;
		} else if (System.currentTimeMillis() - lastShowTime <= adsplit * 60L * 1000L) {
			success = false;
		}

		if (success) {
			// The last-shown value is recorded at the moment the gate passes, before any ad has
			// loaded.
			MusicPreferences.getDefault().putInt("key_last_show_ad", currentShowAD).apply();
		}
		return success;
	}

	/**
	 * Applies the same gates as shouldShowAd, but reads the config values the interceptor saved
	 * earlier. If any gate fails, it returns without calling the callback.
	 */
	private void tryShowEnterAppAd(final AdCallback callback) {

		int frequency = MusicPreferences.getDefault().getInt("key_enter_app_ad_frequency", -1);
		int lastShowAD = MusicPreferences.getDefault().getInt("key_last_show_ad", -1);
		int currentShowAD = MusicPreferences.getDefault().getInt("key_current_show_ad", -1);

		long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1);
		long adShowCount = MusicPreferences.getDefault().getLong("key_enter_app_ad_show_count", -1);
		// The stored hours are converted to ms; a missing value of -1 becomes -3,600,000, so the
		// install-age check passes.
		long adFirstTime =
				MusicPreferences.getDefault().getLong("key_enter_app_ad_first_show_time", -1) * 60 * 60 * 1000;
		long lastShowTime = MusicPreferences.getDefault().getLong("key_enter_app_ad_last_show_time", -1);
		long currentShowCount = MusicPreferences.getDefault().getLong("key_enter_app_ad_current_show_count", -1);
		long adSplitTime = MusicPreferences.getDefault().getLong("key_enter_app_show_ad_split_time", -1);

		DebugLog.debugLog("tmq", "当前广告展示的次数：" + currentShowCount);

		if (lastShowTime != -1) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(lastShowTime);
			Calendar calendar2 = Calendar.getInstance();
			if (calendar2.get(Calendar.YEAR) > calendar1.get(Calendar.YEAR)
					|| calendar2.get(Calendar.MONTH) > calendar1.get(Calendar.MONTH)
					|| calendar2.get(Calendar.DAY_OF_MONTH) > calendar1.get(Calendar.DAY_OF_MONTH)) {
				currentShowCount = 0;
				MusicPreferences.getDefault().putLong("key_enter_app_ad_current_show_count", 0L);
				MusicPreferences.getDefault().apply();
			}
		}

		boolean isConditionPass = true;
		if (System.currentTimeMillis() - installTime < adFirstTime) {
			isConditionPass = false;
		}

		// The pre-increment makes frequency 2 require current - last ≥ 3. A negative or missing
		// frequency (-1) always refuses, as in shouldShowAd.
		if (frequency < 0 || currentShowAD - lastShowAD < ++frequency) {
			isConditionPass = false;
		}

		// A missing daily limit (-1) always refuses, because the count is at least -1.
		if (currentShowCount >= adShowCount) {
			isConditionPass = false;
		} else if (System.currentTimeMillis() - lastShowTime <= adSplitTime * 60 * 1000) {
			isConditionPass = false;
		}
		if (!isConditionPass) {
			return;
		}

		// The last-shown value is written before loadAdDirect, so the next frequency gap counts
		// from now even if the load then fails.
		MusicPreferences.getDefault().putInt("key_last_show_ad", currentShowAD).apply();
		loadAdDirect(callback);
	}

	/**
	 * Loads with a null interceptor, so no preference gate runs inside the loader. Caching and the
	 * fallback match fetchAdConfig, except that a fallback click here also reports a par_click
	 * statistic event.
	 */
	public void loadAdDirect(final AdCallback callback) {
		AdLoader.getInstance().loadAdWithChannel(adPosition, new AdSdkManager.ILoadAdvertDataListener() {
			@Override
			public void onAdInfoFinish(boolean success, AdModuleInfoBean adModuleInfoBean) {
				SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
				adControlInfo = adModuleInfoBean.getSdkAdControlInfo();
				adWrapper = null;
				// 预先获取广告信息
				if (sdkAdSourceAdInfoBean != null) {
					List<SdkAdSourceAdWrapper> adViewList = sdkAdSourceAdInfoBean.getAdViewList();
					if (adViewList != null && !adViewList.isEmpty()) {
						adWrapper = adViewList.get(0);
					}
				}
				callback.onInfoLoaded(adModuleInfoBean);
			}

			@Override
			public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
				DebugLog.debugLog("tmq", "onAdImageFinish");
			}

			@Override
			public void onAdFail(int adFailReason) {
				// 商业组广告SDK加载广告失败，则加载帕加特广告
				if (adFailReason != 19 && adFailReason != 22) {

					DebugLog.debugLog("tmq", "商业组广告SDK加载广告失败．．　加载帕加特广告");
					PNativeAd mPNativeAd = new PNativeAd(GLView.getApplicationContext());
					mPNativeAd.setAdEventListener(new PAdEventListener() {

						@Override
						public void onLoaded(PNativeAd ad) {
							DebugLog.debugLog("tmq", "帕加特广告加载成功．．");
							if (callback != null) {
								callback.onNativeLoaded(ad);
							}
						}

						@Override
						public void onFailed(PNativeAd ad) {
							DebugLog.debugLog("tmq", "加载帕加特广告失败．．");
						}

						@Override
						public void onClicked(PNativeAd ad) {
							MusicStatistics.reportEventByName(
									MusicApp.getAppContext(),
									"A6057",
									"par_click",
									1, null, null, null, null, null);
							DebugLog.debugLog("tmq", "帕加特广告点击回调．．");
							if (callback != null) {
								callback.onClicked2();
							}
						}
					});
					mPNativeAd.loadData("YOUR_APP_ID", "YOUR_AD_UNIT_ID");
				}
			}

			@Override
			public void onAdShowed(Object adObject) {
				DebugLog.debugLog("tmq", "onAdShowed");
			}

			@Override
			public void onAdClicked(Object adObject) {
				callback.onClicked2();
				AdSdkApi.sdkAdClickStatistic(MusicApp.getAppContext(), adControlInfo, adWrapper, "");
				DebugLog.debugLog("tmq", "onAdClicked");
			}

			@Override
			public void onAdClosed(Object adObject) {
				DebugLog.debugLog("tmq", "onAdClosed");
			}
		}, null);
	}

	/**
	 * Receives either the SDK result or the fallback PNativeAd; onClicked2 is called for clicks
	 * from both sources.
	 */
	public interface AdCallback {
		void onInfoLoaded(AdModuleInfoBean adModuleInfoBean);

		void onNativeLoaded(PNativeAd nativeAd);

		void onClicked2();
	}
}
