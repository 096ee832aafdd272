// Stand-in for the vendor ad SDK's own-server ad (com.evrotia.commerce.ad.bean.AdInfoBean).
package com.evrotia.commerce.ad.bean;

public class AdInfoBean {

    private String mName;
    private String mRemdMsg;
    private String mIcon;
    private String mBanner;
    private String mDetail;
    private String mBannerTitle;
    private String mScore;

    public String getName() {
        return mName;
    }

    public String getRemdMsg() {
        return mRemdMsg;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getBanner() {
        return mBanner;
    }

    public String getDetail() {
        return mDetail;
    }

    public String getBannerTitle() {
        return mBannerTitle;
    }

    public String getScore() {
        return mScore;
    }
}
