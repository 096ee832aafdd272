package com.evrotia.go.music.database;

/**
 * Makes the ids of new playlists: the current time in milliseconds, raised past the last id made
 * in this process, so two lists created in the same millisecond still get different ids.
 */
public class DatabaseIdGenerator {

    private static long lastId;

    public static synchronized long nextId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }
}
