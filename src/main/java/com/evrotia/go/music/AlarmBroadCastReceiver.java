/*
 * Handles alarm broadcasts in three ways. A broadcast without the alarm action restarts
 * AlarmService. A broadcast with a cancelId cancels that delayed alarm and its notification. Any
 * other alarm broadcast opens the ring screen with the same extras.
 */
package com.evrotia.go.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrotia.go.music.activity.AlarmRingAcitivity;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.service.AlarmService;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.widget.NotificationUtil;

public class AlarmBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debugLog("hjf", "onReceive");
        // A null intent or any other action only starts AlarmService, and nothing else is done for
        // it.
        if (intent == null || !TextUtils.equals(intent.getAction(), "com.evrotia.intent.action.ALARM_BROADCAST_RECEIVER")) {
            context.startService(new Intent(context, AlarmService.class));
            return;
        }
        // -1 is the default when the extra is absent, so any cancelId that is present, including
        // 0, takes the cancel path; the AlarmInfo extra is read once for each cancel call.
        int id = intent.getIntExtra("cancelId", -1);
        if (id != -1) {
            DebugLog.debugLog("hjf", "cancelDelay");
            AlarmController.getInstance().cancelDelayedIntent((AlarmInfo) intent.getSerializableExtra("info"));
            NotificationUtil.cancelDelayNotifition(context, (AlarmInfo) intent.getSerializableExtra("info"));
            return;
        }
        // The ring screen gets a copy: the intent delivered may be the alarm's own, which
        // cancelAlarm has to match by its action and no component.
        Intent ring = new Intent(intent).setClass(context, AlarmRingAcitivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
        ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(ring);
    }
}
