package com.evrotia.go.music.data.a;

import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.host.HostMediaStore;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.startup.StartFromLauncherTest;
import com.evrotia.go.music.task.AsyncThreads;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Once short songs are asked for, as every later start of the app does, a scan lists the songs
 * under 70 s too, even beside ten longer ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaLibraryTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void scanListsShortSongsOnceAskedFor() throws Exception {
        File folder = temp.newFolder("Road Trip");
        for (int i = 1; i <= 10; i++) {
            StartFromLauncherTest.writeWav(new File(folder, "long" + i + ".wav"), 71, null, null);
        }
        File intro = new File(folder, "Intro.wav");
        StartFromLauncherTest.writeWav(intro, 30, null, null);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new HostMediaStore(folder));
        MusicGlobals.initialize(RuntimeEnvironment.getApplication());
        AsyncThreads.init();

        final List<String> paths = new ArrayList<String>();
        final CountDownLatch loaded = new CountDownLatch(1);
        MediaLibrary library = MediaLibrary.getInstance(RuntimeEnvironment.getApplication());
        library.setAddShortSongs(true);
        library.addListener(3, new MediaLibrary.Listener() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadFinished(List<MusicFileInfo> songs, HashMap<Long, MusicFileInfo> songsById) {
                for (MusicFileInfo song : songs) {
                    paths.add(song.getMusicPath());
                }
                loaded.countDown();
            }
        });
        library.reloadAsync(3);

        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        assertTrue(paths.toString(), paths.size() == 11 && paths.contains(intro.getPath()));
    }
}
