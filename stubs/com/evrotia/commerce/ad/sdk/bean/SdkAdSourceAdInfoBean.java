// Stand-in for the vendor ad SDK's list of third-party ads (com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean).
package com.evrotia.commerce.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<SdkAdSourceAdWrapper>();

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
