// Stand-in for the vendor buy-channel SDK (com.evrotia.commerce.buychannel.BuyChannelApi), which is
// not served. It reports nothing to any server and learns no buy channel: the bean always says the
// user was not bought and has no buy channel, and the update listener is never called.
package com.evrotia.commerce.buychannel;

import android.app.Application;
import android.content.Context;

public class BuyChannelApi {

    public static void setDebugMode() {
    }

    public static void init(Application application, BuySdkInitParams params) {
    }

    public static void registerBuyChannelListener(Application application, IBuyChannelUpdateListener listener) {
    }

    public static BuyChannelBean getBuyChannelBean(Context context) {
        return new BuyChannelBean();
    }

    /** What the SDK knows of how the user came to the app. */
    public static class BuyChannelBean {
        private String mBuyChannel = "";
        private boolean mUserBuy;

        public String getBuyChannel() {
            return mBuyChannel;
        }

        public boolean isUserBuy() {
            return mUserBuy;
        }
    }
}
