/*
 * Reacts to screen broadcasts for the daily recommendation. On screen off it preloads the ad, and
 * on screen on or user present it may open DailyRecommendActivity when RecommendAdManager allows
 * it, an ad is pending and the feature is not turned off.
 */
package com.evrotia.go.music.ad;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.music.activity.DailyRecommendActivity;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;

public class RecommendBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		DebugLog.debugLog("gejs", "BroadCastReceiver:" + this);
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// Preloading is skipped when the user has turned off the daily recommendation.
			if (!MusicPreferences.getDefault().getBoolean("is_close_daily_recommend", false)) {
				DailyRecommendActivity.preloadAd();
			}
			DebugLog.debugLog("gejs", "SCREEN_OFF");
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

			// While the keyguard restricts input, nothing is shown here; USER_PRESENT handles the
			// unlock.
			if (!km.inKeyguardRestrictedInputMode()) {
				DebugLog.debugLog("gejs", "用户没有锁屏");
				// shouldShowAd(false) runs first, so it can advance the per-line counter even when
				// a later condition fails.
				if (RecommendAdManager.getInstance().shouldShowAd(false)
						&& AppUtils.isNotBaseActive(context) && DailyRecommendActivity
						.pendingAd != null
						&& !MusicPreferences.getDefault()
										.getBoolean("is_close_daily_recommend", false)) {
					Intent intent1 = new Intent(context, DailyRecommendActivity.class);
					// Needed because the activity is started from a receiver context, not from an
					// activity.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}
			}
			DebugLog.debugLog("gejs", "SCREEN_ON");
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			DebugLog.debugLog("gejs", "USER_PRESENT");
			// Same gate as for screen on.
			if (RecommendAdManager.getInstance().shouldShowAd(false)
					&& AppUtils.isNotBaseActive(context) && DailyRecommendActivity.pendingAd != null
					&& !MusicPreferences.getDefault()
							.getBoolean("is_close_daily_recommend", false)) {
				Intent intent1 = new Intent(context, DailyRecommendActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
		}

	}
}
