package com.evrotia.go.music.n;

/**
 * Sorted by its saved position (PlaylistOrder mode 4).
 */
public interface MusicPriorityItem {
    int getOrder();
}
