package com.evrotia.go.music.n;

/**
 * Sorted by how often (PlaylistOrder mode 2) and how lately (mode 3) it was used.
 */
public interface InvokeCountSortable {
    int getInvokeCount();

    long getLastInvokeTime();
}
