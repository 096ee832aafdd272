package com.evrotia.go.music.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.listmusic.view.GLMusicDetailListItemView;
import com.evrotia.go.music.mainmusic.view.GLMusicSongsItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * A song marked as a favourite from its menu shows in the favourites playlist, and leaves it when
 * un-marked there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FavouriteTest {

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
    public void songMenuMarksAFavourite() throws Exception {
        Pages.swipeToNextList();
        Pages.swipeToNextList();
        View row = Pages.findText(MusicGlobals.getScrollSpace(), "Morning Drive");
        while (!(row instanceof GLMusicSongsItemView)) {
            row = (View) row.getParent();
        }
        Pages.click(row.findViewById(R.id.music_songs_item_more));
        Pages.clickText(Pages.page(R.id.music_id_menu), "Add to favourites");

        Pages.swipeToPreviousList();
        Pages.clickText(MusicGlobals.getScrollSpace(), "My Favorites");
        GLView favourites = Pages.page(R.id.music_id_common_playlist_layout);
        assertTrue(Pages.texts(favourites).toString(), Pages.texts(favourites).contains("Morning Drive"));
        assertFalse(Pages.texts(favourites).contains("Night Lights"));

        row = Pages.findText(favourites, "Morning Drive");
        while (!(row instanceof GLMusicDetailListItemView)) {
            row = (View) row.getParent();
        }
        Pages.click(row.findViewById(R.id.music_common_list_item_more));
        Pages.clickText(Pages.page(R.id.music_id_menu), "Remove from favourites");
        assertFalse(Pages.texts(favourites).contains("Morning Drive"));
    }
}
