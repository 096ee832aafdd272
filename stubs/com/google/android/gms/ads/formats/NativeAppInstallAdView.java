// Stand-in for the Google Mobile Ads app-install native ad container (com.google.android.gms.ads.formats.NativeAppInstallAdView),
// which is not served. The shared container with the icon view this kind of ad has.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    private View mIconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        mIconView = view;
    }
}
