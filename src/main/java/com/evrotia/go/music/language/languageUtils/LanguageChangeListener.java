package com.evrotia.go.music.language.languageUtils;

/**
 * Told the code of the language that has just been applied. Implementers that keep no
 * language-dependent state may leave it out.
 */
public interface LanguageChangeListener {

    default void onLanguageChanged(String languageCode) {
    }
}
