// Stand-in for the vendor charge-locker plug-in (com.evrotia.commerce.dyload.pl.chargelocker.ChargeLockerAPI),
// which is not served. It shows no lock screen and contacts no server.
package com.evrotia.commerce.dyload.pl.chargelocker;

import android.app.Application;
import android.content.Context;

public class ChargeLockerAPI {

    public static void setBuychannel(Application application, CLProductType productType, String buyChannel) {
    }

    public static void setTestServer(Context context, boolean testServer) {
    }

    public static void useTestProduct(Context context, boolean testProduct) {
    }

    public static void setShowLog(Context context, boolean showLog) {
    }

    public static void initAPI(Context context, CLProductType productType, String googleAdId, long firstInstallTime,
                               int userType, String buyChannel, String dataChannel, int channel, String entranceId) {
    }

    public static void setGoogleAdId(Context context, CLProductType productType, String googleAdId) {
    }
}
