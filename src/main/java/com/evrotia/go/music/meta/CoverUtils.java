package com.evrotia.go.music.meta;

import android.text.TextUtils;

import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.settings.AppConfig.StoragePaths;

import java.io.File;

/**
 * Where the app keeps the cover art of the songs in its own folders.
 */
public class CoverUtils {

    /**
     * Cover files are named without an extension, like the ones DownloadManager writes:
     * downloaded songs get "realName_artistName" in the download folder, and songs in the audio
     * folder get their file name without extension there.
     */
    public static class ImagePathResolver {

        /**
         * The folder the song file is in, or null for an empty path.
         */
        public static String getDirName(String musicPath) {
            if (TextUtils.isEmpty(musicPath)) {
                return null;
            }
            return new File(musicPath).getParent();
        }

        public static String getAudioCoverPath(String musicPath) {
            if (TextUtils.isEmpty(musicPath)) {
                return null;
            }
            String name = new File(musicPath).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            return StoragePaths.audioDir + File.separator + name;
        }

        public static String getDownloadCoverPath(MusicFileInfo info, String musicPath) {
            if (info == null) {
                return null;
            }
            return StoragePaths.downloadDir + File.separator + info.getMusicRealName() + "_"
                    + info.getArtistInfo().getArtistName();
        }

        /**
         * The cover that belongs to the song: the download cover for a song in the download
         * folder, else the audio-folder cover. Null only for an empty path.
         */
        public static String getImagePath(MusicFileInfo info, String musicPath) {
            if (TextUtils.isEmpty(musicPath)) {
                return null;
            }
            if (TextUtils.equals(StoragePaths.downloadDir, getDirName(musicPath))) {
                return getDownloadCoverPath(info, musicPath);
            }
            return getAudioCoverPath(musicPath);
        }
    }
}
