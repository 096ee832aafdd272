// Stand-in for the vendor charge-locker plug-in's product names (com.evrotia.commerce.dyload.pl.chargelocker.CLProductType).
package com.evrotia.commerce.dyload.pl.chargelocker;

public enum CLProductType {
    GoMusic,
    MusicPlayerMaster
}
