package com.evrotia.go.music.database;

/**
 * A failed SQLite write, wrapping the exception the database threw.
 */
public class DatabaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
