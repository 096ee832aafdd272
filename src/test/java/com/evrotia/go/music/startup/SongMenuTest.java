package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.GLMusicAddMusicToPlayListActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicSongsItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/**
 * The song menu of the song list: queueing a song next, adding it to a playlist made on the spot,
 * editing its tags and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SongMenuTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File folder;

    @Before
    public void startOnTheSongList() throws Exception {
        folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        StartFromLauncherTest.writeWav(new File(folder, "track02.wav"), 12, "Night Lights", "The Beams");
        MusicHost.install(folder);
        // The songs lie on shared storage, which the app deletes from only while it is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart.fromLauncher();
        Pages.swipeToNextList();
        Pages.swipeToNextList();
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void menuQueuesEditsAndDeletesTheSong() throws Exception {
        GLView menu = openMenu("Night Lights");
        assertTrue(Pages.texts(menu).containsAll(java.util.Arrays.asList("Night Lights", "Play next",
                "Add to playlist", "Add to favourites", "Edit tags", "Share", "Delete")));
        Pages.clickText(menu, "Play next");
        List<MusicFileInfo> queue = MusicDataManager.getInstance().getPlayQueue();
        assertEquals("Night Lights", queue.get(queue.size() - 1).getMusicName());

        Pages.clickText(openMenu("Night Lights"), "Add to playlist");
        GLMusicAddMusicToPlayListActivity add = Screens.openStarted(GLMusicAddMusicToPlayListActivity.class);
        Pages.click(add.findViewById(R.id.music_tab_right_icon));
        Pages.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_button));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Pages.click(add.findViewById(R.id.music_tab_right_icon));
        Dialog create = ShadowDialog.getLatestDialog();
        assertTrue(Pages.texts(create.getWindow().getDecorView()).contains("New playlist"));
        Pages.click(create.findViewById(R.id.dialog_ok_button));
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.edit_input_edittext)).setText("Sky Mix");
        Pages.click(create.findViewById(R.id.dialog_ok_button));
        assertFalse(create.isShowing());
        Pages.clickText(add.getWindow().getDecorView(), "Sky Mix");
        assertTrue(add.isFinishing());
        boolean added = false;
        for (MusicPlayListInfo playlist : MusicDataManager.getInstance().getUserPlayLists()) {
            if (playlist.getPlayListName().equals("Sky Mix")) {
                assertEquals("Night Lights", MusicDataManager.getInstance().getPlayListSongsMap()
                        .get(playlist.getPlayListId()).get(0).getMusicName());
                added = true;
            }
        }
        assertTrue(added);

        Pages.clickText(openMenu("Morning Drive"), "Edit tags");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_music_title_ed)).setText("Sunrise Drive");
        Pages.click(edit.findViewById(R.id.edit_update_btn));
        List<String> songs = Pages.texts(MusicGlobals.getScrollSpace());
        assertTrue(songs.toString(), songs.contains("Sunrise Drive"));
        assertFalse(songs.contains("Morning Drive"));

        Pages.clickText(openMenu("Night Lights"), "Delete");
        Pages.click(ShadowDialog.getLatestDialog().findViewById(R.id.remove_tip_tv_sure));
        assertFalse(Pages.texts(MusicGlobals.getScrollSpace()).contains("Night Lights"));
        assertFalse(new File(folder, "track02.wav").exists());
        assertTrue(new File(folder, "Morning Drive.wav").exists());
    }

    private static GLView openMenu(String song) throws InterruptedException {
        View row = Pages.findText(MusicGlobals.getScrollSpace(), song);
        while (!(row instanceof GLMusicSongsItemView)) {
            row = (View) row.getParent();
        }
        Pages.click(row.findViewById(R.id.music_songs_item_more));
        return Pages.page(R.id.music_id_menu);
    }
}
