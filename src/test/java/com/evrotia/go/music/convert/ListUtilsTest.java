package com.evrotia.go.music.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrotia.go.music.info.MusicFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * A recent list shows a song played several times once, where it first appears, even when the
 * entries are separate copies and one of them carries a fixed name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListUtilsTest {

    @Test
    public void eachSongOnceAtItsFirstPlace() {
        MusicFileInfo night = song("Night Lights");
        MusicFileInfo morning = song("Morning Drive");
        MusicFileInfo nightAgain = song("Night Lights");
        nightAgain.setmFixName("Night Lights (fixed)");
        MusicFileInfo rain = song("Slow Rain");

        List<MusicFileInfo> distinct = ListUtils.distinctElements(
                Arrays.asList(night, morning, nightAgain, rain, morning));
        assertEquals(3, distinct.size());
        assertSame(night, distinct.get(0));
        assertSame(morning, distinct.get(1));
        assertSame(rain, distinct.get(2));
    }

    private static MusicFileInfo song(String title) {
        MusicFileInfo song = new MusicFileInfo();
        song.setMusicName(title);
        song.setMusicPath("/sdcard/Music/" + title + ".mp3");
        return song;
    }
}
