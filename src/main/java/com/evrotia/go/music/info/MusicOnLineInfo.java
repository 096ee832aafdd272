package com.evrotia.go.music.info;

/**
 * A song of the online lists, which is also a download item. The file path, which is also the
 * path the player plays (getMusicPath), is the local copy when there is one, else the server URL
 * the download fetches and the player streams. The state takes DownloadManager's STATE_* values.
 */
public class MusicOnLineInfo extends MusicFileInfo {

    private long id;
    private String musicImageLocalPath;
    private int progress;
    private int state;
    private long updateTime;
    private String copyRightLink;
    /**
     * The "extra" of the server's song entry, which is the reference id the download statistic
     * carries.
     */
    private String musicExtras;
    /**
     * The "source_id" of the server's song entry, which is the ad module the entry loads.
     */
    private int musicSourceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getModuleId() {
        return musicSourceId;
    }

    public void setMusicSourceId(int musicSourceId) {
        this.musicSourceId = musicSourceId;
    }

    public String getReferenceId() {
        return musicExtras;
    }

    public void setMusicExtras(String musicExtras) {
        this.musicExtras = musicExtras;
    }

    public String getMusicArtistName() {
        return getArtist();
    }

    public String getMusicFilePath() {
        return getMusicPath();
    }

    public void setMusicFilePath(String musicFilePath) {
        setMusicPath(musicFilePath);
    }

    public String getMusicImageLocalPath() {
        return musicImageLocalPath;
    }

    public void setMusicImageLocalPath(String musicImageLocalPath) {
        this.musicImageLocalPath = musicImageLocalPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCopyRightLink(String copyRightLink) {
        this.copyRightLink = copyRightLink;
    }
}
