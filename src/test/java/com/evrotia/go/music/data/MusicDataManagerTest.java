package com.evrotia.go.music.data;

import static org.junit.Assert.assertEquals;

import com.evrotia.go.music.info.MusicFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The song before the first of the queue: none when playing in order, the last one when
 * repeating all; and shuffle in a queue of one song keeps to that song.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDataManagerTest {

    private final MusicDataManager data = MusicDataManager.getInstance();

    @Before
    public void afterTheStartupLoad() throws InterruptedException {
        // The app's start loads the library on a background thread and rebuilds the queue.
        long deadline = System.currentTimeMillis() + 10000;
        while (!data.isLoaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @Test
    public void previousAtTheStartOfTheQueue() {
        data.replaceQueue(songs("Morning Drive", "Night Lights", "Slow Rain"));
        data.setCurrentIndex(0);
        assertEquals(-1, data.getNextPlayIndex(0, -1));
        assertEquals(2, data.getNextPlayIndex(1, -1));
    }

    @Test
    public void shuffleInAQueueOfOneSong() {
        data.replaceQueue(songs("Morning Drive"));
        data.setCurrentIndex(0);
        assertEquals(0, data.getNextPlayIndex(2, 1));
    }

    private static List<MusicFileInfo> songs(String... titles) {
        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
        for (String title : titles) {
            MusicFileInfo song = new MusicFileInfo();
            song.setMusicName(title);
            song.setMusicPath("/sdcard/Music/" + title + ".mp3");
            songs.add(song);
        }
        return songs;
    }
}
