package com.evrotia.go.music.ad.lockerscreen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.HomeKeyMonitor;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.AdLoadCallback;
import com.evrotia.go.music.ad.FbNativeAdData;
import com.evrotia.go.music.ad.pad.LockScreenAdManager;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.utils.AppUtils;
import com.velririo.multi.enter.PNativeAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The lock-screen page: the time, the date, the playing song and the lock-screen ad
 * (LockScreenAdManager). While it shows, other overlays such as the rate prompt stay away
 * (isShowing). The home key, a click on the ad or "unlock" close it.
 */
public class LockerScreenActivity extends BaseActivity implements View.OnClickListener, AdLoadCallback,
        HomeKeyMonitor.HomeKeyListener {

    public static boolean isShowing;

    private HomeKeyMonitor homeKeyMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_locker_screen);
        isShowing = true;
        findViewById(R.id.locker_btn_unlock).setOnClickListener(this);
        Calendar now = Calendar.getInstance();
        ((TextView) findViewById(R.id.locker_tv_time)).setText(
                new SimpleDateFormat(AppUtils.is12HourFormat(this) ? "hh:mm" : "HH:mm").format(new Date()));
        ((TextView) findViewById(R.id.locker_tv_date)).setText(
                AppUtils.getWeekdayName(now.get(Calendar.DAY_OF_WEEK) - 1) + ", " + AppUtils.getMonthName() + " "
                        + now.get(Calendar.DAY_OF_MONTH));
        MusicFileInfo song = MusicDataManager.getInstance().getCurrentPlayingSong();
        ((TextView) findViewById(R.id.locker_tv_music)).setText(song != null ? song.getMusicName() : "");
        homeKeyMonitor = new HomeKeyMonitor(this, this);
        LockScreenAdManager.getInstance().requestAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        LockScreenAdManager.getInstance().releaseListener();
        homeKeyMonitor.unregisterReceiver(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onHomeKey() {
        finish();
    }

    @Override
    public void onRecentAppsKey() {
        finish();
    }

    @Override
    public void onPNativeAdLoaded(PNativeAd pNativeAd) {
        ViewGroup container = (ViewGroup) findViewById(R.id.locker_ad_container);
        container.removeAllViews();
        container.addView(pNativeAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        // LockScreenAdManager reports a click on its ad this way: the user has left for the ad.
        finish();
    }

    // LockScreenAdManager hands out only PNativeAd ads.

    @Override
    public void onAdLoaded(FbNativeAdData adData) {
    }

    @Override
    public void onNativeAdLoaded(AdInfoBean adInfoList) {
    }

    @Override
    public void onAdmobAdLoaded(NativeAd nativeAd) {
    }
}
