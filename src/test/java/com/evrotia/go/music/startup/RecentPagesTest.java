package com.evrotia.go.music.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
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

import java.time.Duration;
import java.util.Arrays;

/**
 * A song played for 10 s from the song list shows on the recently played page, and the recently
 * added page lists the library; both open from the cards of the recent list.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentPagesTest {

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
    public void playedSongShowsInRecentlyPlayedAndAllInRecentlyAdded() throws Exception {
        GLView lists = MusicGlobals.getScrollSpace();
        Pages.swipeToNextList();
        Pages.swipeToNextList();
        Pages.clickText(lists, "Night Lights");
        // A song counts as played after 10 s of playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppStart.settle();

        Pages.swipeToPreviousList();
        Pages.swipeToPreviousList();
        Pages.clickText(lists, MusicGlobals.getAppContext().getString(R.string.music_recently_played));
        GLView played = Pages.page(R.id.music_id_recently_played_layout);
        assertTrue(Pages.texts(played).toString(), Pages.texts(played).contains("Night Lights"));
        assertFalse(Pages.texts(played).contains("Morning Drive"));
        Pages.click(played.findViewById(R.id.music_tab_left_icon));

        Pages.clickText(lists, MusicGlobals.getAppContext().getString(R.string.music_recently_added));
        GLView added = Pages.page(R.id.music_id_recently_added_layout);
        assertTrue(Pages.texts(added).containsAll(Arrays.asList("Morning Drive", "Night Lights")));
    }
}
