/*
 * Loads one ad for a module through AdLoader and turns the result into a single AdCallback event.
 * A subclass calls setCallback, then loadAd; the SDK asks the interceptor whether to load, which
 * defers to canLoadAd. The shared loadListener prefers the SDK ad source and uses only its first
 * wrapper. A Facebook native ad is reported only after its cover image has been fetched; an AdMob
 * ad is reported at once. Without an SDK source, the first own-server ad is reported if it has a
 * banner. moduleBean and adWrapper keep the latest load's data for the show and click statistics.
 */
package com.evrotia.go.music.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.utils.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.List;

public abstract class AbsAdDataManager {

	/**
	 * Set from every non-null module info result and read by reportShow and reportClick.
	 */
	protected BaseModuleDataItemBean moduleBean;
	protected SdkAdSourceAdWrapper adWrapper;
	private NativeAd facebookAd;

	public enum AD_TYPE {
		TYPE_FACEBOOK,
		TYPE_LOOPME,
		TYPE_NATIVE,
		TYPE_ADMOB
	}

	private AdCallback callback;

	/**
	 * 订阅广告回调
	 */
	public interface AdCallback {

		void onAdReady(AD_TYPE adType, Object ad);

		void onAdFailed(String error);

		boolean canLoadAd(BaseModuleDataItemBean bean);

		void onAdClicked2();
	}

	/**
	 * The ad is delivered later through loadListener, not returned, so the callback should be set
	 * before calling this.
	 */
	protected void loadAd(int moduleId) {
		AdSdkManager.IAdControlInterceptor adControlInterceptor = new AdSdkManager.IAdControlInterceptor() {

			@Override
			public boolean isLoadAd(BaseModuleDataItemBean bean) {
				// With no callback registered, the interceptor always allows the load.
				return callback != null ? callback.canLoadAd(bean) : true;
			}
		};
		AdLoader.getInstance().loadAd(moduleId, adControlInterceptor, loadListener);
	}

	private AdSdkManager.ILoadAdvertDataListener loadListener =
			new AdSdkManager.ILoadAdvertDataListener() {

				@Override
				public void onAdInfoFinish(boolean success, AdModuleInfoBean adModuleInfoBean) {
					// A null module info is dropped silently and the callback hears nothing.
					if (adModuleInfoBean != null) {
						moduleBean = adModuleInfoBean.getModuleDataItemBean();

						SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean =
								adModuleInfoBean.getSdkAdSourceAdInfoBean();

						List<AdInfoBean> list = adModuleInfoBean.getAdInfoList();

						// 优先使用adSdk广告数据源
						if (sdkAdSourceAdInfoBean != null) { /** adSdk广告 */
							List<SdkAdSourceAdWrapper> adWrapperList =
									sdkAdSourceAdInfoBean.getAdViewList();

							// An SDK source with no wrappers ends here without calling onAdReady
							// or onAdFailed.
							if (adWrapperList == null || adWrapperList.isEmpty()) {
								return;
							}

							SdkAdSourceAdWrapper sdkAdSourceAdWrapper = adWrapperList.get(0);
							// Keeps the first wrapper for the statistics calls; the SDK request
							// asks for one ad only.
							adWrapper = adWrapperList.get(0);

							Object object = sdkAdSourceAdWrapper.getAdObject();

							// Ad objects that are neither Facebook nor AdMob native ads are
							// ignored without a callback.
							if (object instanceof NativeAd) {
								/**
								 * 使用facebook原生广告
								 */

								facebookAd = (NativeAd) object;
								DebugLog.debugLog("gejs", "FB Ad load succ");

								bindNativeAd((NativeAd) object);

							} else if (object instanceof com.google.android.gms.ads.formats.NativeAd) {
								/**
								 * 使用admob原生广告
								 */

								DebugLog.debugLog("gejs", "Admob Ad load succ");

								if (callback != null) {
									callback.onAdReady(AD_TYPE.TYPE_ADMOB, object);
								}

							}

						} else if (list != null && !list.isEmpty()) { /** 使用自己服务器广告数据 */
							// Cleared so that later reports do not point at an earlier SDK ad.
							adWrapper = null;

							DebugLog.debugLog("gejs", "offline Ad load succ");
							AdInfoBean adInfoBean = list.get(0);

							// An entry with an empty banner produces no callback.
							if (adInfoBean != null && !TextUtils.isEmpty(adInfoBean.getBanner())) {
								if (callback != null) {
									callback.onAdReady(AD_TYPE.TYPE_NATIVE, adInfoBean);
								}
							}
						}
					}
				}

				@Override
				public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
				}

