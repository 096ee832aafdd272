package com.evrotia.go.music.n;

/**
 * Sorted by the time it was added (PlaylistOrder mode 1).
 */
public interface InstalledTimeSortable {
    long getInstalledTime();
}
