// Stand-in for the Google Mobile Ads app-install native ad (com.google.android.gms.ads.formats.NativeAppInstallAd), which is
// not served. The stand-in ad SDK never hands one out.
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    private CharSequence mHeadline;
    private CharSequence mBody;
    private CharSequence mCallToAction;
    private final List<NativeAd.Image> mImages = new ArrayList<NativeAd.Image>();
    private NativeAd.Image mIcon;

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getCallToAction() {
        return mCallToAction;
    }

    public List<NativeAd.Image> getImages() {
        return mImages;
    }

    public NativeAd.Image getIcon() {
        return mIcon;
    }
}
