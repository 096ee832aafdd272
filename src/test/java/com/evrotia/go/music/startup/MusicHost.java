package com.evrotia.go.music.startup;

import android.database.Cursor;
import android.provider.MediaStore;

import com.evrotia.go.music.host.AudioFileInfo;
import com.evrotia.go.music.host.HostMediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device side of a start: the media store lists the audio files of a folder, the media
 * player knows each file's duration, read from the file, and binding to a service of the app
 * creates that service. Must run before the application is
 * created (the test class asks for a lazily created application), since the app reads the media
 * store while it starts.
 */
final class MusicHost {

    private MusicHost() {
    }

    static HostMediaStore install(File musicFolder) {
        // Robolectric would put its own empty media provider in place when it creates the app.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
        // As on a device, binding to the app's own service creates it and hands out its binder.
        System.setProperty("robolectric.bindRealServices", "true");
        HostMediaStore store = new HostMediaStore(musicFolder);
        ShadowContentResolver.registerProviderInternal(HostMediaStore.AUTHORITY, store);

        Cursor cursor = store.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, null);
        while (cursor.moveToNext()) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(cursor.getInt(2), 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(1)), info);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getLong(0)), info);
        }
        cursor.close();

        // The app opens local files itself and hands the player a file descriptor: the duration
        // is read through that descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = "fd:" + System.identityHashCode(fd) + "@" + offset;
            long duration;
            try {
                duration = AudioFileInfo.readDurationMs(new FileInputStream(fd).getChannel());
            } catch (IOException e) {
                duration = -1;
            }
            if (duration >= 0) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key),
                        new ShadowMediaPlayer.MediaInfo((int) duration, 0));
            }
            return key;
        });
        return store;
    }

    static void uninstall() {
        System.clearProperty("robolectric.installFakeMediaProvider");
        System.clearProperty("robolectric.bindRealServices");
    }
}
