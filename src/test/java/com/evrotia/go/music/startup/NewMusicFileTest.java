package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A song that lands in a folder the library plays from is added and announced.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = DeviceMediaScanner.class)
public class NewMusicFileTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void newFileIsAddedAndAnnounced() throws Exception {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        MusicHost.install(folder);
        AppStart.fromLauncher();
        // Written elsewhere and moved in whole, as a finished download or copy is.
        File written = new File(temp.newFolder("incoming"), "Evening Walk.wav");
        StartFromLauncherTest.writeWav(written, 13, null, null);
        File added = new File(folder, written.getName());
        Files.move(written.toPath(), added.toPath(), StandardCopyOption.ATOMIC_MOVE);

        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor("the new-songs notification", () -> shadowOf(notifications).getNotification(0) != null);
        Notification notification = shadowOf(notifications).getNotification(0);
        TextView text = (TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(), null)
                .findViewById(R.id.id_music_add_notification_text);
        assertEquals("1 new song added to your library", text.getText().toString());
        assertTrue(MusicDataManager.getInstance().getSongPathMap().containsKey(added.getAbsolutePath()));
    }
}
