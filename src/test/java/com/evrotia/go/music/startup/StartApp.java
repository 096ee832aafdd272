package com.evrotia.go.music.startup;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The README's start command: runs the app under Robolectric from its launcher, with the media
 * store listing the audio files of the folder given as -Dmusic.dir (none: an empty library), and
 * prints the texts the screen in front shows, each after its view id.
 *
 * <pre>mvn -B -q test -Dtest=StartApp -Dmusic.dir=/path/to/music</pre>
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("music.dir");
        MusicHost.install(dir == null || dir.isEmpty() ? null : new File(dir));
        Activity front = AppStart.fromLauncher();
        StringBuilder out = new StringBuilder();
        out.append("Screen: ").append(front.getClass().getName()).append('\n');
        for (ScreenTexts.Line line : ScreenTexts.of(front.getWindow().getDecorView())) {
            out.append(line).append('\n');
        }
        System.out.print(out);
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }
}
