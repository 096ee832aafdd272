package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.AlarmCreateActivity;
import com.evrotia.go.music.activity.AlarmRingAcitivity;
import com.evrotia.go.music.utils.MusicPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;

/**
 * A music alarm made from the feature tips rings with its song, is snoozed, and is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmTest {

    private static final String ALARM_ACTION = "com.evrotia.intent.action.ALARM_BROADCAST_RECEIVER";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void alarmRingsItsSongAndSnoozes() throws Exception {
        File folder = temp.newFolder("Road Trip");
        File song = new File(folder, "Morning Drive.wav");
        StartFromLauncherTest.writeWav(song, 11, null, null);
        MusicHost.install(folder);
        Activity main = AppStart.fromLauncher();

        Screens.openFromTips(main, 2);
        AlarmCreateActivity alarms = Screens.openStarted(AlarmCreateActivity.class);
        Pages.click(alarms.findViewById(R.id.alarm_btn_add));
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        TimePicker picker = (TimePicker) alarms.findViewById(R.id.alarm_time_picker);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        Pages.click(alarms.findViewById(R.id.alarm_btn_save));
        // The new alarm is listed with its song (the user's first song) and is set.
        assertTrue(Pages.texts(alarms.getWindow().getDecorView()).toString(), Pages.texts(alarms.getWindow().getDecorView()).contains("Morning Drive-Road Trip"));
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm(false);
        assertNotNull("alarm not set", alarm);
        // It wakes the device to ring.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar rings = Calendar.getInstance();
        rings.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(at.get(Calendar.HOUR_OF_DAY), rings.get(Calendar.HOUR_OF_DAY));
        assertEquals(at.get(Calendar.MINUTE), rings.get(Calendar.MINUTE));

        // Its time comes: the ring screen plays the song.
        alarm.operation.send();
        AppStart.settle();
        AlarmRingAcitivity ring = Screens.openStarted(AlarmRingAcitivity.class);
        assertTrue(Pages.texts(ring.getWindow().getDecorView()).contains("Morning Drive - Road Trip"));
        assertEquals(song.getAbsolutePath(), MusicPlayer.getInstance().getCurrentPath());
        assertTrue(MusicPlayer.getInstance().isPlaying());

        // Snooze: the song stops and the alarm is set again, five minutes on.
        long snoozedAt = System.currentTimeMillis();
        Pages.click(ring.findViewById(R.id.alarm_ring_btn_delay));
        assertTrue(ring.isFinishing());
        assertNull(MusicPlayer.getInstance().getCurrentPath());
        ShadowAlarmManager.ScheduledAlarm snooze = scheduledAlarm(true);
        assertNotNull("snooze not set", snooze);
        assertEquals(AlarmManager.RTC_WAKEUP, snooze.getType());
        assertEquals(snoozedAt + 5 * 60 * 1000, snooze.getTriggerAtMs(), 2000);

        // Deleted on the alarm screen: neither the alarm nor its snooze is set any more.
        Pages.longClickText(alarms.getWindow().getDecorView(), "Morning Drive-Road Trip");
        Pages.click(alarms.findViewById(R.id.iv_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertFalse(Pages.texts(alarms.getWindow().getDecorView()).contains("Morning Drive-Road Trip"));
        assertNull("alarm still set", scheduledAlarm(false));
        assertNull("snooze still set", scheduledAlarm(true));
    }

    /** The alarm the app set for a music alarm, or for its snooze. */
    private static ShadowAlarmManager.ScheduledAlarm scheduledAlarm(boolean snooze) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            Intent intent = operation != null ? shadowOf(operation).getSavedIntent() : null;
            if (intent != null && ALARM_ACTION.equals(intent.getAction())
                    && intent.getBooleanExtra("isDelay", false) == snooze) {
                found = alarm;
            }
        }
        return found;
    }
}
