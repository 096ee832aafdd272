package com.evrotia.go.music.notifier;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrotia.go.music.startup.GOMusicStartupActivity;
import com.evrotia.go.music.statics.ClickShowStatistics;
import com.evrotia.go.music.wecloudpush.CmdMessage;

/**
 * Receives the tap on a push notification (NotificationHelper): counts the click, removes the
 * notification and opens the app.
 */
public class NotificationActionService extends Service {

    private static final String EXTRA_MESSAGE = "cmd_message";

    public static Intent createIntent(Context context, CmdMessage msg) {
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.putExtra(EXTRA_MESSAGE, msg);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CmdMessage msg = intent == null ? null : (CmdMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (msg != null) {
            ClickShowStatistics.reportClick(this, msg.getMsgId(), msg.getStyle());
            // Same id as NotificationHelper.show gives the notification.
            int notifierId = Math.abs(Long.valueOf(msg.getMsgId()).intValue());
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifierId);
            Intent open = new Intent(this, GOMusicStartupActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(open);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
