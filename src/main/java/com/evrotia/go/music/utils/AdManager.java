/*
 * Keeps one lazily created AdManager that wraps a NetManager built from the first Context passed
 * in. Network debug output is turned off when it is created, and request listeners are forwarded
 * to that NetManager.
 */
package com.evrotia.go.music.utils;

import android.content.Context;

import com.gau.utils.net.NetManager;
import com.gau.utils.net.config.NetConfig;
import com.gau.utils.net.listener.RequestListener;

public class AdManager {

    private static AdManager instance = null;

    private NetManager netManager = null;

    private AdManager(Context context) {
        netManager = new NetManager(context);
        NetConfig.setDebug(false);
    }

    /**
     * Only the first call creates the instance, so Contexts passed in later are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
    }

    public static AdManager getInstance(Context context) {
        init(context);
        return instance;
    }

    public void setRequestListener(RequestListener listener) {
        if (netManager != null) {
            netManager.setRequestListener(listener);
        }
    }
}
