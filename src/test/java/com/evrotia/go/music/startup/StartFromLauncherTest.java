package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.widget.NotificationUtil;
import com.evrotia.go.music.MusicGlobals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartFromLauncherTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void launcherOpensMainScreenWithTheFolderSongs() throws Exception {
        File folder = temp.newFolder("Road Trip");
        writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        writeWav(new File(folder, "track02.wav"), 12, "Night Lights", "The Beams");

        MusicHost.install(folder);
        Activity front = AppStart.fromLauncher();

        assertEquals(GOMusicMainActivity.class, front.getClass());
        List<String> texts = new ArrayList<String>();
        for (ScreenTexts.Line line : ScreenTexts.of(front.getWindow().getDecorView())) {
            texts.add(line.text);
        }
        assertTrue(texts.toString(), texts.contains("Morning Drive"));
        assertTrue(texts.toString(), texts.contains("Road Trip"));
        assertTrue(texts.toString(), texts.contains("Night Lights"));
        assertTrue(texts.toString(), texts.contains("The Beams"));

        // The first start of a new install sets the new user's reminder for 07:30 the next day.
        AlarmManager alarms = (AlarmManager) front.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (NotificationUtil.sNewUserNextNotificationString.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                reminder = alarm;
            }
        }
        assertNotNull("no reminder set", reminder);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The first start fills the queue but plays nothing (the queued play is paused before the
        // playback service connects).
        assertFalse(MusicGlobals.getSecondaryHelper().isPlaying());
    }

    /**
     * 8-bit mono PCM at 1000 Hz, so one byte per millisecond, with an INFO chunk when tags are
     * given.
     */
    public static void writeWav(File file, int seconds, String title, String artist) throws IOException {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        if (title != null) {
            info.write(tag("INFO"));
            info.write(chunk("INAM", title.getBytes(StandardCharsets.UTF_8)));
            info.write(chunk("IART", artist.getBytes(StandardCharsets.UTF_8)));
        }
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        fmt.putShort((short) 1).putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(tag("WAVE"));
        body.write(chunk("fmt ", fmt.array()));
        if (info.size() > 0) {
            body.write(chunk("LIST", info.toByteArray()));
        }
        byte[] samples = new byte[seconds * 1000];
        java.util.Arrays.fill(samples, (byte) 128);
        body.write(chunk("data", samples));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(chunk("RIFF", body.toByteArray()));
        }
    }

    private static byte[] chunk(String id, byte[] data) {
        int padded = data.length + (data.length & 1);
        ByteBuffer buffer = ByteBuffer.allocate(8 + padded).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(tag(id)).putInt(data.length).put(data);
        return buffer.array();
    }

    private static byte[] tag(String id) {
        return id.getBytes(StandardCharsets.US_ASCII);
    }
}
