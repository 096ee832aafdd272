// Stand-in for the vendor ad SDK's request parameters (com.evrotia.commerce.ad.params.AdSdkParamsBuilder).
package com.evrotia.commerce.ad.params;

import android.content.Context;

import com.evrotia.commerce.ad.manager.AdSdkManager;

public class AdSdkParamsBuilder {

    public final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;

    private AdSdkParamsBuilder(Builder builder) {
        mLoadAdvertDataListener = builder.mLoadAdvertDataListener;
    }

    public static class Builder {
        private final Context mContext;
        private final int mVirtualModuleId;
        private final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
        private AdSdkManager.IAdControlInterceptor mAdControlInterceptor;
        private int mReturnAdCount;
        private boolean mIsNeedDownloadIcon;
        private boolean mIsNeedDownloadBanner;
        private boolean mIsNeedPreResolve;
        private boolean mIsRequestData;
        private String mBuyuserchannel;
        private int mCdays;

        public Builder(Context context, int virtualModuleId, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            mContext = context;
            mVirtualModuleId = virtualModuleId;
            mLoadAdvertDataListener = listener;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            mAdControlInterceptor = interceptor;
            return this;
        }

        public Builder returnAdCount(int count) {
            mReturnAdCount = count;
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            mIsNeedDownloadIcon = need;
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            mIsNeedDownloadBanner = need;
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            mIsNeedPreResolve = need;
            return this;
        }

        public Builder isRequestData(boolean request) {
            mIsRequestData = request;
            return this;
        }

        public Builder buyuserchannel(String channel) {
            mBuyuserchannel = channel;
            return this;
        }

        public Builder cdays(int days) {
            mCdays = days;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
