/*
 * Pairs an active-playback flag with a long timestamp, both mutable, defaulting to false and zero.
 */
package com.evrotia.go.music.info;

public class MusicPlayStateInfo {
    private boolean active;
    private long timestamp;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
