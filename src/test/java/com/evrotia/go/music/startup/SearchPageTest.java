package com.evrotia.go.music.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.go.gl.view.GLView;
import com.evrotia.go.music.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * The search page, opened from the main screen's search button, finds songs by a word of the
 * title.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchPageTest {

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
    public void searchFindsSongsByAWordOfTheTitle() throws Exception {
        Pages.click(Pages.page(R.id.music_id_main).findViewById(R.id.music_tab_right_icon));
        GLView search = Pages.page(R.id.music_id_search);
        EditText field = Pages.find(search, EditText.class);
        field.setText("lights");
        AppStart.settle();
        List<String> found = Pages.texts(search);
        assertTrue(found.toString(), found.contains("Night Lights"));
        assertFalse(found.contains("Morning Drive"));
    }
}
