/*
 * Forwards notification requests to the commerce notification api. showNotification passes the app
 * context and a type straight through. scheduleNotification waits one minute on a Handler, then
 * gathers the install time, the upgrade flag, the buy channel and the configured channel, and
 * hands them, with fixed data channel and entrance id strings, to that api's methods in a set
 * order.
 */
package com.evrotia.go.music.k;

import android.content.Context;
import android.os.Handler;

import com.commerce.notification.api.product.Product;
import com.evrotia.commerce.buychannel.BuyChannelApi;
import com.evrotia.go.music.DeviceSupportUtil;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.settings.AppConfig;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;

public class PushNotifier {
    public static void showNotification(String type) {
        com.commerce.notification.api.a.a(MusicGlobals.getAppContext(), type);
    }

    public static void scheduleNotification() {
        // new Handler() binds to the calling thread's Looper, so scheduleNotification must be
        // called from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        // The runnable runs 60000 ms, one minute, after this call, on the Handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context appContext = MusicGlobals.getAppContext();
                long installTimeMillis = AppUtils.getFirstInstallTime(appContext, appContext.getPackageName());
                boolean isUpgradeUser = DeviceSupportUtil.isUpgradeUser();
                String channel = BuyChannelApi.getBuyChannelBean(appContext).getBuyChannel();
                String dataChannel = "46";
                String entranceid = "1";
                // Concatenating with an empty string turns AppConfig.channel into its text form
                // whatever its type.
                String ch = AppConfig.channel + "";
                com.commerce.notification.api.a.b(appContext);
                DebugLog.debugLog("INFO", "NotificationSDK: " + "Product=" + Product.MusicPlayerMaster + " installTimeMillis=" + installTimeMillis + " dataChannel=" + dataChannel + " channel=" + ch + "entranceId=" + entranceid + " buyChannel=" + channel +
                        " isUpgradeUser=" + isUpgradeUser);
                // Any exception from the two calls below is caught and dropped, so nothing beyond
                // the log line above records the attempt.
                try {
                    com.commerce.notification.api.a.a(appContext,
                            Product.MusicPlayerMaster,
                            installTimeMillis, dataChannel,
                            ch,
                            entranceid,
                            channel, isUpgradeUser);
                    com.commerce.notification.api.a.a(appContext);
                    DebugLog.debugLog("INFO", "推送start");
                }catch ( Exception e){

                }
            }
        }, 60000);
    }
}
