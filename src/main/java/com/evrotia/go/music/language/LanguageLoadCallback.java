package com.evrotia.go.music.language;

/**
 * Result of an asynchronous language operation.
 */
public interface LanguageLoadCallback<E, R> {

    void onResult(E event, R result);
}
