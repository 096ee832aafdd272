package com.evrotia.go.music.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the daily-reminder alarms that NotificationUtil sets (EVERYNOTIFICATION_STRING). Each
 * one shows the reminder when it is due and sets the next alarm; after a reboot the alarms are
 * gone, so the chain is started again.
 */
public class EveryDayNotificationBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (NotificationUtil.EVERYNOTIFICATION_STRING.equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            NotificationUtil.startEveryDayNotification();
        }
    }
}
