package com.evrotia.go.music.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The song fix reads "artist - title" out of a song's title, or out of its file name when the
 * title is only a track number, and leaves a title with nothing to fix alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicTitleParserTest {

    @Test
    public void leadingTrackNumbersAndDashesAreStripped() {
        assertArrayEquals(new String[]{"Night Lights", "The Beams"},
                MusicTitleParser.getTitleArtist(song("01. The Beams - Night Lights", "Road Trip", "")));
        // Each pass strips one prefix; with no dash left the artist comes from the tag.
        assertArrayEquals(new String[]{"Night Lights", "The Beams"},
                MusicTitleParser.getTitleArtist(song("1. 02 - Night Lights", "Road Trip", "The Beams")));
    }

    @Test
    public void trackTitleIsReadFromTheFileName() {
        MusicFileInfo info = song("Track 03", "Road Trip", "");
        info.setMusicPath("/sdcard/Music/The Beams - Slow Rain.mp3");
        assertArrayEquals(new String[]{"Slow Rain", "The Beams"}, MusicTitleParser.getTitleArtist(info));

        info.setMusicPath("/sdcard/Music/track03.mp3");
        assertNull(MusicTitleParser.getTitleArtist(info));
    }

    @Test
    public void titleWithNothingToFixIsLeftAlone() {
        assertNull(MusicTitleParser.getTitleArtist(song("Morning Drive", "Road Trip", "The Beams")));
        // A missing or meaningless album keeps the stored title and artist instead.
        assertArrayEquals(new String[]{"Morning Drive", "The Beams"},
                MusicTitleParser.getTitleArtist(song("Morning Drive", "Unknown album", "The Beams")));
        assertArrayEquals(new String[]{"Morning Drive", ""},
                MusicTitleParser.getTitleArtist(song("Morning Drive", null, null)));
    }

    private static MusicFileInfo song(String title, String album, String artist) {
        MusicFileInfo info = new MusicFileInfo();
        info.setMusicName(title);
        info.setMusicPath("/sdcard/Music/" + title + ".mp3");
        MusicAlbumInfo albumInfo = new MusicAlbumInfo();
        albumInfo.setAlbumName(album);
        info.setAlbumInfo(albumInfo);
        MusicArtistInfo artistInfo = new MusicArtistInfo();
        artistInfo.setArtistName(artist);
        info.setArtistInfo(artistInfo);
        return info;
    }
}
