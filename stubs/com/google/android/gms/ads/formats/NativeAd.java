// Stand-in for the Google Mobile Ads native ad base type (com.google.android.gms.ads.formats.NativeAd),
// which is not served. The stand-in ad SDK never hands one out. The texts and images both kinds of ad have.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {

    private CharSequence mHeadline;
    private CharSequence mBody;
    private CharSequence mCallToAction;
    private final List<NativeAd.Image> mImages = new ArrayList<NativeAd.Image>();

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

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
