package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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
 * When a song ends, each play mode picks the next one as MusicDataManager.getNextPlayIndex says.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayModesTest {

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
    public void eachPlayModePicksTheSongAfterOneEnds() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        Playback.tapSong("Night Lights");
        int last = Playback.queue().size() - 1;

        // Sequential: the last song ends and playback stops.
        client.setPlayMode(0);
        Playback.playToEnd(last);
        assertFalse(client.isPlaying());

        // Repeat all: after the last song comes the first.
        client.setPlayMode(1);
        Playback.playToEnd(last);
        assertEquals(0, client.getPlayingIndex());
        assertTrue(client.isPlaying());

        // Repeat one: the same song again.
        client.setPlayMode(3);
        Playback.playToEnd(1);
        assertEquals(1, client.getPlayingIndex());
        assertTrue(client.isPlaying());

        // Shuffle: a song of the queue other than the one that ended.
        client.setPlayMode(2);
        Playback.playToEnd(1);
        assertNotEquals(1, client.getPlayingIndex());
        assertTrue(client.getPlayingIndex() >= 0 && client.getPlayingIndex() <= last);
        assertTrue(client.isPlaying());
    }
}
