/*
 * Shows a full-screen ad dialog with the current theme's background. The two fill methods only
 * load a Facebook native ad or an AdInfoBean into the views, wire the clicks, store the show
 * listener and install the dismiss listener. The caller must then call show(), which displays the
 * dialog and fires the stored listener only if the activity is null or not finishing. Calling
 * show() without a fill method first displays empty views and notifies no one.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.R;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeManager;

public class OnlineModuleAdDialog extends Dialog {
    private Activity activity;
    private ImageView closeView;
    private ImageView iconView;
    private ImageView imageView;
    private TextView titleView;
    private TextView bodyView;
    private TextView downloadView;
    private View contentView;
    /**
     * Show listener stored by the most recent fill method and fired from show().
     */
    private OnlineAdListener listener;

    public OnlineModuleAdDialog(Activity context) {
        super(context, R.style.transparent_dialog);
        this.activity = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.online_module_fullscreen_ad,
                null);
        closeView = (ImageView) contentView.findViewById(R.id.online_module_ad_close);
        iconView = (ImageView) contentView.findViewById(R.id.online_module_ad_icon);
        imageView = (ImageView) contentView.findViewById(R.id.online_module_ad_image);
        titleView = (TextView) contentView.findViewById(R.id.online_module_ad_title);
        bodyView = (TextView) contentView.findViewById(R.id.online_module_ad_content);
        downloadView = (TextView) contentView.findViewById(R.id.online_module_ad_download);
        Theme theme = ThemeManager.getCurrentTheme(activity);
        // With no current theme, the layout keeps its own background.
        if (theme != null) {
            ThemeManager.applyBackground(getContext(), contentView, theme.getThemeBackground());
        }
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window takes the display's full pixel width and height (for example, 1080 by 1920),
        // so the dialog covers the screen.
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        lp.height = activity.getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
    }

    /**
     * Registers the body text with the Facebook SDK as the clickable view. A tap anywhere on the
     * content performs a click on the body so the SDK handles it, then calls clickListener; the
     * dialog stays open after such a tap.
     */
    public void showFacebookAd(Bitmap bitmap, Bitmap iconBitmap, NativeAd ad,
            final OnlineAdListener clickListener, OnlineAdListener showListener,
            final OnlineAdListener dismissListener) {
        String callTo = ad.getAdCallToAction();
        downloadView.setText(callTo);
        imageView.setImageBitmap(bitmap);
        iconView.setImageBitmap(iconBitmap);
        titleView.setText(ad.getAdTitle());
        bodyView.setText(ad.getAdBody());
        ad.registerViewForInteraction(bodyView);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyView.performClick();
                if (clickListener != null) {
                    clickListener.onAction();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listener = showListener;
        // A dialog holds one dismiss listener, so each fill call replaces the previous one. It
        // fires on every dismissal, including the one from the close icon.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onAction();
                }
            }
        });
    }

    /**
     * Same flow for an AdInfoBean, but with no SDK registration: a tap on the content dismisses
     * the dialog first and then calls clickListener. The button text comes from a string resource.
     */
    public void showAppLovinAd(final Bitmap bitmap, final Bitmap iconBitmap,
            final AdInfoBean adInfoBean, final OnlineAdListener clickListener,
            OnlineAdListener showListener, final OnlineAdListener dismissListener) {
        imageView.setImageBitmap(bitmap);
        iconView.setImageBitmap(iconBitmap);
        downloadView.setText(R.string.dialog_download);
        titleView.setText(adInfoBean.getName());
        bodyView.setText(adInfoBean.getRemdMsg());

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onAction();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listener = showListener;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onAction();
                }
            }
        });
    }

    /**
     * The stored listener fires only after the dialog has really been shown.
     */
    @Override
    public void show() {
        if (activity == null || !activity.isFinishing()) {
            super.show();
            if (listener != null) {
                listener.onAction();
            }
        }
    }

    public interface OnlineAdListener {
        void onAction();
    }
}
