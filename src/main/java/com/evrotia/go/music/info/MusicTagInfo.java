/*
 * Holds tag metadata for a song: title, artist, album, a list of tags and a genre.
 */
package com.evrotia.go.music.info;

import java.util.List;

public class MusicTagInfo {
    private String title;
    private String artist;
    private String album;
    //标签
    private List<String> tags;
    //流派
    private String genre;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Only album and genre can be read back; title, artist and tags are set-only.
     */
    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * The given list reference is stored as it is.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

}
