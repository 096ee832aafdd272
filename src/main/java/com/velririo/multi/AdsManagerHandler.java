package com.velririo.multi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velririo.multi.enter.PAdsManager;

import java.util.List;

/**
 * Delivers load results to the manager's listener on the given looper. Code 10 carries the ad list
 * and code 20 means failure.
 */
public final class AdsManagerHandler extends Handler {

    final PAdsManager mgr;

    public AdsManagerHandler(PAdsManager mgr, Looper looper) {
        super(looper);
        this.mgr = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // The listener is read when the message is handled, not when it is sent.
                if (mgr.adEventListener != null) {
                    mgr.adEventListener.onLoaded((List) msg.obj);
                }
                break;
            case 20:
                if (mgr.adEventListener != null) {
                    mgr.adEventListener.onFailed();
                }
                break;
        }
    }
}
