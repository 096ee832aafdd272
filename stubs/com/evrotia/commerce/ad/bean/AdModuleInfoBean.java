// Stand-in for the vendor ad SDK's load result (com.evrotia.commerce.ad.bean.AdModuleInfoBean). The
// stand-in SDK never builds one, since it loads no ad.
package com.evrotia.commerce.ad.bean;

import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {

    private int mVirtualModuleId;
    private BaseModuleDataItemBean mModuleDataItemBean;
    private BaseModuleDataItemBean mSdkAdControlInfo;
    private SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
    private List<AdInfoBean> mAdInfoList;

    public int getVirtualModuleId() {
        return mVirtualModuleId;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    public BaseModuleDataItemBean getSdkAdControlInfo() {
        return mSdkAdControlInfo;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return mAdInfoList;
    }
}
