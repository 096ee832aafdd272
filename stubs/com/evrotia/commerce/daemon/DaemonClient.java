// Stand-in for the vendor keep-alive daemon (com.evrotia.commerce.daemon.DaemonClient), which is not
// served. It starts no daemon process.
package com.evrotia.commerce.daemon;

import android.content.Context;

public class DaemonClient {

    private static final DaemonClient INSTANCE = new DaemonClient();

    public static DaemonClient getInstance() {
        return INSTANCE;
    }

    public void setDebugMode() {
    }

    public void init(DaemonConfigurations configurations) {
    }

    public void onAttachBaseContext(Context base) {
    }
}
