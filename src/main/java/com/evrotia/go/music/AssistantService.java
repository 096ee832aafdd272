package com.evrotia.go.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the ":assistant" process, the keep-alive partner of the main process
 * (DefaultAppDelegate.createDaemonConfig). It only has to run; the daemon watches the process.
 */
public class AssistantService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system after being killed, which brings the process back.
        return START_STICKY;
    }
}
