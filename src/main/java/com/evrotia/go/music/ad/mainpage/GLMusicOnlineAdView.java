/*
 * Shows one ad row in the online song list for the module id in onlineInfo. Unlike the list view,
 * it requests its own ad through AdLoader when it is built and each time it gets a new info.
 * Results come back through onAdInfoFinish, where only Facebook native ads are rendered, or
 * onAdImageFinish for offline ads. Both rebuild the row from music_list_ad_item and then record
 * the show time and a running show count in MusicPreferences. isLoadAd stores the module's
 * per-line count and split time in preferences. Clicks remove the song item from the controller
 * and set AdDisplayState.adClicked.
 */
package com.evrotia.go.music.ad.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.AdLoader;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.mainmusic.adapter.OnlineSongAdController;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GLMusicOnlineAdView extends GLFrameLayout implements
		AdSdkManager.ILoadAdvertDataListener, GLView.OnClickListener, AdSdkManager.IAdControlInterceptor {

	private GLTextView adNameView;
	private GLTextView adArtistView;
	private GLImageView adImage;
	private int adState; //-1,初始；0，资源加载成功

	private MusicOnLineInfo onlineInfo;
	private OnlineSongAdController onlineController;
	{
		adState = -1;
	}

	private BaseModuleDataItemBean adControlInfo;
	private SdkAdSourceAdWrapper adWrapper;

	public GLMusicOnlineAdView(OnlineSongAdController controller, Context context, MusicOnLineInfo onlineInfo) {
		super(context);
		this.onlineInfo = onlineInfo;
		onlineController = controller;
		// The first ad request is made as soon as the view is built.
		loadAd();
	}

	public void setOnlineInfo(MusicOnLineInfo onlineInfo) {
		// Compares references; only a different info object triggers a new request.
		if (this.onlineInfo != onlineInfo) {
			this.onlineInfo = onlineInfo;
			loadAd();
		}
	}

	private void loadAd() {
		// Reset before the request so the result of this request can fill the row; this view is
		// passed as both result listener and control interceptor.
		adState = -1;
		AdLoader.getInstance().loadAdWithChannel(onlineInfo.getModuleId(), this, this);
	}

	private void rebuildAdView() {
		removeAllViews();
		switch (adState) {
			case 0: {

				// The layout is inflated with the GL inflater straight into this layout, so no
				// wrapper view is needed.
				GLLayoutInflater.from(mContext).inflate(R.layout.music_list_ad_item, this);
				setBackgroundResource(R.drawable.music_drawer_item_selector);
				setOnClickListener(this);
				adImage =(GLImageView) findViewById(R.id.song_ad_image);
				adNameView = (GLTextView) findViewById(R.id.song_ad_name);
				adArtistView = (GLTextView) findViewById(R.id.song_ad_artist);
				break;
			}
		}

	}

	@Override
	public void onAdInfoFinish(boolean suc, AdModuleInfoBean info) {
		if (onlineInfo.getModuleId() != info.getVirtualModuleId()) {
			return;
		}

		if (adState != -1) {
			return;
		}

		// Set before the checks, so an empty result or a non-Facebook ad blocks later results
		// until loadAd runs again.
		adState = 0;
		SdkAdSourceAdInfoBean bean = info.getSdkAdSourceAdInfoBean();
		if (bean == null) {
			return;
		}
		List<SdkAdSourceAdWrapper> adWrappers = bean.getAdViewList();
		if (adWrappers == null || adWrappers.isEmpty()) {
			return;
		}

		final SdkAdSourceAdWrapper wrapper = adWrappers.get(0);
		Object obj = wrapper.getAdObject();

		// Only Facebook native ads are rendered; any other ad type leaves the row unbuilt.
		if (obj instanceof NativeAd) {
			Log.i("guanggao", "拿fb广告成功" + "moduleid:" + onlineInfo.getModuleId());
			// These are stored only on this path, so onAdClicked acts only after a Facebook ad was
			// received.
			adControlInfo = info.getSdkAdControlInfo();
			adWrapper = wrapper;
			NativeAd nativeAd = (NativeAd) obj;
			final NativeAd finalNativeAd = nativeAd;
			NativeAd.Image adIcon = nativeAd.getAdIcon();
			final MusicOnLineInfo requestInfo = onlineInfo;

			ImageLoader.getInstance().loadImage(adIcon.getUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String s, android.view.View target) {
				}

				@Override
				public void onLoadingFailed(String s, android.view.View target, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, android.view.View target, Bitmap bitmap) {
					// Drops the icon if the state was reset, the info changed or a newer wrapper
					// arrived while it loaded.
					if (adState != 0 || onlineInfo != requestInfo || adWrapper != wrapper) {
						return;
					}


					rebuildAdView();
					adImage.setImageBitmap(bitmap);
					String adTitle = emptyIfNull(finalNativeAd.getAdTitle());
					String adBody = emptyIfNull(finalNativeAd.getAdBody());
					adNameView.setText(adTitle);
					adArtistView.setText(adBody);

					// Saves the show time and increments the stored count, so a stored 3 becomes
					// 4; apply writes both values.
					MusicPreferences.getDefault().putLong("key_online_module_ad_show_time",
							System.currentTimeMillis());
					int currentCount = MusicPreferences.getDefault().getInt(
							"key_online_module_ad_current_show_count", 0) + 1;
					MusicPreferences.getDefault().putInt(
							"key_online_module_ad_current_show_count", currentCount);
					MusicPreferences.getDefault().apply();

					// The Android TextView inside the GL text view is registered, and row clicks
					// are forwarded to it.
					finalNativeAd.registerViewForInteraction(adNameView.getTextView());
					GLMusicOnlineAdView.this.setOnClickListener(new GLView.OnClickListener() {
						@Override
						public void onClick(GLView glView) {
							adNameView.getTextView().performClick();
						}
					});
					AdSdkApi.sdkAdShowStatistic(mContext, adControlInfo, adWrapper, "");

				}

				@Override
				public void onLoadingCancelled(String s, android.view.View target) {
				}
			});

		}

	}

	@Override
	public void onAdImageFinish(AdModuleInfoBean infoBean) {
		Log.i("Test", "onAdImageFinish");

		if (onlineInfo.getModuleId() != infoBean.getVirtualModuleId()) {
			return;
		}

		List<AdInfoBean> adInfoList = infoBean.getAdInfoList();
		if (adInfoList == null || adInfoList.isEmpty()) {
			return;
		}

		post(new Runnable() {
			@Override
			public void run() {

				// Offline ads skip the adState check and always rebuild the row.
				adState = 0;
				rebuildAdView();
				Log.i("guanggao", "拿替补原广告成功" + "moduleid:" + onlineInfo.getModuleId());

				final AdInfoBean bean = adInfoList.get(0);
				String adName = emptyIfNull(bean.getName());
				String adArtistName = emptyIfNull(bean.getRemdMsg());
				adNameView.setText(adName);
				adArtistView.setText(adArtistName);
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(bean.getIcon())) {
					bitmap = AdSdkApi.getAdImageForSDCard(bean.getIcon());
				}
				if (bitmap != null) {
					adImage.setImageBitmap(bitmap);
				}


				// Updates the same show time and count as the Facebook path.
				MusicPreferences.getDefault().putLong("key_online_module_ad_show_time",
						System.currentTimeMillis());
				int currentCount = MusicPreferences.getDefault().getInt(
						"key_online_module_ad_current_show_count", 0) + 1;
				MusicPreferences.getDefault().putInt(
						"key_online_module_ad_current_show_count", currentCount);
				MusicPreferences.getDefault().apply();


				// A click removes the song, sets the shared flag, reports the click with a toast
				// and refreshes the playing view.
				setOnClickListener(new GLView.OnClickListener() {
					@Override
					public void onClick(GLView glView) {

						onlineController.removeOnlineSong(onlineInfo);
						AdDisplayState.adClicked = true;

						AdSdkApi.clickAdvertWithToast(mContext, bean, "", "", true);
						MusicDataManager.getInstance().refreshPlayingView();
					}
				});

				AdSdkApi.showAdvert(mContext, bean, "", "");
			}
		});
	}

	@Override
	public void onAdFail(int statusCode) {
		Log.i("guanggao", "拿广告失败" + "moduleid:" + onlineInfo.getModuleId());
		// Only status 19 resets the state; the posted rebuild then empties the row.
		if (statusCode == 19) {
			adState = -1;
			post(new Runnable() {
				@Override
				public void run() {
					rebuildAdView();
				}
			});
		}

	}

	@Override
	public void onAdShowed(Object adObj) {
		Log.i("Test", "onAdShowed");
	}

	@Override
	public void onAdClicked(Object adObj) {
		Log.i("Test", "onAdClicked");
		// Skipped until a Facebook ad has stored its control info and wrapper.
		if (adControlInfo != null && adWrapper != null) {
			onlineController.removeOnlineSong(onlineInfo);
			AdDisplayState.adClicked = true;
			AdSdkApi.sdkAdClickStatistic(mContext, adControlInfo, adWrapper, "");
		}
	}

	@Override
	public void onAdClosed(Object adObj) {
		Log.i("Test", "onAdClosed");
	}

	private String emptyIfNull(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return str;
	}

	@Override
	public void onClick(GLView v) {
		v.getId();
	}

	@Override
	public boolean isLoadAd(BaseModuleDataItemBean moduleInfo) {
		// The per-line count and split time from the module settings are saved to preferences, and
		// true is always returned.
		int numtmp = moduleInfo.getFbNumperLine();
		int adSplittime = moduleInfo.getAdsplit();
		MusicPreferences.getDefault().putInt("key_online_module_ad_show_count", numtmp);
		MusicPreferences.getDefault().putInt("key_online_module_ad_show_split_time", adSplittime);
		return true;
	}
}
