// Stand-in for the vendor ad SDK's wrapper of one third-party ad object (com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper).
package com.evrotia.commerce.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private Object mAdObject;

    public Object getAdObject() {
        return mAdObject;
    }
}
