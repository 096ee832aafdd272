package com.evrotia.go.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.MusicPlayer;
import com.evrotia.go.music.widget.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The ringing alarm, opened by AlarmBroadCastReceiver with the alarm's "id" ("isDelay" when it is
 * a snooze ringing). It plays the alarm's song in a loop over the lock screen until the user
 * dismisses it or snoozes it for the alarm's snooze minutes. Left ringing for a minute it stops
 * and counts as missed.
 */
public class AlarmRingAcitivity extends BaseActivity implements View.OnClickListener, AlarmController.AlarmListener {

    private static final long RING_TIMEOUT = 60 * 1000;

    /**
     * Alarms missed since the user last opened the alarm screen.
     */
    private static int missedCount;

    private AlarmController controller;
    private AlarmInfo alarm;
    private long alarmId;
    private boolean isDelay;
    private boolean ringing;
    private final Handler handler = new Handler();

    private final Runnable missTask = new Runnable() {
        @Override
        public void run() {
            missedCount++;
            NotificationUtil.createMissNotifition(getApplicationContext(), missedCount);
            stopRinging();
            finish();
        }
    };

    public static void clearMissedCount() {
        missedCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_alarm_ring);
        findViewById(R.id.alarm_ring_btn_delay).setOnClickListener(this);
        findViewById(R.id.alarm_ring_btn_close).setOnClickListener(this);
        controller = AlarmController.getInstance();
        onNewAlarm(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another alarm while this one rings: the first one is left as it is.
        stopRinging();
        onNewAlarm(intent);
    }

    private void onNewAlarm(Intent intent) {
        alarmId = intent.getLongExtra("id", -1);
        isDelay = intent.getBooleanExtra("isDelay", false);
        alarm = controller.getAlarmMap().get(alarmId);
        if (alarm != null) {
            ring();
        } else {
            // The process was started by the alarm: the alarms are not loaded yet.
            controller.addListener(this);
            controller.loadAlarms();
        }
    }

    private void ring() {
        if (isDelay) {
            // The snooze is ringing: its notification is done with.
            NotificationUtil.cancelDelayNotifition(this, alarm);
        } else {
            // Switches a one-time alarm off, or sets a repeating one for its next day.
            controller.onAlarmFired(alarm);
        }
        showAlarm();
        MusicPlayer.getInstance().play(alarm.getMusicPath(), true);
        ringing = true;
        handler.postDelayed(missTask, RING_TIMEOUT);
    }

    private void showAlarm() {
        Calendar now = Calendar.getInstance();
        ((TextView) findViewById(R.id.alarm_ring_tv_time)).setText(
                new SimpleDateFormat(AppUtils.is12HourFormat(this) ? "hh:mm" : "HH:mm").format(new Date()));
        ((TextView) findViewById(R.id.alarm_ring_tv_date)).setText(
                AppUtils.getWeekdayName(controller.toDayIndex(now)) + ", " + AppUtils.getMonthName() + " "
                        + now.get(Calendar.DAY_OF_MONTH));
        String artist = TextUtils.isEmpty(alarm.getMusicArist()) ? "" : " - " + alarm.getMusicArist();
        ((TextView) findViewById(R.id.alarm_ring_tv_music)).setText(alarm.getMusicName() + artist);
        TextView noteView = (TextView) findViewById(R.id.alarm_ring_tv_note);
        noteView.setText(alarm.getNote());
        noteView.setVisibility(TextUtils.isEmpty(alarm.getNote()) ? View.GONE : View.VISIBLE);
        // No snooze minutes, no snooze button.
        findViewById(R.id.alarm_ring_btn_delay).setVisibility(alarm.getDelayTime() > 0 ? View.VISIBLE : View.GONE);
    }

    private void stopRinging() {
        handler.removeCallbacks(missTask);
        if (ringing) {
            ringing = false;
            MusicPlayer.getInstance().stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_ring_btn_delay && alarm != null) {
            // Rings again after the snooze minutes; a notification shows when.
            controller.delayAlarm(alarm);
        }
        stopRinging();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only the two buttons end the alarm.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(this);
        stopRinging();
    }

    @Override
    public void onLoaded() {
        // Removed after the controller has finished going through its listeners.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.removeListener(AlarmRingAcitivity.this);
            }
        });
        alarm = controller.getAlarmMap().get(alarmId);
        if (alarm != null) {
            ring();
        } else {
            finish();
        }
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
}
