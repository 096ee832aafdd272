package com.velririo.multi;

import com.velririo.multi.enter.PNativeAd;

public final class NativeAdDataCallback implements BytesCallback {
    
    final PNativeAd nativeAd;
    
    final String slotId;
    
    public NativeAdDataCallback(PNativeAd nativeAd, String slotId) {
        this.nativeAd = nativeAd;
        this.slotId = slotId;
    }
    
    /**
     * Null bytes skip caching, but getOneDataCallback still runs in every path, including after a
     * failed save.
     */
    @Override
    public final void onBytes(byte[] bytes) {
        try {
            if (bytes == null) {
                nativeAd.getOneDataCallback();
                return;
            }
            String jsonData = new String(bytes);
            AdDataCache.saveValue(nativeAd.mContext, slotId, jsonData);
        } catch (Exception e) {
            Logger.logException(e);
        }
        nativeAd.getOneDataCallback();
    }
}
