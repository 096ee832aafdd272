/*
 * Wraps a type code and a list of music files, both set-only.
 */
package com.evrotia.go.music.info;

import java.util.List;

public class MusicFileListInfo {
    private int type;
    private List<MusicFileInfo> files;

    public void setType(int type) {
        this.type = type;
    }

    public void setFiles(List<MusicFileInfo> files) {
        this.files = files;
    }

    /**
     * Returns false if the list sizes differ or any element differs; otherwise the answer comes
     * from Object.equals, so only the same instance counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof MusicFileListInfo) {
            MusicFileListInfo tmpFile=(MusicFileListInfo)o;
            if(files.size()!=tmpFile.files.size())
                return false;
            for(int i=0;i<files.size();i++)
                if(!files.get(i).equals(tmpFile.files.get(i)))
                    return false;
        }
        return super.equals(o);
    }
}
