// Stand-in for the Google Mobile Ads content native ad (com.google.android.gms.ads.formats.NativeContentAd), which is
// not served. The stand-in ad SDK never hands one out.
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAd extends NativeAd {

    private CharSequence mHeadline;
    private CharSequence mBody;
    private CharSequence mCallToAction;
    private final List<NativeAd.Image> mImages = new ArrayList<NativeAd.Image>();
    private NativeAd.Image mLogo;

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

    public NativeAd.Image getLogo() {
        return mLogo;
    }
}
