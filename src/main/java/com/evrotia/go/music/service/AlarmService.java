package com.evrotia.go.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicFileInfo;

/**
 * Started at app start and by AlarmBroadCastReceiver for any broadcast other than the alarm
 * itself (boot, time change). It reloads the saved alarms and hands each one to the AlarmManager
 * again, since those registrations do not survive a reboot or a killed process, then stops.
 */
public class AlarmService extends Service {

    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final AlarmController controller = AlarmController.getInstance();
        controller.addListener(new AlarmController.AlarmListener() {
            @Override
            public void onLoaded() {
                final AlarmController.AlarmListener self = this;
                // Removed after the current notification loop has finished with the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        controller.removeListener(self);
                    }
                });
                for (AlarmInfo info : controller.getAlarms()) {
                    controller.scheduleAlarm(info);
                }
                stopSelf(startId);
            }

            @Override
            public void onAlarmChanged(AlarmInfo info) {
            }

            @Override
            public void onMusicChanged(MusicFileInfo info) {
            }

            @Override
            public void onAlarmUpdated(AlarmInfo info) {
            }

            @Override
            public void onAlarmRemoved(AlarmInfo info) {
            }

            @Override
            public void onAlarmSkipped(AlarmInfo info) {
            }
        });
        controller.loadAlarms();
        return START_NOT_STICKY;
    }
}
