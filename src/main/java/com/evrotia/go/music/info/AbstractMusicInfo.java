package com.evrotia.go.music.info;

/**
 * Shared base for online music entries. Only position, name and type (count) can be read back; the
 * other fields are set-only.
 */
public abstract class AbstractMusicInfo {
    /**
     * -1 means no position assigned; subclasses may write it directly.
     */
    protected int position = -1;

    private String name;
    private String artist;
    private int duration;
    private int count;
    private String path;
    private String url;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The parser keeps the JSON "type" of a category or list in count.
     */
    public int getType() {
        return count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
