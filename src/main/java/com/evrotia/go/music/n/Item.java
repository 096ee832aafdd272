package com.evrotia.go.music.n;

/**
 * Sorted by priority level (PlaylistOrder mode 5).
 */
public interface Item {
    int getPriorityLv();
}
