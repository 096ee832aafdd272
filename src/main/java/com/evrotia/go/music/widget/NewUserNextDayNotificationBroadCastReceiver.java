/*
 * Handles the reminder for a new user's next day. On its own action it shows the notification once
 * and sets the shown flag. After boot, while that flag is unset, it reschedules from the stored
 * absolute time: an overdue time fires in one minute, a future time waits out the rest of the
 * delay, and a zero time schedules nothing.
 */
package com.evrotia.go.music.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.music.preferences.MusicPreferences;

public class NewUserNextDayNotificationBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(NotificationUtil.sNewUserNextNotificationString)) {
            boolean hasShowNotification =
                    MusicPreferences.getDefault().getBoolean(
                            NotificationUtil.sHasShowNotificationForNewUser, false);
            if (!hasShowNotification) {
                NotificationUtil.newUserNextDayNotification(context);
                // The flag is set after showing, so later boots stop rescheduling as well.
                MusicPreferences.getDefault().putBoolean(
                        NotificationUtil.sHasShowNotificationForNewUser, true);
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            boolean hasShowNotification =
                    MusicPreferences.getDefault().getBoolean(
                            NotificationUtil.sHasShowNotificationForNewUser, false);
            // 未弹出过
            if (!hasShowNotification) {
                long nextDayTimeMills =
                        MusicPreferences.getDefault()
                                .getLong(NotificationUtil.sNextDayAbsoluteTimeMills, 0);
                // 如果有报警时间, 但是时间已经到了, 就在1分钟后开启
                if (nextDayTimeMills != 0 && nextDayTimeMills < System.currentTimeMillis()) {
                    NotificationUtil.startNewUserNextDayNotificationTask(context, 60 * 1000);
                } else if (nextDayTimeMills != 0
                        && nextDayTimeMills > System.currentTimeMillis()) {
                    NotificationUtil.startNewUserNextDayNotificationTask(context, nextDayTimeMills
                            - System.currentTimeMillis());
                }
            }

        }
    }


}
