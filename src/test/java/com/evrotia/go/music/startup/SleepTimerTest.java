package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.go.gl.view.GLView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The sleep timer pauses playback when its time is up, also when set from the side menu.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepTimerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        // One song that lasts longer than the timer's shortest delay.
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "track03.wav"), 16 * 60, "Slow Rain", "The Beams");
        MusicHost.install(folder);
        AppStart.fromLauncher();
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        Playback.tapSong("Slow Rain");

        client.scheduleAutoPause(5000);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Playback.idle(4);
        assertTrue(client.isPlaying());

        // The time is up: the system fires the alarm.
        alarm.operation.send();
        AppStart.settle();
        assertFalse(client.isPlaying());
        assertTrue(client.getPlayingPath().endsWith("track03.wav"));

        // Set from the side menu: playing stops after 15 minutes.
        client.resumePlayback();
        GLView main = Pages.page(R.id.music_id_main);
        Pages.click(main.findViewById(R.id.music_tab_left_icon));
        Pages.clickText(main, "Sleep timer");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppStart.settle();
        Playback.idle(14 * 60);
        assertTrue(client.isPlaying());
        Playback.idle(61);
        assertFalse(client.isPlaying());
    }
}
