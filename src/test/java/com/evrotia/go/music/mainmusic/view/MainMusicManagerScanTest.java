package com.evrotia.go.music.mainmusic.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.host.HostMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Which files a scan of the storage hands to the media scanner: audio files by their extension,
 * in the folders under the storage and their subfolders down to ten levels, but not in hidden
 * folders or below a folder holding a .nomedia file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainMusicManagerScanTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Set<String> scanned = new TreeSet<String>();

    @Test
    public void scanHandsOverTheAudioFilesOfVisibleFolders() throws Exception {
        File storage = temp.newFolder("storage").getCanonicalFile();
        String deep = "Deep/1/2/3/4/5/6/7/8/9/";
        for (String path : new String[]{"Road Trip/a.mp3", "Road Trip/b.wav", "Road Trip/c.mid", "Road Trip/d.wma",
                "Road Trip/e.m4a", "Road Trip/f.ogg", "Road Trip/g.aac", "Road Trip/Loud.MP3", "Road Trip/notes.txt", "Road Trip/cover.jpg",
                "Road Trip/Live/h.mp3", "Road Trip/.thumbs/i.mp3", ".cache/j.mp3", "Podcasts/.nomedia",
                "Podcasts/talk.mp3", "Podcasts/Old/old.mp3", deep + "nine.mp3", deep + "10/ten.mp3"}) {
            File file = new File(storage, path);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RecordingMediaStore());
        MusicGlobals.initialize(RuntimeEnvironment.getApplication());

        MainMusicManager.getInstance().scanDirectory(storage.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> expected = new TreeSet<String>();
        for (String path : new String[]{"Road Trip/a.mp3", "Road Trip/b.wav", "Road Trip/c.mid", "Road Trip/d.wma",
                "Road Trip/e.m4a", "Road Trip/f.ogg", "Road Trip/g.aac", "Road Trip/Loud.MP3", "Road Trip/Live/h.mp3", deep + "nine.mp3"}) {
            expected.add(new File(storage, path).getPath());
        }
        long deadline = System.currentTimeMillis() + 10000;
        while (scannedCount() < expected.size() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        synchronized (scanned) {
            assertEquals(expected, scanned);
        }
    }

    private int scannedCount() {
        synchronized (scanned) {
            return scanned.size();
        }
    }

    /** The device's media store, noting each file the media scanner is asked about. */
    private class RecordingMediaStore extends HostMediaStore {

        RecordingMediaStore() {
            super(null);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("scan_file".equals(method)) {
                synchronized (scanned) {
                    scanned.add(arg);
                }
            }
            return super.call(method, arg, extras);
        }
    }
}
