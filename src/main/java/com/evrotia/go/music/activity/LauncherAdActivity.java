/*
 * Launch-screen ad. The static loadAd runs before this activity exists: it asks LauncherAdManager
 * for an ad and, for whichever source answers, stores in the static cachedAd an AdTask that knows
 * how to fill the screen's views. If nothing is cached, onCreate finishes at once. Otherwise it
 * binds the views, hands itself to the task, posts the task to the main thread, starts a
 * five-second skip countdown and records a show. Closing, going back, clicking the offline ad and
 * failure can each clear cachedAd together with the manager's listener, which lets the next loadAd
 * fetch a new ad.
 */
package com.evrotia.go.music.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.AdLoadCallback;
import com.evrotia.go.music.ad.FbNativeAdData;
import com.evrotia.go.music.ad.LauncherAdManager;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.CircleProgressView;
import com.evrotia.go.music.utils.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velririo.multi.enter.PNativeAd;

import java.util.List;

public class LauncherAdActivity extends BaseActivity {

    private TextView titleView;
    private ImageView iconView;
    private ImageView coverView;
    private TextView bodyView;
    private TextView appNameView;
    private TextView enterView;
    /**
     * This is shared between the static loadAd callbacks and the activity instance. While it is
     * non-null, an ad is ready and loadAd returns early, so at most one ad is cached at a time.
     */
    public static AdTask cachedAd;
    /**
     * Set to true by the offline ad's click handler and by onAdFailed; nothing in this class sets
     * it back to false.
     */
    public static boolean adClicked = false;
    /**
     * This is static so the callbacks built in static loadAd, which have no activity of their own,
     * can cancel the countdown.
     */
    private static ValueAnimator countdownAnimator;
    //谷歌广告
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laucher_ad);
        // cachedAd is only set by loadAd's callbacks, so opening this screen before an ad has
        // loaded just closes it.
        if (cachedAd != null) {
            // The views must be bound and the activity handed over before the task is posted,
            // because run() writes straight into activity's view fields.
            bindViews();
            cachedAd.setActivity(this);
            AsyncThreads.postToMain(cachedAd);
            setupCountdown();
            LauncherAdManager.getInstance().recordShow();
            DebugLog.debugLog("gejs", "launcherAd 显示启动页广告");
        } else {
            DebugLog.debugLog("hjf", "没有广告");
            finish();
        }
    }

    private void setupCountdown() {
        final CircleProgressView progressView = (CircleProgressView) findViewById(R.id.circleProgress);
        progressView.setText("Skip");
        progressView.setMaxProgress(100);
        // The value goes from 0 to 1 over 5000 ms and is scaled to the 0..100 range; halfway
        // through, p is 0.5 and the ring shows 50.
        countdownAnimator = ValueAnimator.ofFloat(0, 1);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                progressView.setProgress((int) (p * 100));
            }
        });
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                closeAd();
                DebugLog.debugLog("gejs", "LauncherAdActvity onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countdownAnimator.setDuration(5000L);
        countdownAnimator.start();
        // Tapping the ring works as Skip: it stops the countdown and closes the ad straight away.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countdownAnimator != null) {
                    countdownAnimator.cancel();
                }
                closeAd();
            }
        });
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        coverView = (ImageView) findViewById(R.id.iv_content);
        bodyView = (TextView) findViewById(R.id.tv_content);
        installAdView = (NativeAppInstallAdView) findViewById(R.id.daily_recommend_install_ad);
        contentAdView = (NativeContentAdView) findViewById(R.id.daily_recommend_content_ad);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        enterView = (TextView) findViewById(R.id.tv_enter);
        appNameView.setText(getResources().getString(R.string.app_name));
    }

    public static void loadAd() {
        DebugLog.debugLog("hjf", "开始加载广告");
        // This early return keeps an ad that is already cached from being replaced by a second
        // load.
        if (cachedAd != null) {
            DebugLog.debugLog("hjf", "广告已经缓存");
            return;
        }
        LauncherAdManager.getInstance().loadAd(new AdLoadCallback() {
            @Override
            public void onAdLoaded(FbNativeAdData adData) {
                DebugLog.debugLog("hjf", "load fb ad success");
                // Facebook ad path. The task ignores adData and takes the ad from
                // LauncherAdManager. Only the cover is registered with the SDK, so the container
                // and the enter button pass their taps on to the cover through performClick.
                cachedAd = new AdTask() {
                    @Override
                    public void run() {
                        // The show is reported when the task runs, meaning when the ad is actually
                        // put on screen, not when it was loaded.
                        LauncherAdManager.getInstance().reportShow();
                        NativeAd nativeAd = LauncherAdManager.getInstance().getFacebookAd();
                        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                        NativeAd.Image iconImage = nativeAd.getAdIcon();
                        nativeAd.registerViewForInteraction(activity.coverView);
                        activity.bodyView.setText(nativeAd.getAdBody());
                        activity.titleView.setText(nativeAd.getAdTitle());
                        activity.enterView.setText(nativeAd.getAdCallToAction());
                        ImageLoader.getInstance().displayImage(coverImage.getUrl(), activity.coverView);
                        ImageLoader.getInstance().displayImage(iconImage.getUrl(), activity.iconView);
                        activity.findViewById(R.id.ad_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.coverView.performClick();
                            }
                        });
                        activity.enterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.coverView.performClick();
                            }
                        });
                    }
                };
            }

            @Override
            public void onPNativeAdLoaded(PNativeAd pNativeAd) {

            }

            @Override
            public void onNativeAdLoaded(final AdInfoBean info) {
                DebugLog.debugLog("hjf", "load Offline ad success");
                // Offline ad path through AdSdkApi. The show is recorded when the task runs. A tap
                // on the container sends the click, clears the cache and listener, stops the
                // countdown and closes the screen.
                cachedAd = new AdTask() {
                    @Override
                    public void run() {
                        AdSdkApi.showAdvert(MusicGlobals.getAppContext(), info, null, "");
                        activity.bodyView.setText(info.getRemdMsg());
                        activity.titleView.setText(info.getName());
                        activity.enterView.setText(activity.getResources().getString(R.string.dialog_download));
                        DebugLog.debugLog("gejs", "content:" + info.getRemdMsg() + " title:" + info.getName());
                        ImageLoader.getInstance().displayImage(info.getBanner(), activity.coverView);
                        ImageLoader.getInstance().displayImage(info.getIcon(), activity.iconView);
                        DebugLog.debugLog("gejs", "Icon:" + info.getIcon());
                        activity.getWindow().findViewById(R.id.ad_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adClicked = true;
                                DebugLog.debugLog("gejs", "ddddddd");
                                AdSdkApi.clickAdvertWithToast(activity, info, "", "", false, false);
                                if (cachedAd != null) {
                                    cachedAd = null;
                                    LauncherAdManager.getInstance().clearListener();
                                }
                                if (countdownAnimator != null) {
                                    countdownAnimator.cancel();
                                }
                                activity.finish();
                            }
                        });
                        // The enter button only forwards to the container, so both targets share a
                        // single click path.
                        activity.enterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.getWindow().findViewById(R.id.ad_container).performClick();
                            }
                        });
                    }
                };
            }

            @Override
            public void onAdFailed() {
                adClicked = true;
                if (cachedAd != null) {
                    if (cachedAd.getActivity() != null) {
                        cachedAd.getActivity().finish();
                    }
                    cachedAd = null;
                    LauncherAdManager.getInstance().clearListener();
                    LauncherAdManager.getInstance().reportClick();
                }
                if (countdownAnimator != null) {
                    countdownAnimator.cancel();
                }
                DebugLog.debugLog("hjf", "onAdClick success");
            }

            @Override
            public void onAdmobAdLoaded(final com.google.android.gms.ads.formats.NativeAd nativeAd) {
                DebugLog.debugLog("hjf", "onAdmobAdLoaded success");
                // AdMob path with two formats. An install ad fills the icon view from its icon,
                // and a content ad fills it from its logo. In both cases the whole container is
                // set as the call-to-action view, so a tap anywhere on it counts. setNativeAd is
                // called after all asset views are assigned.
                cachedAd = new AdTask() {
                    @Override
                    public void run() {
                        LauncherAdManager.getInstance().reportShow();
                        if (nativeAd instanceof NativeAppInstallAd) {
                            NativeAppInstallAd appNativeAd = (NativeAppInstallAd) nativeAd;
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = appNativeAd.getImages();
                            // Only the first image becomes the cover; if there are no images, the
                            // cover is left as it was.
                            if (images != null && images.size() > 0) {
                                activity.coverView.setImageDrawable(images.get(0).getDrawable());
                            }

                            com.google.android.gms.ads.formats.NativeAd.Image logo = appNativeAd.getIcon();
                            if (logo != null) {
                                activity.iconView.setImageDrawable(logo.getDrawable());
                            }
                            activity.titleView.setText(appNativeAd.getHeadline());
                            activity.bodyView.setText(appNativeAd.getBody());
                            activity.installAdView.setCallToActionView(activity.findViewById(R.id.ad_container));
                            activity.installAdView.setIconView(activity.iconView);
                            activity.installAdView.setImageView(activity.coverView);
                            activity.installAdView.setHeadlineView(activity.titleView);
                            activity.installAdView.setBodyView(activity.bodyView);
                            activity.installAdView.setNativeAd(appNativeAd);
                            activity.enterView.setText(appNativeAd.getCallToAction());
                            // The last child of the ad view is pushed to the bottom on each global
                            // layout pass: topMargin is the ad view's height minus the child's
                            // height, for example 1200 − 300 = 900. Passes where either height is
                            // still zero are skipped, since the views are not measured yet.
                            final View container = activity.installAdView.getChildAt(activity.installAdView.getChildCount() - 1);
                            activity.getWindow().getDecorView().getViewTreeObserver()
                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // The cast assumes the child sits in a FrameLayout;
                                            // its size is also reset to wrap its content.
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                                            if (container.getHeight() != 0 && activity.installAdView.getHeight() != 0) {
                                                params.topMargin = activity.installAdView.getHeight()
                                                        - container.getHeight();
                                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                container.setLayoutParams(params);
                                            }
                                        }
                                    });
                        } else if (nativeAd instanceof NativeContentAd) {
                            NativeContentAd appNativeAd = (NativeContentAd) nativeAd;
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = appNativeAd.getImages();
                            if (images != null && images.size() > 0) {
                                activity.coverView.setImageDrawable(images.get(0).getDrawable());
                            }

                            com.google.android.gms.ads.formats.NativeAd.Image logo = appNativeAd.getLogo();
                            if (logo != null) {
                                activity.iconView.setImageDrawable(logo.getDrawable());
                            }
                            activity.titleView.setText(appNativeAd.getHeadline());
                            activity.bodyView.setText(appNativeAd.getBody());
                            activity.contentAdView.setCallToActionView(activity.findViewById(R.id.ad_container));
                            activity.contentAdView.setLogoView(activity.iconView);
                            activity.contentAdView.setImageView(activity.coverView);
                            activity.contentAdView.setHeadlineView(activity.titleView);
                            activity.contentAdView.setBodyView(activity.bodyView);
                            activity.contentAdView.setNativeAd(appNativeAd);
                            activity.enterView.setText(appNativeAd.getCallToAction());
                            // The content ad gets the same move-to-bottom step as the install ad
                            // above.
                            final View container = activity.contentAdView.getChildAt(activity.contentAdView.getChildCount() - 1);
                            activity.getWindow().getDecorView().getViewTreeObserver()
                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                                            if (container.getHeight() != 0 && activity.contentAdView.getHeight() != 0) {
                                                params.topMargin = activity.contentAdView.getHeight()
                                                        - container.getHeight();
                                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                container.setLayoutParams(params);
                                            }
                                        }
                                    });
                        }
                        // The enter button forwards to the container, which is the call-to-action
                        // view for both AdMob formats.
                        activity.enterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.getWindow().findViewById(R.id.ad_container).performClick();
                            }
                        });
                    }
                };
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the screen first; the cache and listener are then cleared so the
        // next loadAd can fetch a new ad.
        super.onBackPressed();
        if (cachedAd != null) {
            cachedAd = null;
            LauncherAdManager.getInstance().clearListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is set to null after cancelling, so it stops holding this screen's
        // progress view through its update listener.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
    }

    private void closeAd() {
        // closeAd clears the cache only if it is still set, so calling it twice (timeout after
        // skip) does no harm beyond a second finish().
        if (cachedAd != null) {
            cachedAd = null;
            LauncherAdManager.getInstance().clearListener();
        }
        finish();
    }

    // Fills the activity's views with a loaded ad once the activity is shown
    public abstract static class AdTask implements Runnable {
        /**
         * The activity is null until onCreate hands it over, which is why onAdFailed checks it
         * before calling finish.
         */
        protected LauncherAdActivity activity;

        AdTask() {
        }

        public LauncherAdActivity getActivity() {
            return activity;
        }

        public void setActivity(LauncherAdActivity activity) {
            this.activity = activity;
        }
    }
}
