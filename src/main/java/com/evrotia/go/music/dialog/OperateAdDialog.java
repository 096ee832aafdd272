/*
 * Shows a single ad in a small dialog with a like button and a not button, and reports each step
 * as a MusicStatistics event. Callers set an AdTypeListener first, then call one show method for a
 * Facebook, AdInfoBean or AdMob ad. Each show method fills the title, body and image, reports the
 * ad type (0 for AdInfoBean, 1 for the others), wires the like button to the ad, and shows through
 * showDialog, which logs an impression event first. The not button, wired in the constructor, logs
 * its own event and dismisses. Show and dismiss are skipped while the activity is finishing.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.R;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.AppLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OperateAdDialog extends Dialog {
    private Activity activity;
    /**
     * Container of the AdMob native ad views: the content path casts it directly, and the install
     * path casts its first child.
     */
    private ViewGroup nativeContainer;
    private ViewGroup adContainer;
    private TextView titleView;
    private TextView bodyView;
    private TextView likeView;
    private TextView notView;
    private View contentView;
    private ImageView imageView;
    private AdTypeListener listener;

    public OperateAdDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.operate_ad_dialog,
                null);
        nativeContainer = (ViewGroup) adContainer.findViewById(R.id.nca_layout);
        contentView = adContainer.findViewById(R.id.operate_ad_content);
        titleView = (TextView) adContainer.findViewById(R.id.id_operate_ad_title);
        bodyView = (TextView) adContainer.findViewById(R.id.id_operate_ad_body);
        likeView = (TextView) adContainer.findViewById(R.id.id_operate_ad_like);
        notView = (TextView) adContainer.findViewById(R.id.id_operate_ad_not);
        // The not button reports end_opt_a000 with value 2; the AdInfoBean like button reports the
        // same event with value 1.
        notView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicStatistics.reportEvent("end_opt_a000", "2");
                dismiss();
            }
        });
        imageView = (ImageView) adContainer.findViewById(R.id.id_operate_ad_image);

        setCanceledOnTouchOutside(false);
        setContentView(adContainer);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 使Dialog根据图片实际大小显示
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources()
                        .getDimension(R.dimen.enter_app_ad_dialog_image_width),
                activity.getResources().getDisplayMetrics());
        // The width is the pixel dimension truncated to int, since applyDimension with
        // COMPLEX_UNIT_PX returns its input unchanged.
        getWindow().setAttributes(lp);
    }

    /**
     * Loads the cover image by URL through ImageLoader, reports type 1, and registers a clickable
     * view with the Facebook SDK according to the stored click type.
     */
    public void showFacebookAd(NativeAd ad) {
        AppLogger.logDebug("facebook 广告");
        AppLogger.logDebug("mTvBody " + ad.getAdBody());
        ImageLoader.getInstance().displayImage(ad.getAdCoverImage().getUrl(), imageView);
        titleView.setText(ad.getAdTitle());
        bodyView.setText(ad.getAdBody());
        // Click type 0, which is also the default when unset, lets the SDK handle only the like
        // button. Any other value registers the image instead and makes both the content area and
        // the like button forward their taps to it.
        int clickType = MusicPreferences.getDefault().getInt("menu_ad_fb_click_type", 0);
        // The type is reported before the finishing check, so the listener hears it even if the
        // dialog is not shown.
        if (listener != null) {
            listener.onAdType(1);
        }
        if (clickType == 0) {
            ad.registerViewForInteraction(likeView);
        } else {
            ad.registerViewForInteraction(imageView);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.performClick();
                }
            });
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.performClick();
                    AppLogger.logDebug("like it");
                }
            });
        }
        if (activity == null || !activity.isFinishing()) {
            showDialog();
        }
    }

    /**
     * For an AdInfoBean there is no SDK view registration: the like button performs the click
     * itself through AdSdkApi, logs the event and closes the dialog.
     */
    public void showAppLovinAd(final AdInfoBean bean) {
        AppLogger.logDebug("离线，applovin");
        AppLogger.logDebug("mTvBody " + bean.getDetail());

        ImageLoader.getInstance().displayImage(bean.getIcon(), imageView);
        titleView.setText(bean.getBannerTitle());
        bodyView.setText(bean.getDetail());
        if (listener != null) {
            listener.onAdType(0);
        }
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdSdkApi.clickAdvertWithToast(getContext(), bean, "", "", false, false);
                MusicStatistics.reportEvent("end_opt_a000", "1");
                AppLogger.logDebug("like it");
                dismiss();
            }
        });
        if (activity == null || !activity.isFinishing()) {
            showDialog();
        }
    }

    /**
     * Binds an AdMob content ad whose view is nca_layout itself. Only the like button is
     * registered, as the call-to-action asset, so it is the view that passes clicks to the SDK.
     */
    public void showAdmobContentAd(NativeContentAd ad) {
        AppLogger.logDebug("admob  之一");
        AppLogger.logDebug("mTvBody " + ad.getBody());
        final NativeContentAdView adView = (NativeContentAdView) nativeContainer;
        titleView.setText(ad.getHeadline());
        bodyView.setText(ad.getBody());
        // These listeners, even with empty bodies, make the views clickable, so taps on them are
        // consumed here instead of reaching a parent. They also replace any listener an earlier
        // call left on these views.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (listener != null) {
            listener.onAdType(1);
        }
        adView.setCallToActionView(likeView);

        List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = ad.getImages();
        // Only the first image is shown; an empty list leaves the image view unchanged.
        if (imageList.size() > 0) {
            imageView.setImageDrawable(imageList.get(0).getDrawable());
        }
        // setNativeAd comes after the call-to-action view is set, so that view is bound to this
        // ad.
        adView.setNativeAd(ad);
        if (activity == null || !activity.isFinishing()) {
            showDialog();
        }
    }

    /**
     * Admob广告之二
     */
    public void showAdmobInstallAd(NativeAppInstallAd appInstallAd) {
        AppLogger.logDebug("admob 之二");
        AppLogger.logDebug("mTvBody " + appInstallAd.getBody());
        final NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) nativeContainer
                .getChildAt(0);
        titleView.setText(appInstallAd.getHeadline());
        bodyView.setText(appInstallAd.getBody());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (listener != null) {
            listener.onAdType(1);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        appInstallAdView.setCallToActionView(likeView);
        List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = appInstallAd.getImages();
        if (imageList.size() > 0) {
            imageView.setImageDrawable(imageList.get(0).getDrawable());
        }
        appInstallAdView.setNativeAd(appInstallAd);
        if (activity == null || !activity.isFinishing()) {
            showDialog();
        }
    }

    /**
     * Dismiss is skipped while the activity is finishing.
     */
    @Override
    public void dismiss() {
        if (activity == null || !activity.isFinishing()) {
            super.dismiss();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Must be set before a show method is called; otherwise the ad type goes unreported.
     */
    public void setListener(AdTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Each call logs end_opt_f000 before the dialog appears.
     */
    private void showDialog() {
        MusicStatistics.reportEvent("end_opt_f000");
        super.show();
    }

    public interface AdTypeListener {
        void onAdType(int adType);
    }
}
