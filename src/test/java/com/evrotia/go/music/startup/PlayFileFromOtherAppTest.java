package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

/**
 * An audio file that another app opens goes to the front of the queue and plays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayFileFromOtherAppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        Playback.startWithThreeSongs(temp);
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void openedFilePlaysFirstInTheQueue() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        Playback.tapSong("Night Lights");
        File file = new File(temp.getRoot(), "Road Trip/track03.wav");

        // The main activity is single-task, so the running one gets the VIEW intent.
        Activity main = MusicGlobals.getMainActivity();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/wav");
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, view);
        AppStart.settle();

        assertEquals(file.getPath(), client.getPlayingPath());
        assertEquals(file.getPath(), Playback.queue().get(0).getMusicPath());
        assertEquals(0, client.getPlayingIndex());
        assertTrue(client.isPlaying());
        assertTrue(Playback.barTexts().contains("Slow Rain"));
    }
}
