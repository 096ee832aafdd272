/*
 * Wraps an int id that is fixed at construction and has no setter.
 */
package com.evrotia.go.music.info;

public class MusicIdHolder {
	private int value;
    
    public int getValue() {
        return value;
    }

    public MusicIdHolder(final int initialValue) {
        this.value = initialValue;
    }
}
