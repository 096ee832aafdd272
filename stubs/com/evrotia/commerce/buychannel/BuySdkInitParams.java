// Stand-in for the vendor buy-channel SDK's init parameters (com.evrotia.commerce.buychannel.BuySdkInitParams).
package com.evrotia.commerce.buychannel;

public class BuySdkInitParams {

    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    private BuySdkInitParams() {
    }

    public static class Builder {
        private final String mChannel;
        private final int mProductId;
        private final String mCid;
        private final IProtocal19Handler mProtocal19Handler;
        private final boolean mIsTest;
        private final String mPid;
        private final String mKey;
        private boolean mIsOldUserWithoutSdk;
        private String mOldBuyChannel;

        public Builder(String channel, int productId, String cid, IProtocal19Handler handler,
                       boolean isTest, String pid, String key) {
            mChannel = channel;
            mProductId = productId;
            mCid = cid;
            mProtocal19Handler = handler;
            mIsTest = isTest;
            mPid = pid;
            mKey = key;
        }

        public Builder isOldUserWithoutSdk(boolean oldUser) {
            mIsOldUserWithoutSdk = oldUser;
            return this;
        }

        public Builder oldBuyChannel(String buyChannel) {
            mOldBuyChannel = buyChannel;
            return this;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams();
        }
    }
}