				@Override
				public void onAdFail(int advertPosition) {
					// 请求广告失败
					if (callback != null) {
						// The failed position is passed as the error text, for example 5 becomes
						// "5".
						callback.onAdFailed(String.valueOf(advertPosition));
					}
				}

				@Override
				public void onAdShowed(Object object) {
				}

				@Override
				public void onAdClicked(Object object) {
					// 广告被点击
					reportClick();
					if (callback != null) {
						callback.onAdClicked2();
					}
				}

				@Override
				public void onAdClosed(Object object) {
				}
			};

	/**
	 * Holds the last Facebook ad loaded; a later AdMob or own-server load leaves it unchanged.
	 */
	public NativeAd getFacebookAd() {
		return facebookAd;
	}

	/**
	 * 绑定facebook原生广告
	 */
	private void bindNativeAd(NativeAd nativeAd) {
		// Copies the ad's texts and URLs into FbNativeAdData, then reports readiness only once the
		// cover bitmap has loaded. Image failure or cancellation is reported through onAdFailed.
		if (nativeAd != null) {
			final FbNativeAdData adData = new FbNativeAdData();
			String coverImageUrl = null;
			NativeAd.Image coverImage = nativeAd.getAdCoverImage();
			if (coverImage != null) {
				coverImageUrl = coverImage.getUrl();
			}
			adData.setDescription(nativeAd.getAdTitle());
			adData.setImageUrl(nativeAd.getAdBody());
			adData.setButtonText(coverImageUrl);
			adData.setTitle(nativeAd.getAdCallToAction());

			String iconUrl = "";
			NativeAd.Image iconImage = nativeAd.getAdIcon();
			if (iconImage != null) {
				iconUrl = iconImage.getUrl();
			}
			adData.setCoverUrl(iconUrl);

			DebugLog.debugLog("gejs", "ImageUrl:" + coverImageUrl);

			// The image load is asynchronous, so onAdReady for Facebook arrives after this method
			// returns.
			ImageLoader.getInstance().loadImage(coverImageUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, android.view.View view) {

				}

				@Override
				public void onLoadingFailed(String s, android.view.View view, FailReason failReason) {
					if (callback != null) {
						callback.onAdFailed("Image load failed");
					}
				}

				@Override
				public void onLoadingComplete(String s, android.view.View view, Bitmap bitmap) {
					// getButtonText() returns the cover URL set above, so only a bitmap for that
					// URL, or a callback without a URL, is attached and reported.
					if (adData != null && (TextUtils.isEmpty(s)
							|| TextUtils.equals(s, adData.getButtonText()))) {
						adData.setIcon(bitmap);
						if (callback != null) {
							callback.onAdReady(AD_TYPE.TYPE_FACEBOOK, adData);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String s, android.view.View view) {
					if (callback != null) {
						callback.onAdFailed("Image load cancelled");
					}
				}
			});
		}
	}

	/**
	 * Only one callback is kept; a new call replaces the previous one.
	 */
	protected void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	/**
	 * Uses the bean and wrapper stored by the most recent load. An own-server ad updates
	 * moduleBean and clears adWrapper.
	 */
	public void reportShow() {

		AdSdkApi.sdkAdShowStatistic(MusicGlobals.getAppContext(),
				moduleBean, adWrapper, "");
	}

	/**
	 * Also called from loadListener.onAdClicked, and uses the same stored bean and wrapper as
	 * reportShow.
	 */
	public void reportClick() {
		AdSdkApi.sdkAdClickStatistic(MusicGlobals.getAppContext(),
				moduleBean, adWrapper, "");
	}

}
