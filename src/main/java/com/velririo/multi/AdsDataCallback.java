package com.velririo.multi;

import com.velririo.multi.enter.PAdsManager;

public final class AdsDataCallback implements BytesCallback {

    final PAdsManager mgr;
    final String slotId;

    public AdsDataCallback(PAdsManager mgr, String slotId) {
        this.mgr = mgr;
        this.slotId = slotId;
    }

    /**
     * Null bytes mean no data arrived. The manager callback runs in every path, including after an
     * exception while saving.
     */
    @Override
    public final void onBytes(byte[] bytes) {
        try {
            if (bytes == null) {
                mgr.getDataListCallback();
                return;
            }
            // Uses the platform default charset, which is UTF-8 on Android.
            String jsonData = new String(bytes);
            AdDataCache.saveValue(mgr.mContext, slotId, jsonData);
        } catch (Exception e) {
            Logger.logException(e);
        }
        mgr.getDataListCallback();
    }
}
