/*
 * Turns a push command message into a posted notification. It derives an id, wraps the click
 * action in a service PendingIntent and hands all fields to
 * NotificationStyles.NotificationBuilder.
 */
package com.evrotia.go.music.notifier;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.wecloudpush.CmdMessage;

public class NotificationHelper {
    public static void show(Context context, CmdMessage msg) {
        AppLogger.logDebug("showNotify ");

        // The message id is cut to its low 32 bits and made non-negative; for example, 4294967301
        // becomes 5.
        int notifierId = Math.abs(Long.valueOf(msg.getMsgId()).intValue());
        AppLogger.logDebug("notiferId : " + notifierId);
        Intent intent = NotificationActionService.createIntent(context, msg);
        // The same number is the request code, so FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent with that code and a matching intent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, notifierId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setTitle runs before setContentTitle, so the builder copies the content title into the
        // title only when the message title is empty.
        new NotificationStyles.NotificationBuilder(context)
                .setStyleType(msg.getStyle())
                .setMsgId(msg.getMsgId())
                .setTitle(msg.getTitle())
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setIntent(pendingIntent)
                .setNotifyId(notifierId)
                .setImageUrl(msg.getImageUrl())
                .setButtonText(msg.getBtnText())
                .show();
    }
}
