/*
 * Online music entry that owns a list of items, empty from construction.
 */
package com.evrotia.go.music.info;

import java.util.ArrayList;
import java.util.List;

public class MusicOnLineListInfo extends AbstractMusicInfo {
    private List<MusicOnLineInfo> items;

    public MusicOnLineListInfo() {
        items = new ArrayList<>();
    }

    /**
     * Callers fill the list through this live reference.
     */
    public List<MusicOnLineInfo> getItems() {
        return items;
    }
}
