package com.evrotia.go.music.info;

import java.util.List;

/**
 * The songs of one folder. getList returns the live list, which callers sort and change in
 * place.
 */
public class MusicFolderInfo {

    private String folderName;
    private String folderPath;
    private List<MusicFileInfo> songs;

    public MusicFolderInfo(String folderName, String folderPath, List<MusicFileInfo> songs) {
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.songs = songs;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public List<MusicFileInfo> getList() {
        return songs;
    }
}
