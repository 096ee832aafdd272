package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.listmusic.view.GLMusicPlayingListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/**
 * The play queue page, opened from the play bar after a song was tapped in the song list, lists
 * the queue and plays the song tapped in it, marking the playing song as songs change; a row's
 * remove control takes the playing song out of the queue, and the next one plays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueuePageTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void startWithTwoSongs() throws Exception {
        Pages.startWithTwoSongs(temp);
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void queuePageListsAndPlaysTheQueue() throws Exception {
        Pages.swipeToNextList();
        Pages.swipeToNextList();
        Pages.clickText(MusicGlobals.getScrollSpace(), "Night Lights");

        Pages.click(Pages.page(R.id.music_id_main).findViewById(R.id.main_main_operator_playlist_btn));
        GLView queue = Pages.page(R.id.music_id_playing_list_layout);
        assertTrue(Pages.texts(queue).containsAll(Arrays.asList("Morning Drive", "Night Lights")));
        assertMarked(queue, "Night Lights", "Morning Drive");
        Pages.clickText(queue, "Morning Drive");
        assertTrue(MusicGlobals.getSecondaryHelper().getPlayingPath().endsWith("Morning Drive.wav"));
        assertMarked(queue, "Morning Drive", "Night Lights");
        // Morning Drive (11 s) ends and Night Lights follows.
        Playback.idle(12);
        assertMarked(queue, "Night Lights", "Morning Drive");
        Pages.clickText(queue, "Morning Drive");

        View row = Pages.findText(queue, "Morning Drive");
        while (!(row instanceof GLMusicPlayingListItemView)) {
            row = (View) row.getParent();
        }
        Pages.click(row.findViewById(R.id.music_playing_list_item_remove));
        assertFalse(Pages.texts(queue).toString(), Pages.texts(queue).contains("Morning Drive"));
        assertTrue(Pages.texts(queue).contains("Night Lights"));
        assertTrue(MusicGlobals.getSecondaryHelper().getPlayingPath().endsWith("track02.wav"));
    }

    /** The playing song's row is in the highlight colour, the other in the plain one. */
    private static void assertMarked(GLView queue, String playing, String other) {
        assertEquals(playing, queue.getResources().getColor(R.color.music_title_color_style_a),
                ((TextView) Pages.findText(queue, playing)).getCurrentTextColor());
        assertEquals(other, queue.getResources().getColor(R.color.music_title_color_style_b),
                ((TextView) Pages.findText(queue, other)).getCurrentTextColor());
    }
}
