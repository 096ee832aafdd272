package com.evrotia.go.music.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicPlayItemInfo;
import com.evrotia.go.music.listmusic.view.GLMusicDetailListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/**
 * Playlists from the main screen: creating, renaming, filling, emptying and deleting one on the
 * playlist pages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlaylistPagesTest {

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
    public void createRenameFillAndDeleteAPlaylist() throws Exception {
        Pages.swipeToNextList();
        Pages.clickText(MusicGlobals.getScrollSpace(), "Manage playlists");
        GLView playlists = Pages.page(R.id.music_id_playlist_layout);

        Pages.click(playlists.findViewById(R.id.music_tab_right_icon));
        typeAndConfirm(ShadowDialog.getLatestDialog(), "Road songs", R.id.dialog_ok_button);
        assertTrue(Pages.texts(playlists).toString(), Pages.texts(playlists).contains("Road songs"));

        Pages.longClickText(playlists, "Road songs");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppStart.settle();
        typeAndConfirm(ShadowDialog.getLatestDialog(), "Night drive", R.id.dialog_ok_button);
        assertTrue(Pages.texts(playlists).contains("Night drive"));
        assertFalse(Pages.texts(playlists).contains("Road songs"));

        Pages.clickText(playlists, "Night drive");
        GLView songs = Pages.page(R.id.music_id_common_playlist_layout);
        Pages.click(songs.findViewById(R.id.music_tab_right_icon));
        GLView picker = Pages.page(R.id.music_id_playlist_add_layout);
        Pages.clickText(picker, "Night Lights");
        Pages.click(picker.findViewById(R.id.music_playlist_add_confirm));
        assertTrue(Pages.texts(songs).toString(), Pages.texts(songs).contains("Night Lights"));
        assertFalse(Pages.texts(songs).contains("Morning Drive"));
        assertTrue(Pages.texts(playlists).toString(), Pages.texts(playlists).contains("1 songs"));

        // Taken out again from its menu: it leaves the page, the count and the database.
        View row = Pages.findText(songs, "Night Lights");
        while (!(row instanceof GLMusicDetailListItemView)) {
            row = (View) row.getParent();
        }
        Pages.click(row.findViewById(R.id.music_common_list_item_more));
        Pages.clickText(Pages.page(R.id.music_id_menu), "Remove from playlist");
        assertFalse(Pages.texts(songs).contains("Night Lights"));
        assertFalse(Pages.texts(playlists).contains("1 songs"));
        for (MusicPlayItemInfo ref : MusicDataProvider.getInstance().getAllPlayListRefs()) {
            assertFalse(ref.getPath(), ref.getPath().endsWith("track02.wav"));
        }
        Pages.click(songs.findViewById(R.id.music_tab_left_icon));

        Pages.longClickText(playlists, "Night drive");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppStart.settle();
        Pages.click(ShadowDialog.getLatestDialog().findViewById(R.id.remove_tip_tv_sure));
        assertFalse(Pages.texts(playlists).contains("Night drive"));
    }

    private static void typeAndConfirm(Dialog dialog, String text, int okId) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.edit_input_edittext)).setText(text);
        Pages.click(dialog.findViewById(okId));
    }
}
