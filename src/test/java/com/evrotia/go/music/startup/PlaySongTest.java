package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.view.GLMusicMenuContainer;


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
 * the player page on that song, whose seek bar moves the song to the tapped place and follows it,
 * and whose favourite switch marks the song and unmarks it.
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
        GLView player = Pages.page(R.id.music_id_play_layout);
        assertTrue(Pages.texts(player).contains("Night Lights"));

        // A tap in the middle of the seek bar: the 12 s song goes on from 0:06.
        SeekBar seek = Pages.find(player, SeekBar.class);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, seek.getWidth() / 2f, seek.getHeight() / 2f, 0);
            seek.dispatchTouchEvent(event);
            event.recycle();
        }
        AppStart.settle();
        assertEquals(6, client.getPosition() / 1000);
        assertTrue(Pages.texts(player).toString(), Pages.texts(player).contains("0:06 / 0:12"));
        Playback.idle(2);
        assertTrue(Pages.texts(player).toString(), Pages.texts(player).contains("0:08 / 0:12"));
        assertEquals(8, seek.getProgress() / 1000);

        // The favourite switch is on the screen, below the controls.
        assertTrue(Pages.texts(player).toString(), Pages.texts(player).contains("Add to favourites"));
        Pages.clickText(player, "Add to favourites");
        assertTrue(Pages.texts(player).contains("Remove from favourites"));
        assertTrue(GLMusicMenuContainer.isFavorite(Playback.queue().get(client.getPlayingIndex())));

        // A second tap unmarks it; the removal runs in the background, and the switch follows it.
        Pages.clickText(player, "Remove from favourites");
        MusicFileInfo song = Playback.queue().get(client.getPlayingIndex());
        Screens.waitFor("the removal", () -> !GLMusicMenuContainer.isFavorite(song));
        assertFalse(GLMusicMenuContainer.isFavorite(song));
        assertTrue(Pages.texts(player).toString(), Pages.texts(player).contains("Add to favourites"));
    }
}
