package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The play bar's play button pauses the song where it is and resumes it from there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseResumeTest {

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
    public void barButtonPausesAndResumes() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        Playback.tapSong("Night Lights");
        Playback.idle(3);

        Pages.click(Playback.bar().findViewById(R.id.main_main_operator_play));
        assertFalse(client.isPlaying());
        long pausedAt = client.getPosition();
        assertTrue(pausedAt >= 3000);
        Playback.idle(3);
        assertEquals(pausedAt, client.getPosition());

        Pages.click(Playback.bar().findViewById(R.id.main_main_operator_play));
        assertTrue(client.isPlaying());
        assertTrue(client.getPlayingPath().endsWith("track02.wav"));
        Playback.idle(2);
        assertTrue(client.getPosition() > pausedAt);
    }
}
