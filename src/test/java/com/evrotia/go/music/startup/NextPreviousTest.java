package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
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
 * The play bar's next button and the player's previous button move through the queue.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NextPreviousTest {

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
    public void nextAndPreviousMoveThroughTheQueue() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        client.setPlayMode(0);
        Playback.tapSong("Night Lights");
        int first = client.getPlayingIndex();

        Pages.click(Playback.bar().findViewById(R.id.music_bar_next));
        assertEquals(first + 1, client.getPlayingIndex());
        assertEquals(Playback.queue().get(first + 1).getMusicPath(), client.getPlayingPath());
        assertTrue(client.isPlaying());
        assertTrue(Playback.barTexts().contains(Playback.queue().get(first + 1).getMusicName()));

        Pages.click(Playback.bar().findViewById(R.id.music_play_operator_bar));
        Pages.click(Playback.bar().findViewById(R.id.music_play_view_previous));
        assertEquals(first, client.getPlayingIndex());
        assertEquals(Playback.queue().get(first).getMusicPath(), client.getPlayingPath());
        assertTrue(client.isPlaying());
    }
}
