// Stand-in for the vendor ad SDK's module configuration (com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean).
package com.evrotia.commerce.ad.http.bean;

public class BaseModuleDataItemBean {

    private int mAdFrequency;
    private int mAdfirst;
    private int mFbNumperLine;
    private int mAdsplit;
    private int mAdSplitInner;
    private String mUrl;

    public int getAdFrequency() {
        return mAdFrequency;
    }

    public int getAdfirst() {
        return mAdfirst;
    }

    public int getFbNumperLine() {
        return mFbNumperLine;
    }

    public int getAdsplit() {
        return mAdsplit;
    }

    public int getAdSplitInner() {
        return mAdSplitInner;
    }

    public String getUrl() {
        return mUrl;
    }
}
