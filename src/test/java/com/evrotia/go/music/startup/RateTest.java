package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.RateActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * After ten songs played, the app asks for a rating, and "Rate" leads to its store page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void tenPlaysBringTheRatePrompt() throws Exception {
        // The prompt needs more than ten songs in the library.
        File folder = temp.newFolder("Road Trip");
        for (int i = 1; i <= 11; i++) {
            StartFromLauncherTest.writeWav(new File(folder, String.format("Song %02d.wav", i)), 11, null, null);
        }
        MusicHost.install(folder);
        AppStart.fromLauncher();
        Screens.tapSong("Song 01");
        for (int i = 0; i < 10; i++) {
            Playback.playToEnd(i);
        }
        Playback.idle(3);

        RateActivity rate = Screens.openStarted(RateActivity.class);
        assertTrue(Pages.texts(rate.getWindow().getDecorView()).contains("Enjoying Music Player?"));
        Pages.click(rate.findViewById(R.id.rate_btn_rate));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.musicplayer.master"));
        assertTrue(rate.isFinishing());
    }
}
