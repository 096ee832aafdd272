package com.evrotia.go.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keep-alive receiver of the ":assistant" process, paired with AssistantService
 * (DefaultAppDelegate.createDaemonConfig). The daemon sends it a broadcast to start its process
 * again; receiving it is all that is needed.
 */
public class Receiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
