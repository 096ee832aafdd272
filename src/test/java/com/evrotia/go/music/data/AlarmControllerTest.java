package com.evrotia.go.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evrotia.go.music.AlarmBroadCastReceiver;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.info.AlarmInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * When an alarm rings next: the time of day on the nearest repeat day, the day after a ring, and
 * a copy of an alarm read back from a notification still reaching the alarm that was set.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the controller reads the clock the test sets.
@Config(instrumentedPackages = "com.evrotia.go.music.data")
public class AlarmControllerTest {

    private final AlarmController controller = AlarmController.getInstance();

    private Calendar wednesday;

    @Before
    public void wednesdayMorning() {
        wednesday = Calendar.getInstance();
        wednesday.add(Calendar.DATE, 14);
        while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            wednesday.add(Calendar.DATE, 1);
        }
        wednesday.set(Calendar.SECOND, 0);
        wednesday.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(at(0, 10, 0));
    }

    @Test
    public void ringTimeIsTheNextListedDayAtThatTime() {
        assertEquals(at(1, 9, 30), controller.computeRingTime(days(), 9, 30));
        assertEquals(at(0, 10, 30), controller.computeRingTime(days(), 10, 30));
        assertEquals(at(2, 8, 0), controller.computeRingTime(days(1, 5), 8, 0));
        assertEquals(at(7, 9, 0), controller.computeRingTime(days(3), 9, 0));
        assertEquals(at(0, 11, 0), controller.computeRingTime(days(3), 11, 0));
        // Sunday (0) comes after Saturday.
        SystemClock.setCurrentTimeMillis(at(3, 10, 0));
        assertEquals(at(4, 8, 0), controller.computeRingTime(days(0, 6), 8, 0));
    }

    @Test
    public void aRungAlarmIsSetForItsNextDay() {
        SystemClock.setCurrentTimeMillis(at(2, 8, 0) + 5000);
        AlarmInfo weekly = alarm(2, at(2, 8, 0), days(5));
        controller.onAlarmFired(weekly);
        assertEquals(at(9, 8, 0), weekly.getRingTime());
        assertEquals(Long.valueOf(at(9, 8, 0)), scheduledAt(weekly, false));

        AlarmInfo twiceAWeek = alarm(2, at(2, 8, 0), days(1, 5));
        controller.onAlarmFired(twiceAWeek);
        assertEquals(at(5, 8, 0), twiceAWeek.getRingTime());
        assertEquals(days(1, 5), twiceAWeek.getRepeatList());

        AlarmInfo once = alarm(1, at(2, 8, 0), days());
        controller.onAlarmFired(once);
        assertEquals(0, once.getState());
    }

    @Test
    public void theSnoozeIsCancelledFromACopyOfItsAlarm() throws Exception {
        AlarmInfo alarm = alarm(1, at(0, 11, 0), days());
        alarm.setDelayTime(5);
        alarm.setId(7);
        controller.delayAlarm(alarm);
        assertEquals(Long.valueOf(at(0, 10, 5)), scheduledAt(alarm, true));

        // The notification's cancel button sends the alarm serialized, as a copy.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(alarm);
        AlarmInfo copy = (AlarmInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Intent cancel = new Intent("com.evrotia.intent.action.ALARM_BROADCAST_RECEIVER")
                .putExtra("cancelId", 1).putExtra("info", copy);
        new AlarmBroadCastReceiver().onReceive(RuntimeEnvironment.getApplication(), cancel);
        assertNull(scheduledAt(alarm, true));
    }

    /** When the app set the alarm, or its snooze, to ring; null if it is not set. */
    private static Long scheduledAt(AlarmInfo alarm, boolean snooze) {
        AlarmManager manager = (AlarmManager) MusicGlobals.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Long at = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = scheduled.operation == null ? null : shadowOf(scheduled.operation).getSavedIntent();
            if (intent != null && intent.getLongExtra("id", 0) == alarm.getId()
                    && intent.getBooleanExtra("isDelay", false) == snooze) {
                at = scheduled.getTriggerAtMs();
            }
        }
        return at;
    }

    private static AlarmInfo alarm(int state, long ringTime, Set<Integer> days) {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setState(state);
        alarm.setRingTime(ringTime);
        alarm.setRepeatDayList(days);
        alarm.setMusicPath("/sdcard/Music/Morning Drive.mp3");
        return alarm;
    }

    private static Set<Integer> days(Integer... days) {
        return new HashSet<Integer>(Arrays.asList(days));
    }

    /** A time on the given day after a Wednesday two weeks ahead (the clock only moves on). */
    private long at(int day, int hour, int minute) {
        Calendar calendar = (Calendar) wednesday.clone();
        calendar.add(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }
}
