// Stand-in for the vendor buy-channel SDK's listener (com.evrotia.commerce.buychannel.IBuyChannelUpdateListener).
package com.evrotia.commerce.buychannel;

public interface IBuyChannelUpdateListener {

    void onBuyChannelUpdate(String buyChannelJson);
}
