package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

/**
 * An audio file that another app opens goes to the front of the queue and plays, when the app was
 * not running and when it runs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayFileFromOtherAppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void openedFilePlaysFirstInTheQueue() throws Exception {
        Playback.installThreeSongs(temp);
        File file = new File(temp.getRoot(), "Road Trip/track03.wav");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/wav");

        // The app is not running: the system starts the activity whose VIEW filter takes the
        // file, and the file plays once the playback service is connected. Content Uris, which the
        // app cannot look up, are not offered to it.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo target = packages.resolveActivity(view, 0).activityInfo;
        assertEquals(GOMusicMainActivity.class.getName(), target.name);
        assertNull(packages.resolveActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://media/external/audio/media/3"), "audio/wav"), 0));
        AppStart.from(new Intent(view).setClassName(target.packageName, target.name));
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        assertEquals(file.getPath(), client.getPlayingPath());
        assertTrue(client.isPlaying());

        Playback.tapSong("Night Lights");
        // The main activity is single-task, so the running one gets the VIEW intent.
        Activity main = MusicGlobals.getMainActivity();
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, view);
        AppStart.settle();

        assertEquals(file.getPath(), client.getPlayingPath());
        assertEquals(file.getPath(), Playback.queue().get(0).getMusicPath());
        assertEquals(0, client.getPlayingIndex());
        assertTrue(client.isPlaying());
        assertTrue(Playback.barTexts().contains("Slow Rain"));
    }
}
