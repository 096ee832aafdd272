// Stand-in for the Facebook Audience Network native ad (com.facebook.ads.NativeAd), which is not
// served. The stand-in ad SDK never hands one out, so no instance exists at run time.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    private String mAdTitle;
    private String mAdBody;
    private String mAdCallToAction;
    private Image mAdIcon;
    private Image mAdCoverImage;

    public String getAdTitle() {
        return mAdTitle;
    }

    public String getAdBody() {
        return mAdBody;
    }

    public String getAdCallToAction() {
        return mAdCallToAction;
    }

    public Image getAdIcon() {
        return mAdIcon;
    }

    public Image getAdCoverImage() {
        return mAdCoverImage;
    }

    public void registerViewForInteraction(View view) {
    }

    public static class Image {
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }
}
