/*
 * Displays one entry ad at a time in a borderless, fixed-width dialog. Its views are inflated once
 * in the constructor and then filled by whichever show method matches the ad source: a Facebook
 * native ad, a PNativeAd, an AdMob content or app-install ad, or an AdInfoBean. Every show method
 * sets the title, body and image, makes the close icon dismiss, and calls the base show only when
 * the activity is null or not finishing. The Facebook and AdInfoBean paths read a stored click
 * flag to decide whether the whole content area or only the download button reacts to taps.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.FbAdController;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.view.RoundLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velririo.multi.enter.PNativeAd;

import java.util.List;

public class EnterAppAdDialog extends Dialog {
    /**
     * Owning activity: show and dismiss are skipped while it is finishing, and its resources give
     * the window width.
     */
    private Activity activity;
    private ViewGroup adContainer;
    private TextView titleView;
    private TextView bodyView;
    private TextView downloadView;
    private ImageView imageView;
    private ImageView closeView;
    private RelativeLayout contentLayout;
    private RoundLinearLayout nativeAdLayout;

    public EnterAppAdDialog(Activity activity) {
        super(activity, R.style.transparent_dialog_app_enter_dialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.enter_app_ad_dialog,
                null);
        contentLayout = (RelativeLayout) adContainer.findViewById(R.id.enter_app_ad_content);
        titleView = (TextView) adContainer.findViewById(R.id.id_enter_app_ad_title);
        bodyView = (TextView) adContainer.findViewById(R.id.id_enter_app_ad_body);
        downloadView = (TextView) adContainer.findViewById(R.id.id_enter_app_ad_download);
        imageView = (ImageView) adContainer.findViewById(R.id.id_enter_app_ad_image);
        closeView = (ImageView) adContainer.findViewById(R.id.id_enter_app_ad_close);
        nativeAdLayout = (RoundLinearLayout) adContainer
                .findViewById(R.id.enter_app_ad_roundlayout);

        setCanceledOnTouchOutside(false);
        setContentView(adContainer);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 使Dialog根据图片实际大小显示
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources()
                        .getDimension(R.dimen.enter_app_ad_dialog_image_width),
                activity.getResources().getDisplayMetrics());
        // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so the width is the
        // pixel value from getDimension truncated to int (for example, 300.75 becomes 300).
        // setAttributes is what hands the changed width to the window.
        getWindow().setAttributes(lp);
    }

    /**
     * Fills the dialog from a Facebook native ad and a bitmap loaded beforehand, then shows it.
     * The download view is registered with the ad, so the Facebook SDK handles its clicks. When
     * the stored flag is 0, a tap anywhere on the content performs a click on that view and then
     * calls clickListener; otherwise only the download view responds.
     */
    public void showFacebookAd(Bitmap bitmap, NativeAd ad,
            final AdActionListener clickListener, AdActionListener showListener) {
        // A missing preference reads as 0, which makes the whole content area clickable.
        long clickFlag = MusicPreferences.getDefault().getLong("key_enter_app_ad_click_flag", 0L);
        String callTo = ad.getAdCallToAction();
        downloadView.setText(callTo);
        imageView.setImageBitmap(bitmap);
        titleView.setText(ad.getAdTitle());
        bodyView.setText(ad.getAdBody());

        ad.registerViewForInteraction(adContainer.findViewById(R.id.id_enter_app_ad_download));
        if (clickFlag == 0) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadView.performClick();
                    if (clickListener != null) {
                        clickListener.onAction();
                    }
                }
            });
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // showListener is notified before the finishing check, so it runs even when the dialog
        // then is not shown.
        if (showListener != null) {
            showListener.onAction();
        }
        if (activity == null || !activity.isFinishing()) {
            super.show();
        }
    }

    /**
     * Fills the dialog from a PNativeAd, which is itself a view: the round ad layout is moved
     * inside it, and the PNativeAd is inserted into the content in its place.
     */
    public void showNtraceAd(PNativeAd pNativeAd) {
        titleView.setText(pNativeAd.getTitle());
        bodyView.setText(pNativeAd.getContent());
        ImageLoader.getInstance().displayImage(pNativeAd.getIconUrl(), imageView);
        // The round layout must first leave its current parent, because a view that still has a
        // parent cannot be added to another one.
        contentLayout.removeView(nativeAdLayout);
        pNativeAd.addAdView(nativeAdLayout);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pNativeAd.registerViewForADClick(nativeAdLayout);
        // Index 0 makes the ad view the first child of the content, so it is drawn beneath any
        // later siblings.
        contentLayout.addView(pNativeAd, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (activity == null || !activity.isFinishing()) {
            super.show();
            // The show is recorded only when the dialog was actually shown.
            FbAdController.recordEnterAppShow();
        }
    }

    /**
     * admob广告之一
     */
    public void showAdmobContentAd(NativeContentAd contentAd) {
        final NativeContentAdView adView = (NativeContentAdView) adContainer;
        adView.setCallToActionView(downloadView);
        adView.setBodyView(bodyView);
        adView.setImageView(imageView);
        adView.setHeadlineView(titleView);

        titleView.setText(contentAd.getHeadline());
        bodyView.setText(contentAd.getBody());
        downloadView.setText(contentAd.getCallToAction());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = contentAd.getImages();
        // Only the first image is used; an empty list leaves the image view as it was.
        if (imageList.size() > 0) {
            imageView.setImageDrawable(imageList.get(0).getDrawable());
        }
        adView.setNativeAd(contentAd);
        if (activity == null || !activity.isFinishing()) {
            super.show();
            FbAdController.recordEnterAppShow();
            // After showing, the last child of the ad view is adjusted once, on its first layout
            // pass: its width and height become wrap_content and its top margin becomes 156 dp.
            final View view = adView.getChildAt(adView.getChildCount() - 1);
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The cast holds because the AdMob native ad views are FrameLayouts.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                                    .getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.topMargin = DisplayUtils.dpToPx(156.0F);
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            view.setLayoutParams(layoutParams);
                            // Removing the listener makes the adjustment run once; otherwise
                            // setLayoutParams would start another layout and the adjustment would
                            // repeat on every pass.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

        }
    }

    /**
     * Admob广告之二
     */
    public void showAdmobInstallAd(NativeAppInstallAd appInstallAd) {
        final NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) adContainer
                .getChildAt(0);
        appInstallAdView.setCallToActionView(downloadView);
        appInstallAdView.setBodyView(bodyView);
        appInstallAdView.setHeadlineView(titleView);
        appInstallAdView.setImageView(imageView);

        titleView.setText(appInstallAd.getHeadline());
        bodyView.setText(appInstallAd.getBody());
        downloadView.setText(appInstallAd.getCallToAction());

        List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = appInstallAd.getImages();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (imageList.size() > 0) {
            imageView.setImageDrawable(imageList.get(0).getDrawable());
        }
        appInstallAdView.setNativeAd(appInstallAd);
        if (activity == null || !activity.isFinishing()) {
            super.show();
            FbAdController.recordEnterAppShow();
            // Same one-time relayout as for content ads: the last child gets wrap_content size and
            // a 156 dp top margin.
            final View view = appInstallAdView.getChildAt(appInstallAdView.getChildCount() - 1);
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                                    .getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.topMargin = DisplayUtils.dpToPx(156.0F);
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            view.setLayoutParams(layoutParams);
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

        }
    }

    /**
     * Fills the dialog from an AdInfoBean and a bitmap loaded beforehand, with no SDK
     * registration. A tap on the whole content (flag 0) or only on the download view (any other
     * flag) dismisses the dialog and then calls clickListener.
     */
    public void showAppLovinAd(final Bitmap bitmap, final AdInfoBean adInfoBean,
            final AdActionListener clickListener, AdActionListener showListener) {
        long clickFlag = MusicPreferences.getDefault().getLong("key_enter_app_ad_click_flag", 0L);
        imageView.setImageBitmap(bitmap);
        titleView.setText(adInfoBean.getName());
        bodyView.setText(adInfoBean.getRemdMsg());
        if (clickFlag == 0) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onAction();
                    }
                }
            });
        } else {
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onAction();
                    }
                }
            });
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (showListener != null) {
            showListener.onAction();
        }
        if (activity == null || !activity.isFinishing()) {
            super.show();
        }
    }

    /**
     * Dismiss does nothing while the activity is finishing, matching the guard on every show path.
     */
    @Override
    public void dismiss() {
        if (activity == null || !activity.isFinishing()) {
            super.dismiss();
        }
    }

    /**
     * Callback without arguments, used for both click and show notifications.
     */
    public interface AdActionListener {
        void onAction();
    }
}
