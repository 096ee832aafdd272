package com.evrotia.go.music.search.index;

import static org.junit.Assert.assertEquals;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a search query finds: the start of a word of the title or artist, in any case, running on
 * across spaces; Chinese text by its characters, its pinyin or the initials of its pinyin; and
 * the right songs again when the query is typed on, changed or shortened.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicIndexTest {

    private final MusicIndex index = new MusicIndex();

    @Before
    public void library() throws InterruptedException {
        // The app's start loads the library on a background thread, clearing the favourites; the
        // songs go in after that.
        long deadline = System.currentTimeMillis() + 10000;
        while (!MusicDataManager.getInstance().isLoaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        List<MusicFileInfo> songs = MusicDataManager.getInstance().getFavoriteSongs();
        songs.clear();
        songs.add(song("Night Lights", "The Beams"));
        songs.add(song("Morning Drive", "Road Crew"));
        songs.add(song("晴天", "周杰伦"));
        index.onItemsChanged(null);
        index.reset();
    }

    @Test
    public void latinTextMatchesFromTheStartOfAWord() {
        assertEquals(Arrays.asList("Night Lights"), find("NIGHTLIGHTS"));
        assertEquals(Arrays.asList("Night Lights"), find("night li"));
        assertEquals(Arrays.asList("Morning Drive"), find("crew"));
        // Not from inside a word, and not by the initials of Latin words.
        assertEquals(Arrays.asList(), find("ight"));
        assertEquals(Arrays.asList(), find("nl"));
    }

    @Test
    public void chineseTextMatchesByPinyin() {
        assertEquals(Arrays.asList("晴天"), find("qingtian"));
        assertEquals(Arrays.asList("晴天"), find("qt"));
        assertEquals(Arrays.asList("晴天"), find("tian"));
        assertEquals(Arrays.asList("晴天"), find("晴天"));
        assertEquals(Arrays.asList("晴天"), find("zjl"));
        assertEquals(Arrays.asList("晴天"), find("zhoujie"));
        assertEquals(Arrays.asList(), find("qingt ianx"));
    }

    @Test
    public void typingOnChangingAndShorteningTheQuery() {
        assertEquals(Arrays.asList("Night Lights"), find("ni"));
        assertEquals(Arrays.asList(), find("nim"));
        assertEquals(Arrays.asList("Night Lights"), find("nig"));
        assertEquals(Arrays.asList("Night Lights"), find("n"));
        assertEquals(Arrays.asList("Morning Drive"), find("mo"));
        assertEquals(Arrays.asList("Night Lights", "晴天"), find("t"));
        assertEquals(Arrays.asList("晴天"), find("ti"));
        assertEquals(Arrays.asList("Night Lights"), find("Th"));
    }

    private List<String> find(String query) {
        List<String> names = new ArrayList<String>();
        for (MusicFileInfo song : index.search(query)) {
            names.add(song.getMusicName());
        }
        return names;
    }

    private static MusicFileInfo song(String title, String artist) {
        MusicFileInfo song = new MusicFileInfo();
        song.setMusicName(title);
        song.setMusicPath("/sdcard/Music/" + title + ".mp3");
        MusicArtistInfo artistInfo = new MusicArtistInfo();
        artistInfo.setArtistName(artist);
        song.setArtistInfo(artistInfo);
        song.initSearchItem();
        return song;
    }
}
