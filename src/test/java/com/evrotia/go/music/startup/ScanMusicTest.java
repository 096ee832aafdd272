package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import android.widget.TextView;

import com.go.gl.view.GLView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.ScanMusicActivity;
import com.evrotia.go.music.data.MusicDataManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * A scan from the side menu finds the music in a folder of the phone's storage.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanMusicTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void scanAddsTheStoragesNewSong() throws Exception {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        MusicHost.install(folder);
        AppStart.fromLauncher();
        File summer = new File(Environment.getExternalStorageDirectory(), "Summer/Beach Day.wav");
        summer.getParentFile().mkdirs();
        StartFromLauncherTest.writeWav(summer, 15, null, null);

        GLView main = Pages.page(R.id.music_id_main);
        Pages.click(main.findViewById(R.id.music_tab_left_icon));
        Pages.click(main.findViewById(R.id.music_drawer_item_scan));
        final ScanMusicActivity scan = Screens.openStarted(ScanMusicActivity.class);
        Screens.waitFor("the scan's end", () -> ((TextView) scan.findViewById(R.id.scan_tv_progress))
                .getText().toString().equals("100%"));

        assertEquals("Done. New songs found: 1",
                ((TextView) scan.findViewById(R.id.scan_tv_state)).getText().toString());
        assertNotNull(MusicDataManager.getInstance().getSongPathMap().get(summer.getAbsolutePath()));
    }
}
