package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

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

/**
 * Headset and media buttons reach the player: play/pause, next and previous; the headset's one
 * button skips on two presses and goes back on three.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadsetButtonTest {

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
    public void headsetButtonsReachThePlayer() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        client.setPlayMode(0);
        Playback.tapSong("Night Lights");

        Playback.pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(client.isPlaying());

        Playback.pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(client.isPlaying());
        assertEquals(Playback.queue().get(2).getMusicPath(), client.getPlayingPath());

        Playback.pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(Playback.queue().get(1).getMusicPath(), client.getPlayingPath());

        // Presses within half a second count together.
        Playback.pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        Playback.pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        Playback.idle(1);
        assertTrue(client.isPlaying());
        assertEquals(Playback.queue().get(2).getMusicPath(), client.getPlayingPath());

        Playback.pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        Playback.pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        Playback.pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        Playback.idle(1);
        assertTrue(client.isPlaying());
        assertEquals(Playback.queue().get(1).getMusicPath(), client.getPlayingPath());
    }
}
