package com.evrotia.go.music.n;

/**
 * Sorted by title (PlaylistOrder mode 0).
 */
public interface TitleSortable {
    String getTitle();
}
