/*
 * Shows one ad row inside a GL list and fills it from the ad result whose virtual module id equals
 * listInfo.getCount(). The view does not request ads itself; results arrive through onAdInfoFinish
 * (Facebook native, AdMob content or app-install ads) or onAdImageFinish (offline ads). Both paths
 * set adState to 0 and call rebuildAdView to inflate the row before filling its views. adState,
 * listInfo and adWrapper together drop stale results, and giving the view a new listInfo resets
 * adState to -1 so a later result can fill the row again. Clicking an ad removes listInfo from the
 * adapter and sets AdDisplayState.adClicked.
 */
package com.evrotia.go.music.ad.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicStateInfo;
import com.evrotia.go.music.mainmusic.adapter.MixedSongsAdapter;
import com.evrotia.go.music.utils.DebugLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GLMusicListAdView extends GLFrameLayout implements View.OnClickListener,
		AdSdkManager.ILoadAdvertDataListener, GLView.OnClickListener {

	private TextView adNameView;
	private TextView adArtistView;
	private ImageView adImage;
	private View adContentView;
	/**
	 * rebuildAdView inflates content only when this is 0; any other value leaves the row empty.
	 */
	private int adState; //-1,初始；0，资源加载成功

	private MusicStateInfo listInfo;
	private MixedSongsAdapter listController;


	/**
	 * Saved from the SDK result so the show and click statistics report the same ad. The icon
	 * callback also compares it to drop an older ad.
	 */
	private SdkAdSourceAdWrapper adWrapper;
	private BaseModuleDataItemBean adControlInfo;

	/**
	 * Touch-down position and move flag used by dispatchTouchEvent to tell a tap from a drag.
	 */
	private float touchDownX;
	private float touchDownY;
	private boolean touchMoved;


	{
		adState = -1;
	}

	public GLMusicListAdView(MixedSongsAdapter controller, Context context, MusicStateInfo listInfo) {
		super(context);
		this.listInfo = listInfo;
		this.listController = controller;
		// No ad is requested here; the row stays empty until a result callback arrives.
		resetAdState();
	}

	public void setListInfo(MusicStateInfo listInfo) {
		// Compares references, so only a different info object resets the state; rebinding the
		// same object keeps the current ad.
		if (this.listInfo != listInfo) {
			this.listInfo = listInfo;
			resetAdState();
		}
	}

	private void resetAdState() {
		adState = -1;
	}

	/**
	 * 根据广告资源可用情况重新生成GL View Tree
	 */
	private void rebuildAdView() {
		// Runs for every state, so a call with adState -1, as onAdFail makes, just empties the
		// row.
		removeAllViews();
		GLViewWrapper wrapper;
		switch (adState) {
			case 0: {
				// Inflated without a parent; the wrapper below supplies the layout params: -1
				// (match parent) for width and -2 (wrap content) for height.
				adContentView = LayoutInflater.from(mContext).inflate(R.layout.music_list_ad_item, null);
				setBackgroundResource(R.drawable.music_drawer_item_selector);
				// Default listener; the Facebook and offline paths replace it right after
				// rebuilding, while the AdMob paths keep it.
				setOnClickListener(this);
				adImage =(ImageView) adContentView.findViewById(R.id.song_ad_image);
				adNameView = (TextView) adContentView.findViewById(R.id.song_ad_name);
				adArtistView = (TextView) adContentView.findViewById(R.id.song_ad_artist);

				// The plain Android view tree is hosted in a GLViewWrapper so it can be added to
				// this GL frame layout.
				wrapper = new GLViewWrapper(getContext());
				wrapper.setView(adContentView, new ViewGroup.LayoutParams(-1, -2));
				addView(wrapper);
				break;
			}
		}
	}

	/**
	 * An ACTION_UP without a move beyond the touch slop calls the current click listener directly.
	 * The event is then passed on to super as a cancel, so the click is not dispatched twice.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				DebugLog.debugLog("gejs", "actiondown");
				touchDownX = event.getX();
				touchDownY = event.getY();
				touchMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				DebugLog.debugLog("gejs", "actionmove");
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// Either axis past the slop counts as a move; with a slop of 24 px and a down at
				// x=100, a move to x=125 (25 > 24) sets touchMoved.
				if (Math.abs(event.getX() - touchDownX) > slop || Math.abs(event.getY() - touchDownY) > slop) {
					touchMoved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				DebugLog.debugLog("gejs", "actionUp");
				if (!touchMoved && mOnClickListener != null) {
					DebugLog.debugLog("gejs", "onclickListener");
					mOnClickListener.onClick(this);
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onAdInfoFinish(boolean suc, AdModuleInfoBean info) {
		// listInfo.getCount() is compared with the result's virtual module id; results for any
		// other module are ignored.
		if (listInfo.getCount() != info.getVirtualModuleId()) {
			return;
		}

		// Only the first result after a reset is used.
		if (adState != -1) {
			return;
		}

		// Set before the null and empty checks, so an empty result still blocks later results
		// until resetAdState or onAdFail(19) sets -1 again.
		adState = 0;
		SdkAdSourceAdInfoBean bean = info.getSdkAdSourceAdInfoBean();
		if (bean == null) {
			return;
		}
		List<SdkAdSourceAdWrapper> adWrappers = bean.getAdViewList();
		if (adWrappers == null || adWrappers.isEmpty()) {
			return;
		}

		// Only the first wrapper in the list is shown.
		final SdkAdSourceAdWrapper wrapper = adWrappers.get(0);
		Object obj = wrapper.getAdObject();
		// Stored before the type check, so onAdClicked reports statistics for all three ad types.
		adControlInfo = info.getSdkAdControlInfo();
		adWrapper = wrapper;

		if (obj instanceof NativeAd) {
			DebugLog.debugLog("gejs", "FB ad");
			NativeAd fbAd = (NativeAd) obj;
			final NativeAd finalFbAd = fbAd;
			NativeAd.Image icon = fbAd.getAdIcon();
			// Captured so the image callback can detect that the view was rebound while the icon
			// loaded.
			final MusicStateInfo requestInfo = listInfo;

			// The row is built only when the icon finishes loading; a failed or cancelled load
			// builds nothing.
			ImageLoader.getInstance().loadImage(icon.getUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String s, View target) {
				}

				@Override
				public void onLoadingFailed(String s, View target, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, View target, Bitmap bitmap) {
					// Drops the result if the state was reset, the list info changed or a newer ad
					// replaced this wrapper.
					if (adState != 0 || listInfo != requestInfo || adWrapper != wrapper) {
						return;
					}
					rebuildAdView();
					adImage.setImageBitmap(bitmap);
					String adTitle = emptyIfNull(finalFbAd.getAdTitle());
					String adBody = emptyIfNull(finalFbAd.getAdBody());
					adNameView.setText(adTitle);
					adArtistView.setText(adBody);

					// Only the title view is registered with the Facebook ad; the row listener
					// below forwards row clicks to it through performClick.
					finalFbAd.registerViewForInteraction(adNameView);
					GLMusicListAdView.this.setOnClickListener(new GLView.OnClickListener() {
						@Override
						public void onClick(GLView glView) {
							adNameView.performClick();
						}
					});
					// For Facebook ads the show statistic is sent only after the icon is
					// displayed.
					AdSdkApi.sdkAdShowStatistic(mContext, adControlInfo, adWrapper, "");
				}

				@Override
				public void onLoadingCancelled(String s, View target) {
				}
			});

		} else if (obj instanceof NativeContentAd) {

			// AdMob ads carry their assets already, so the show statistic is sent and the row is
			// built at once.
			AdSdkApi.sdkAdShowStatistic(mContext, adControlInfo, adWrapper, "");
			rebuildAdView();
			NativeContentAd contentAd = (NativeContentAd) obj;

			DebugLog.debugLog("gejs", "admob nativecontentAd");
			// Here the inflated layout root is used as the content ad view.
			NativeContentAdView contentAdView = (NativeContentAdView) adContentView;
			// The view with id song_list_ad_content is used as the call-to-action target.
			contentAdView.setCallToActionView(adContentView.findViewById(R.id.song_list_ad_content));
			contentAdView.setHeadlineView(adNameView);
			contentAdView.setBodyView(adArtistView);
			contentAdView.setImageView(adImage);

			((TextView) contentAdView.getHeadlineView()).setText(emptyIfNull(contentAd.getHeadline().toString()));
			((TextView) contentAdView.getBodyView()).setText(emptyIfNull(contentAd.getBody().toString()));

			// Only the first image is shown; an empty list leaves the image view unchanged.
			List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
			if (images.size() > 0) {
				((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
			}
			// Binds the ad after all its asset views are set.
			contentAdView.setNativeAd(contentAd);
		} else if (obj instanceof NativeAppInstallAd) {
			AdSdkApi.sdkAdShowStatistic(mContext, adControlInfo, adWrapper, "");
			rebuildAdView();
			NativeAppInstallAd appAd = (NativeAppInstallAd) obj;

			DebugLog.debugLog("gejs", "admob nativeAppintallAd");
			ViewGroup frameLayout = (ViewGroup) adContentView;
			// Here the first child of the layout root is used as the app-install ad view.
			NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) frameLayout.getChildAt(0);
			appInstallAdView.setCallToActionView(adContentView.findViewById(R.id.song_list_ad_content));
			appInstallAdView.setHeadlineView(adNameView);
			appInstallAdView.setBodyView(adArtistView);
			appInstallAdView.setImageView(adImage);

			((TextView) appInstallAdView.getHeadlineView()).setText(emptyIfNull(appAd.getHeadline().toString()));
			((TextView) appInstallAdView.getBodyView()).setText(emptyIfNull(appAd.getBody().toString()));

			List<com.google.android.gms.ads.formats.NativeAd.Image> images = appAd.getImages();
			if (images.size() > 0) {
				((ImageView) appInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
			}
			appInstallAdView.setNativeAd(appAd);
		}

	}

	/**
	 * Offline ad path. Unlike onAdInfoFinish, it does not check adState; it sets adState to 0
	 * before rebuildAdView so the item is inflated.
	 */
	@Override
	public void onAdImageFinish(AdModuleInfoBean infoBean) {
		Log.i("Test", "onAdImageFinish");

		if (listInfo.getCount() != infoBean.getVirtualModuleId()) {
			return;
		}

		// Only the first offline ad is shown.
		List<AdInfoBean> adInfoList = infoBean.getAdInfoList();
		if (adInfoList == null || adInfoList.isEmpty()) {
			return;
		}

		// The view work runs later on this view's message queue, not inside the callback.
		post(new Runnable() {
			@Override
			public void run() {

				adState = 0;
				rebuildAdView();

				DebugLog.debugLog("gejs", "offline ad");
				final AdInfoBean bean = adInfoList.get(0);
				String adName = emptyIfNull(bean.getName());
				String adArtistName = emptyIfNull(bean.getRemdMsg());
				adNameView.setText(adName);
				adArtistView.setText(adArtistName);

				Bitmap bitmap = null;
				// The icon is read from local storage by its path; an empty path or a null bitmap
				// leaves the inflated default image.
				if (!TextUtils.isEmpty(bean.getIcon())) {
					bitmap = AdSdkApi.getAdImageForSDCard(bean.getIcon());
				}
				if (bitmap != null) {
					adImage.setImageBitmap(bitmap);
				}

				// A click removes this row's item, sets the shared flag, then reports the click
				// with a toast.
				setOnClickListener(new GLView.OnClickListener() {
					@Override
					public void onClick(GLView glView) {

						listController.removeItem(listInfo);
						AdDisplayState.adClicked = true;

						AdSdkApi.clickAdvertWithToast(mContext, bean, "", "", true);
					}
				});

				// The show is reported each time this runnable builds the row.
				AdSdkApi.showAdvert(mContext, bean, "", "");
			}
		});
	}

	@Override
	public void onAdFail(int statusCode) {
		Log.i("guanggao", "拿广告失败" + "moduleid:" + listInfo.getCount());
		// Only status 19 clears the row; other codes leave the state and views as they are.
		if (statusCode == 19) {
			adState = -1;
			// With adState at -1, the posted rebuild only removes the views.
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
		// Uses the control info and wrapper stored in onAdInfoFinish, then removes this item from
		// the adapter.
		AdSdkApi.sdkAdClickStatistic(getContext(), adControlInfo, adWrapper, "");
		listController.removeItem(listInfo);
		AdDisplayState.adClicked = true;
	}

	@Override
	public void onAdClosed(Object adObj) {
		Log.i("Test", "onAdClosed");
	}

	private String emptyIfNull(String str) {
		// TextUtils.isEmpty is true for both null and "", so a null value becomes "".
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
	public void onClick(View v) {

	}
}
