/*
 * Shows one prefetched native ad as a swipeable card. The ad may come from the commerce SDK,
 * Facebook or AdMob. preloadAd asks RecommendAdManager for an ad, and whichever load callback
 * fires stores an AdTask in the static pendingAd; that task knows how to fill this screen for its
 * ad type. onCreate attaches itself to the stored task and posts it to the main thread, where the
 * task fills the title, body, icon and banner views and installs the swipe listener. A preloadAd
 * load must therefore finish before this activity starts; otherwise onCreate finds no task and
 * closes at once. pendingAd is shared static state that closing, the back key, load failure and a
 * commerce-ad click clear again.
 */
package com.evrotia.go.music.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evrotia.go.music.ad.FbNativeAdData;
import com.evrotia.go.music.ad.AdLoadCallback;
import com.evrotia.go.music.ad.RecommendAdManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.view.DailyRecommendSwipeView;
import com.evrotia.go.music.view.HighLightTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velririo.multi.enter.PNativeAd;

import java.util.List;

/**
 * A full-screen ad card: it has no content of its own and shows only what the pending AdTask binds
 * into its views.
 */
public class DailyRecommendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true at the end of onCreate, even when onCreate finishes straight away, and reset only
     * in onDestroy, so it tracks whether an instance exists rather than whether an ad is visible.
     */
    public static boolean isShowing = false;
    private ImageView moreIcon;
    private TextView turnOffView;
    private TextView adTitle;
    private ImageView adIcon;
    private ImageView adImage;
    private HighLightTextView rightHint;
    private HighLightTextView wrongHint;
    private LinearLayout rightTip;
    private LinearLayout wrongTip;
    private TextView titleView;
    private TextView adContent;
    private DailyRecommendSwipeView swipeView;
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    /**
     * Written by the preloadAd load callbacks and read by onCreate; preloadAd sends no new request
     * while this is non-null, so it must be set back to null before another ad can be fetched.
     */
    public static AdTask pendingAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_recommend);
        initViews();
        // Both are required: a built task and the manager's permission to show; recordShow counts
        // the show before the task has run.
        if (pendingAd != null && RecommendAdManager.getInstance().shouldShowAd(false)) {
            // Must come before the task runs, because every AdTask body reads the activity's view
            // fields through this reference.
            pendingAd.setActivity(this);
            RecommendAdManager.getInstance().recordShow();
            DebugLog.debugLog("gejs", "recommendAd 显示广告。。");
            MusicStatistics.reportEvent("reco_f000");
            // The task runs later on the main thread rather than inline, after onCreate, including
            // the isShowing assignment below, has completed.
            AsyncThreads.postToMain(pendingAd);
        } else {
            // With no ad to show the screen closes immediately; onDestroy still follows and resets
            // isShowing.
            finish();
        }
        isShowing = true;
    }

    private void initViews() {
        moreIcon = (ImageView) findViewById(R.id.daily_recommend_iv_more);
        turnOffView = (TextView) findViewById(R.id.daily_recommend_tv_turn_off);

        adTitle = (TextView) findViewById(R.id.daily_recommend_ad_tv_title);
        adIcon = (ImageView) findViewById(R.id.daily_recommend_ad_iv_icon_img);
        adImage = (ImageView) findViewById(R.id.daily_recommend_ad_iv_content_img);
        adContent = (TextView) findViewById(R.id.daily_recommend_ad_tv_content);
        titleView = (TextView) findViewById(R.id.daily_recommend_tv_title);
        
        installAdView = (NativeAppInstallAdView) findViewById(R.id.daily_recommend_install_ad);
        contentAdView = (NativeContentAdView) findViewById(R.id.daily_recommend_content_ad);
        swipeView = (DailyRecommendSwipeView) findViewById(R.id.daily_Recommend_ad_swipe);
        rightHint = (HighLightTextView) findViewById(R.id.daily_recommend_right_highlight_text);
        wrongHint = (HighLightTextView) findViewById(R.id.daily_recommend_wrong_highlight_text);
        rightTip = (LinearLayout) findViewById(R.id.daily_recommend_right_tip);
        wrongTip = (LinearLayout) findViewById(R.id.daily_recommend_wrong_tip);
        moreIcon.setOnClickListener(this);
        turnOffView.setOnClickListener(this);
        bindTexts();
        // The swipe offsets are a third of size[0] and an eighth of size[1]; for example, size
        // {1080, 1920} gives swipeX 360 and swipeY 240.
        final int[] size = new int[2];
        DisplayUtils.getSortedSize(this, size);
        final float swipeX = size[0] * (1.0f / 3.0f);
        final float swipeY = size[1] * (1.0f / 8.0f);

        // First launch only: demonstrate swiping right, then left, then remember the guide was shown
        if (!MusicPreferences.getDefault().getBoolean("is_show_daily_recommend_ad_tip", false)) {
            // Posting through a view delays the guide until that view is attached, and postToMain
            // then queues it once more on the main thread.
            moreIcon.post(new Runnable() {
                @Override
                public void run() {
                    AsyncThreads.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Each step starts from the end callback of the one before, so the
                            // steps run strictly in order: swipe, right highlight, swipe back,
                            // swipe, left highlight, swipe back. The right tip is visible from the
                            // first swipe's end to the second's, and the wrong tip from the third
                            // swipe's end to the fourth's.
                            swipeView.playGuideSwipe(30, swipeX, -swipeY, new DailyRecommendSwipeView.OnGuideSwipeEndListener() {
                                @Override
                                public void onSwipeEnd() {
                                    rightTip.setVisibility(View.VISIBLE);
                                    rightHint.startHighLight(HighLightTextView.Direct.RIGHT, new HighLightTextView
                                            .SlideEndListener() {
                                        @Override
                                        public void onSlideEnd() {
                                            swipeView.playGuideSwipe(-30, -swipeX, swipeY, new DailyRecommendSwipeView.OnGuideSwipeEndListener() {
                                                @Override
                                                public void onSwipeEnd() {
                                                    rightTip.setVisibility(View.INVISIBLE);
                                                    swipeView.playGuideSwipe(-30, -swipeX, -swipeY, new DailyRecommendSwipeView.OnGuideSwipeEndListener() {
                                                        @Override
                                                        public void onSwipeEnd() {
                                                            wrongTip.setVisibility(View.VISIBLE);
                                                            wrongHint.startHighLight(HighLightTextView.Direct.LEFT, new HighLightTextView
                                                                    .SlideEndListener() {
                                                                @Override
                                                                public void onSlideEnd() {
                                                                    swipeView.playGuideSwipe(30, swipeX, swipeY, new DailyRecommendSwipeView.OnGuideSwipeEndListener() {
                                                                        @Override
                                                                        public void onSwipeEnd() {
                                                                            wrongTip.setVisibility(View.INVISIBLE);
                                                                            MusicPreferences.getDefault().putBoolean("is_show_daily_recommend_ad_tip", true).apply();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads all fixed labels from resources; it is called once from initViews and again from
     * onConfigurationChanged when that receives a null configuration.
     */
    private void bindTexts() {
        titleView.setText(getResources().getString(R.string.daily_recommend));
        turnOffView.setText(getResources().getString(R.string.turn_off));
        wrongHint.setText(getResources().getString(R.string.swipe_left));
        rightHint.setText(getResources().getString(R.string.swipe_right));
    }

    @Override
    public void onClick(View view) {
        // The more icon toggles the turn-off label between VISIBLE and GONE; the label can only be
        // tapped while it is visible.
        if (view == moreIcon) {
            if (turnOffView.getVisibility() == View.VISIBLE) {
                turnOffView.setVisibility(View.GONE);
            } else {
                turnOffView.setVisibility(View.VISIBLE);
            }
        } else if (view == turnOffView) {
            // Stores is_close_daily_recommend as true, reports the close event and leaves the
            // screen.
            MusicPreferences.getDefault().putBoolean("is_close_daily_recommend", true).apply();
            MusicStatistics.reportEvent("close_bu_cli");
            finish();
        }
    }

    /**
     * Sends a request only when no task is pending. Each success callback replaces pendingAd with
     * a task for its ad type, and the PNativeAd callback ignores its ad.
     */
    public static void preloadAd() {
        if (pendingAd == null) {
            RecommendAdManager.getInstance().requestRecommendAd(new AdLoadCallback() {
                @Override
                public void onPNativeAdLoaded(PNativeAd nativeAd) {
                }

                @Override
                public void onNativeAdLoaded(final AdInfoBean info) {
                    // The commerce-SDK task calls AdSdkApi.showAdvert with the bean first, then
                    // sets text from the bean and loads the banner and icon URLs into the card
                    // through ImageLoader.
                    pendingAd = new AdTask() {
                        @Override
                        public void run() {
                            AdSdkApi.showAdvert(MusicGlobals.getAppContext(), info, null, "");
                            activity.adContent.setText(info.getRemdMsg());
                            activity.adTitle.setText(info.getName());
                            ImageLoader.getInstance().displayImage(info.getBanner(), activity.adImage);
                            ImageLoader.getInstance().displayImage(info.getIcon(), activity.adIcon);
                            // A swipe counted as a click opens the ad with clickAdvertWithToast,
                            // clears pendingAd and closes the screen; a swipe counted as a close
                            // clears the task and closes; a cancelled swipe does nothing.
                            activity.swipeView.setOnAdOperatorListener(new DailyRecommendSwipeView.OnAdOperatorListener() {
                                @Override
                                public void onAdClick() {
                                    if (activity != null) {
                                        AdSdkApi.clickAdvertWithToast(activity, info, "", "", false, false);
                                        if (pendingAd != null) {
                                            pendingAd = null;
                                        }
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onAdClose() {
                                    pendingAd = null;
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onSwipeCancel() {
                                }
                            });

                        }
                    };
                }

                @Override
                public void onAdFailed() {
                    // On failure, any screen already attached to the old task is closed and the
                    // task is dropped, so the next preloadAd call can request again.
                    if (pendingAd != null) {
                        if (pendingAd.getActivity() != null) {
                            pendingAd.getActivity().finish();
                        }
                        pendingAd = null;
                    }
                    // This message is logged on every failure, whether or not a task was pending.
                    DebugLog.debugLog("gejs", "DailyRecommendActivity ad click.....");
                }

                @Override
                public void onAdLoaded(final FbNativeAdData nativeAdData) {
                    // This Facebook task reads the ad from RecommendAdManager.getFacebookAd
                    // instead of using the nativeAdData argument, and it reports the show through
                    // the manager before binding.
                    pendingAd = new AdTask() {
                        @Override
                        public void run() {
                            RecommendAdManager.getInstance().reportShow();
                            NativeAd nativeAd = RecommendAdManager.getInstance().getFacebookAd();
                            NativeAd.Image bannerImage = nativeAd.getAdCoverImage();
                            NativeAd.Image iconImage = nativeAd.getAdIcon();
                            // The banner image is the view registered with the Facebook ad, so the
                            // performClick on it in onAdClick passes the tap to the ad SDK.
                            nativeAd.registerViewForInteraction(activity.adImage);
                            activity.adContent.setText(nativeAd.getAdBody());
                            activity.adTitle.setText(nativeAd.getAdTitle());
                            ImageLoader.getInstance().displayImage(bannerImage.getUrl(), activity.adImage);
                            ImageLoader.getInstance().displayImage(iconImage.getUrl(), activity.adIcon);
                            activity.swipeView.setOnAdOperatorListener(new DailyRecommendSwipeView.OnAdOperatorListener() {
                                @Override
                                public void onAdClick() {
                                    // A swipe counted as a click taps the registered banner
                                    // programmatically and then closes the screen.
                                    if (activity != null) {
                                        activity.adImage.performClick();
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onAdClose() {
                                    // Only a close swipe clears the task on this path; the screen
                                    // closes in both cases.
                                    pendingAd = null;
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onSwipeCancel() {
                                }
                            });

                        }
                    };
                }

                @Override
                public void onAdmobAdLoaded(final com.google.android.gms.ads.formats.NativeAd admobNativeAd) {
                    DebugLog.debugLog("gejs", "on admob load succ");
                    // The AdMob task reports the show, then picks a branch by the ad's runtime
                    // type. An ad that is neither an install ad nor a content ad gets no views
                    // filled and no swipe listener.
                    pendingAd = new AdTask() {
                        @Override
                        public void run() {
                            RecommendAdManager.getInstance().reportShow();
                            if (admobNativeAd instanceof NativeAppInstallAd) {
                                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) admobNativeAd;
                                List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
                                // Only the first image is used; a null or empty list leaves
                                // adImage as the layout set it.
                                if (images != null && images.size() > 0) {
                                    activity.adImage.setImageDrawable(
                                            images.get(0).getDrawable());
                                }
                                com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAppInstallAd.getIcon();
                                if (icon != null) {
                                    activity.adIcon.setImageDrawable(icon.getDrawable());
                                }
                                activity.adTitle.setText(nativeAppInstallAd.getHeadline());
                                activity.adContent.setText(nativeAppInstallAd.getBody());
                                // The asset views are registered with NativeAppInstallAdView
                                // before setNativeAd, so the ad view knows which of its children
                                // carry the ad's assets.
                                activity.installAdView.setIconView(activity.adIcon);
                                activity.installAdView.setImageView(activity.adImage);
                                activity.installAdView.setHeadlineView(activity.adTitle);
                                activity.installAdView.setBodyView(activity.adContent);
                                activity.installAdView.setNativeAd(nativeAppInstallAd);
                                // The last child is the overlay added by the ad view; keep it at the bottom
                                final View childAt = activity.installAdView.getChildAt(
                                        activity.installAdView.getChildCount() - 1);
                                // The listener runs on each global layout pass and stays
                                // registered. Once both heights are non-zero it pins the last
                                // child to the bottom by setting topMargin to parent height minus
                                // child height; for example, 600 and 40 give a margin of 560.
                                activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                // The cast requires the last child to be laid out in
                                                // FrameLayout params.
                                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childAt
                                                        .getLayoutParams();
                                                if (childAt.getHeight() != 0 && activity.installAdView.getHeight() != 0) {
                                                    layoutParams.topMargin =
                                                            activity.installAdView.getHeight() - childAt.getHeight();
                                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                    childAt.setLayoutParams(layoutParams);
                                                }

                                            }
                                        });
                                activity.swipeView.setOnAdOperatorListener(new DailyRecommendSwipeView.OnAdOperatorListener() {
                                    @Override
                                    public void onAdClick() {
                                        if (activity != null) {
                                            // The icon view is registered as the install ad's icon
                                            // asset, so tapping it programmatically routes the
                                            // click through the AdMob ad view before the screen
                                            // closes.
                                            activity.adIcon.performClick();
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onAdClose() {
                                        pendingAd = null;
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onSwipeCancel() {
                                    }
                                });

                            } else if (admobNativeAd instanceof NativeContentAd) {
                                // Content ads have no icon asset, so the logo fills adIcon and is
                                // registered with setLogoView instead.
                                NativeContentAd nativeContentAd = (NativeContentAd) admobNativeAd;
                                List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
                                if (images != null && images.size() > 0) {
                                    activity.adImage.setImageDrawable(
                                            images.get(0).getDrawable());
                                }
                                com.google.android.gms.ads.formats.NativeAd.Image logo = nativeContentAd.getLogo();
                                if (logo != null) {
                                    activity.adIcon.setImageDrawable(logo.getDrawable());
                                }
                                activity.adTitle.setText(nativeContentAd.getHeadline());
                                activity.adContent.setText(nativeContentAd.getBody());
                                // Same order as the install branch: register the assets, then
                                // attach the ad.
                                activity.contentAdView.setLogoView(activity.adIcon);
                                activity.contentAdView.setImageView(activity.adImage);
                                activity.contentAdView.setHeadlineView(activity.adTitle);
                                activity.contentAdView.setBodyView(activity.adContent);
                                activity.contentAdView.setNativeAd(nativeContentAd);
                                // The last child is the overlay added by the ad view; keep it at the bottom
                                final View childAt = activity.contentAdView.getChildAt(
                                        activity.contentAdView.getChildCount() - 1);
                                // The same bottom-pinning rule as the install branch, here
                                // measured against contentAdView's height.
                                activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childAt
                                                        .getLayoutParams();
                                                if (childAt.getHeight() != 0 && activity.contentAdView.getHeight() !=
                                                        0) {
                                                    layoutParams.topMargin = activity.contentAdView.getHeight() - childAt.getHeight();
                                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                    childAt.setLayoutParams(layoutParams);
                                                }

                                            }
                                        });
                                activity.swipeView.setOnAdOperatorListener(new DailyRecommendSwipeView.OnAdOperatorListener() {
                                    @Override
                                    public void onAdClick() {
                                        if (activity != null) {
                                            // adIcon is the registered logo view here, so this tap
                                            // is handled by the content ad view.
                                            activity.adIcon.performClick();
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onAdClose() {
                                        pendingAd = null;
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onSwipeCancel() {
                                    }
                                });

                            }

                        }

                    };
                }
            });
        }
    }

    /**
     * The back key drops the pending task so a later preloadAd can fetch a new ad; the key event
     * is still passed on, so the default back handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pendingAd = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null configuration only reloads the label texts; any real configuration goes to the
     * default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            bindTexts();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The task is not cleared here; only isShowing changes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    /**
     * A Runnable that binds one loaded ad into a screen. setActivity must be called before run,
     * and the swipe callbacks check the stored activity for null before using it.
     */
    public abstract static class AdTask implements Runnable {
        protected DailyRecommendActivity activity;

        /**
         * The package-private constructor limits subclasses to this package, which includes the
         * anonymous tasks in preloadAd.
         */
        AdTask() {
        }

        public DailyRecommendActivity getActivity() {
            return activity;
        }

        public void setActivity(DailyRecommendActivity activity) {
            this.activity = activity;
        }
    }
}
