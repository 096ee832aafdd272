/*
 * Mutable holder for one int index, which defaults to zero.
 */
package com.evrotia.go.music.info;

public class MusicIndexInfo {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
