package com.evrotia.go.music.ad.haveatry;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.FbNativeAdData;

/**
 * The "try your luck" page behind the balloon on the main screen: a balloon that pops when
 * tapped and shows the ad TrialAdManager has prepared. Without a prepared ad there is nothing to
 * show, so the page closes at once and a new ad is asked for.
 */
public class BalloonActivitiy extends BaseActivity implements View.OnClickListener {

    private Object ad;
    private View balloon;
    private View adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.transparent_dialog);
        super.onCreate(savedInstanceState);
        ad = TrialAdManager.getInstance().takePreparedAd();
        if (ad == null) {
            TrialAdManager.getInstance().prepare();
            finish();
            return;
        }
        setContentView(R.layout.activity_balloon);
        balloon = findViewById(R.id.balloon_iv);
        adLayout = findViewById(R.id.balloon_ad_layout);
        balloon.setOnClickListener(this);
        findViewById(R.id.balloon_btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == balloon) {
            balloon.setClickable(false);
            balloon.animate().scaleX(1.6f).scaleY(1.6f).alpha(0f).setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            balloon.setVisibility(View.GONE);
                            showAd();
                        }
                    }).start();
        } else {
            finish();
        }
    }

    private void showAd() {
        CharSequence title = null;
        CharSequence body = null;
        if (ad instanceof FbNativeAdData) {
            title = ((FbNativeAdData) ad).getTitle();
            body = ((FbNativeAdData) ad).getDescription();
        } else if (ad instanceof AdInfoBean) {
            title = ((AdInfoBean) ad).getName();
            body = ((AdInfoBean) ad).getRemdMsg();
        } else if (ad instanceof NativeAppInstallAd) {
            title = ((NativeAppInstallAd) ad).getHeadline();
            body = ((NativeAppInstallAd) ad).getBody();
        } else if (ad instanceof NativeContentAd) {
            title = ((NativeContentAd) ad).getHeadline();
            body = ((NativeContentAd) ad).getBody();
        }
        ((TextView) findViewById(R.id.balloon_ad_title)).setText(title);
        ((TextView) findViewById(R.id.balloon_ad_content)).setText(body);
        adLayout.setVisibility(View.VISIBLE);
        // The next visit gets a fresh ad.
        TrialAdManager.getInstance().prepare();
    }
}
