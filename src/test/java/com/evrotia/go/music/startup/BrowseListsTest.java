package com.evrotia.go.music.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Browsing the library: the main screen swipes through its playlist, song, folder, artist and
 * album lists, and each item opens the page of its songs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrowseListsTest {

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
    public void swipesThroughPlaylistsSongsFoldersArtistsAndAlbums() throws Exception {
        GLView lists = MusicGlobals.getScrollSpace();
        Pages.swipeToNextList();
        assertTrue(Pages.texts(lists).toString(), Pages.texts(lists).contains("My Favorites"));

        Pages.swipeToNextList();
        List<String> songs = Pages.texts(lists);
        assertTrue(songs.toString(), songs.contains("Morning Drive") && songs.contains("Night Lights"));

        Pages.swipeToNextList();
        Pages.clickText(lists, "Road Trip");
        GLView folder = Pages.page(R.id.music_id_folder_sub_listview);
        assertTrue(Pages.texts(folder).toString(), Pages.texts(folder).contains("Night Lights"));
        Pages.click(folder.findViewById(R.id.back_btn));

        Pages.swipeToNextList();
        Pages.clickText(lists, "The Beams");
        GLView artist = Pages.page(R.id.music_id_common_playlist_layout);
        assertTrue(Pages.texts(artist).contains("Night Lights"));
        assertFalse(Pages.texts(artist).contains("Morning Drive"));
        Pages.click(artist.findViewById(R.id.music_tab_left_icon));

        Pages.swipeToNextList();
        Pages.clickText(lists, "Road Trip");
        GLView album = Pages.page(R.id.music_id_common_playlist_layout);
        assertTrue(Pages.texts(album).containsAll(Arrays.asList("Morning Drive", "Night Lights")));
    }
}
