// Stand-in for the vendor charge-locker plug-in's service (com.evrotia.commerce.dyload.pl.chargelocker.cell.ChargeLockerProxyService).
// The app only compares its class name with the running services; the stand-in plug-in never starts it.
package com.evrotia.commerce.dyload.pl.chargelocker.cell;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChargeLockerProxyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
