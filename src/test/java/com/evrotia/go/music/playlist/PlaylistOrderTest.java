package com.evrotia.go.music.playlist;

import static org.junit.Assert.assertEquals;

import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How lists are sorted in place: songs by title from A to Z whatever the case, untitled ones
 * last; playlists by when they were made or by the order the user saved, ties keeping their
 * places.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistOrderTest {

    @Test
    public void songsGoByTitleWhateverTheCase() {
        List<MusicFileInfo> songs = new ArrayList<MusicFileInfo>();
        for (String title : new String[]{"night Lights", null, "Slow Rain", "morning Drive", "Autumn"}) {
            MusicFileInfo song = new MusicFileInfo();
            song.setMusicName(title);
            songs.add(song);
        }
        PlaylistOrder.applyPlayMode(songs);
        List<String> titles = new ArrayList<String>();
        for (MusicFileInfo song : songs) {
            titles.add(song.getTitle());
        }
        assertEquals(Arrays.asList("Autumn", "morning Drive", "night Lights", "Slow Rain", null), titles);
    }

    @Test
    public void playlistsGoByCreationOrSavedOrder() {
        List<MusicPlayListInfo> lists = Arrays.asList(
                playlist("Road", 300, 2), playlist("Gym", 100, 3), playlist("Chill", 300, 1), playlist("Party", 200, 0));
        PlaylistOrder.applyPlayModeById(PlaylistOrder.MODE_INSTALLED_TIME, lists);
        assertEquals(Arrays.asList("Gym", "Party", "Road", "Chill"), names(lists));
        PlaylistOrder.applyPlayModeById(PlaylistOrder.MODE_SAVED_ORDER, lists);
        assertEquals(Arrays.asList("Party", "Chill", "Road", "Gym"), names(lists));
    }

    private static MusicPlayListInfo playlist(String name, long created, int order) {
        MusicPlayListInfo list = new MusicPlayListInfo();
        list.setPlayListName(name);
        list.setPlayListCreateTime(created);
        list.setPlayListOrder(order);
        return list;
    }

    private static List<String> names(List<MusicPlayListInfo> lists) {
        List<String> names = new ArrayList<String>();
        for (MusicPlayListInfo list : lists) {
            names.add(list.getPlayListName());
        }
        return names;
    }
}
