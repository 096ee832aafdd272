/*
 * Shows a cached native ad in one shared OperateAdDialog over the main activity, for either the
 * main menu or the play menu. Each show method first checks that the main activity exists and is
 * in the foreground. It then pulls the cached ad object and its type from the matching manager
 * singleton and sets the close, cancel, dismiss and ad-type listeners again. Finally it picks a
 * render method from the ad type. The dialog sits in a static field and is reused until its
 * activity is gone or finishing; showDialogDelayed runs the main-menu show one second later.
 */
package com.evrotia.go.music.ad;

import android.content.DialogInterface;
import android.os.Handler;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.ad.cache.MainMenuAdManager;
import com.evrotia.go.music.ad.cache.PlayMenuAdManager;
import com.evrotia.go.music.dialog.OperateAdDialog;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.AppLogger;

public class AdDialogHelper {

	/**
	 * Shared by both menus; set to null when the main activity is missing or in the background, so
	 * the next show builds a fresh dialog.
	 */
	private static OperateAdDialog adDialog;
	private static MainMenuAdManager mainMenuAdManager;
	private static PlayMenuAdManager playMenuAdManager;

	public static void showDialogDelayed() {

		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one, and the show later runs on that same thread.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showMainMenuDialog();
			}
		}, 1000);
	}

	/**
	 * Lazily takes the singleton; loadAdIfEmpty only asks for a load when the cached object or its
	 * type is missing.
	 */
	public static void loadMainMenuAd() {
		if (mainMenuAdManager == null) {
			mainMenuAdManager = MainMenuAdManager.getInstance();
		}
		mainMenuAdManager.loadAdIfEmpty();
	}

	public static void showMainMenuDialog() {
		GOMusicMainActivity mainActivity = MusicGlobals.getMainActivity();
		// Nothing is shown over a missing or hidden activity, and dropping the dialog reference
		// here forces a new one on the next visible show.
		if (mainActivity == null || !mainActivity.isInForeground()) {
			adDialog = null;
			return;
		}
		if (mainMenuAdManager == null) {
			mainMenuAdManager = MainMenuAdManager.getInstance();
		}

		final Object adObject = mainMenuAdManager.getCachedAd();
		AbsAdDataManager.AD_TYPE adType = mainMenuAdManager.getCachedAdType();
		// Both values are needed, the type to choose a render path and the object as its content;
		// getCachedAd has already asked for a load when it found nothing.
		if (adObject == null || adType == null) {
			AppLogger.logDebug("ad content obj is null");
			return;
		}

		// The manager calls this from onAdClicked2; it reports the close event and dismisses the
		// shared dialog.
		mainMenuAdManager.setCloseListener(new MainMenuAdManager.OnMenuAdClosedListener() {
			@Override
			public void onClosed() {
				MusicStatistics.reportEvent("end_opt_a000", "1");
				adDialog.dismiss();
			}
		});
		// A dialog whose activity is gone or finishing is replaced by one built on the current
		// main activity.
		if (adDialog == null || adDialog.getActivity() == null
				|| adDialog.getActivity().isFinishing()) {
			adDialog = new OperateAdDialog(mainActivity);
		}
		// Cancel and dismiss both reach recordAdShown, which runs once per show and updates the
		// daily count, the last-show time and the visit counter.
		final boolean[] recorded = new boolean[1];
		adDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mainMenuAdManager != null && !recorded[0]) {
					recorded[0] = true;
					mainMenuAdManager.recordAdShown();
				}
			}
		});
		adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mainMenuAdManager != null && !recorded[0]) {
					recorded[0] = true;
					mainMenuAdManager.recordAdShown();
				}
			}
		});
		// The dialog reports which kind it rendered: 0 hands the object to AdSdkApi as an
		// AdInfoBean, any other value reports a show through the manager.
		adDialog.setListener(new OperateAdDialog.AdTypeListener() {

			@Override
			public void onAdType(int adType) {
				if (adType == 0) {
					AdSdkApi.showAdvert(MusicGlobals.getAppContext(),
							(AdInfoBean) adObject, null, "");
				} else {
					mainMenuAdManager.reportShow();
				}
			}
		});
		// Render errors, including a failed cast, are only logged, so the caller never sees an
		// exception.
		try {
			switch (adType) {

			case TYPE_FACEBOOK:
				// The Facebook ad comes from getFacebookAd, not from the cached object, and
				// nothing is shown if it is null.
				NativeAd nativeAd = mainMenuAdManager.getFacebookAd();
				if (nativeAd != null) {
					adDialog.showFacebookAd(nativeAd);
				}
				break;
			case TYPE_NATIVE:
				adDialog.showAppLovinAd((AdInfoBean) adObject);
				break;
			case TYPE_ADMOB:
				// AdMob ads arrive as one of two classes; an object of any other class leaves the
				// dialog without content.
				if (adObject instanceof NativeAppInstallAd) {
					adDialog.showAdmobInstallAd((NativeAppInstallAd) adObject);
				} else if (adObject instanceof NativeContentAd) {
					adDialog.showAdmobContentAd((NativeContentAd) adObject);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppLogger.logDebug("show dialog error " + e.getMessage());
		}
	}

	/**
	 * Same flow as the main menu, but with no close report.
	 */
	public static void showPlayMenuDialog() {
		GOMusicMainActivity mainActivity = MusicGlobals.getMainActivity();
		if (mainActivity == null || !mainActivity.isInForeground()) {
			adDialog = null;
			return;
		}
		if (playMenuAdManager == null) {
			playMenuAdManager = PlayMenuAdManager.getInstance();
		}
		final Object adObject = playMenuAdManager.getCachedAd();
		AbsAdDataManager.AD_TYPE adType = playMenuAdManager.getCachedAdType();
		if (adObject == null || adType == null) {
			AppLogger.logDebug("ad content obj is null");
			return;
		}
		// Unlike the main-menu listener, this one only dismisses the dialog.
		playMenuAdManager
				.setCallback(new PlayMenuAdManager.OnPlayMenuAdClosedListener() {
					@Override
					public void onClosed() {
						adDialog.dismiss();
					}
				});
		if (adDialog == null || adDialog.getActivity() == null
				|| adDialog.getActivity().isFinishing()) {
			adDialog = new OperateAdDialog(mainActivity);
		}
		// Fresh per call, so each show records at most once, whether the dialog is cancelled or
		// dismissed.
		final boolean[] recorded = new boolean[1];
		adDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (playMenuAdManager != null && !recorded[0]) {
					recorded[0] = true;
					playMenuAdManager.recordAdShown();
				}
			}
		});
		adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (playMenuAdManager != null && !recorded[0]) {
					recorded[0] = true;
					playMenuAdManager.recordAdShown();
				}
			}
		});
		adDialog.setListener(new OperateAdDialog.AdTypeListener() {

			@Override
			public void onAdType(int adType) {
				if (adType == 0) {
					AdSdkApi.showAdvert(MusicGlobals.getAppContext(),
							(AdInfoBean) adObject, null, "");
				} else {
					playMenuAdManager.reportShow();
				}
			}
		});
		try {
			switch (adType) {

			case TYPE_FACEBOOK:
				NativeAd nativeAd = playMenuAdManager.getFacebookAd();
				if (nativeAd != null) {
					adDialog.showFacebookAd(nativeAd);
				}
				break;
			case TYPE_NATIVE:
				adDialog.showAppLovinAd((AdInfoBean) adObject);
				break;
			case TYPE_ADMOB:
				if (adObject instanceof NativeAppInstallAd) {
					adDialog.showAdmobInstallAd((NativeAppInstallAd) adObject);
				} else if (adObject instanceof NativeContentAd) {
					adDialog.showAdmobContentAd((NativeContentAd) adObject);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppLogger.logDebug("show dialog error " + e.getMessage());
		}
	}
}
