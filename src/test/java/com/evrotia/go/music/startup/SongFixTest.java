package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.dialog.SongFixDialog;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.service.SongFixService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.List;

/**
 * A song whose title is its file name "artist - title" is repaired by the automatic song fix,
 * which the main screen offers in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SongFixTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void songNamedArtistDashTitleIsRepaired() throws Exception {
        File folder = temp.newFolder("Road Trip");
        File song = new File(folder, "The Beams - Night Lights.wav");
        StartFromLauncherTest.writeWav(song, 12, null, null);
        MusicHost.install(folder);
        // The app's process is up and has read the library (after a boot, say) when the user
        // opens it; the main screen then asks for the repair a little later.
        final Application app = RuntimeEnvironment.getApplication();
        Screens.waitFor("the library", () -> MusicDataManager.getInstance().isLoaded());
        Activity main = AppStart.fromLauncher();

        Screens.waitFor("the repair request", () -> startedService(app) != null);
        Intent request = startedService(app);
        assertEquals(1, request.getIntExtra("SONGFIX_TYPE", 0));
        SongFixService service = Robolectric.buildService(SongFixService.class, request).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SongFixService.class),
                service.onBind(request));
        service.onStartCommand(request, 0, 1);

        // The first time, the main screen shows the repair dialog.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertTrue(ask.getBooleanExtra("song_fix_dialog", false));
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, ask);
        AppStart.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SongFixDialog);
        Pages.click(dialog.findViewById(R.id.songfix_btn_correct_tags));
        final MusicFileInfo info = MusicDataManager.getInstance().getSongPathMap().get(song.getAbsolutePath());
        Screens.waitFor("the repair", () -> "Night Lights".equals(info.getMusicName()));

        assertEquals("The Beams", info.getArtist());
        // The song list shows the new title.
        Pages.swipeToNextList();
        Pages.swipeToNextList();
        List<String> songs = Pages.texts(MusicGlobals.getScrollSpace());
        assertTrue(songs.toString(), songs.contains("Night Lights"));
    }

    private static Intent startedService(Application app) {
        Intent intent = shadowOf(app).peekNextStartedService();
        while (intent != null && !SongFixService.class.getName().equals(intent.getComponent().getClassName())) {
            shadowOf(app).getNextStartedService();
            intent = shadowOf(app).peekNextStartedService();
        }
        return intent;
    }
}
