package com.evrotia.go.music.startup;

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
 * A song tapped in the song list plays, and the play bar shows its title; the bar's player opens
 * the player page on that song.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySongTest {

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
    public void tappedSongPlaysWithItsTitleOnTheBar() throws Exception {
        Playback.tapSong("Night Lights");

        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        assertTrue(client.isPlaying());
        assertTrue(client.getPlayingPath().endsWith("track02.wav"));
        assertTrue(Playback.barTexts().toString(), Playback.barTexts().contains("Night Lights"));

        Pages.click(Playback.bar().findViewById(R.id.music_play_operator_bar));
        Pages.click(Playback.bar().findViewById(R.id.music_play_view_cover));
        assertTrue(Pages.texts(Pages.page(R.id.music_id_play_layout)).contains("Night Lights"));
    }
}
