// Stand-in for the Google Mobile Ads native ad base type (com.google.android.gms.ads.formats.NativeAd),
// which is not served. The stand-in ad SDK never hands one out.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
