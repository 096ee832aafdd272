/*
 * Online music entry that owns a list of child lists, empty from construction.
 */
package com.evrotia.go.music.info;

import java.util.ArrayList;
import java.util.List;

public class MusicOnLineGroupInfo extends AbstractMusicInfo {
    private List<MusicOnLineListInfo> groups;

    public MusicOnLineGroupInfo() {
        groups = new ArrayList<>();
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<MusicOnLineListInfo> getGroups() {
        return groups;
    }

}
