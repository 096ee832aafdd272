/*
 * Carries one song's lyric data (title, artist, album, lyric text, cover URL and a URL), and every
 * field starts as null.
 */
package com.evrotia.go.music.info;

public class MusicLyricInfo {
    private String title;
    private String artist;
    private String album;
    private String lyrics;
    private String coverUrl;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * The URL is the only field with a getter; all the others are set-only.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

}
