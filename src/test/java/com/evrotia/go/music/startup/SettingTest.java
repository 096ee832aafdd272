package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.go.gl.view.GLView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.SettingActivity;
import com.evrotia.go.music.widget.NotificationUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

/**
 * The daily reminder switched off and on again in the settings the side menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void dailyReminderFollowsItsSwitch() throws Exception {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        MusicHost.install(folder);
        AppStart.fromLauncher();
        GLView main = Pages.page(R.id.music_id_main);
        Pages.click(main.findViewById(R.id.music_tab_left_icon));
        Pages.click(main.findViewById(R.id.music_drawer_item_setting));
        SettingActivity settings = Screens.openStarted(SettingActivity.class);
        View screen = settings.getWindow().getDecorView();

        // Off: the reminder's next alarm comes and nothing is shown or set again.
        Pages.clickText(screen, "Daily reminder");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NotificationUtil.EVERYNOTIFICATION_STRING));
        AppStart.settle();
        assertEquals(0, reminderAlarms());

        // On again: the reminder is set.
        Pages.clickText(screen, "Daily reminder");
        assertEquals(1, reminderAlarms());
    }

    private static int reminderAlarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (operation != null && NotificationUtil.EVERYNOTIFICATION_STRING.equals(
                    shadowOf(operation).getSavedIntent().getAction())) {
                count++;
            }
        }
        return count;
    }
}
