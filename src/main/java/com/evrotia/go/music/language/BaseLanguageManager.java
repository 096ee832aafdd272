package com.evrotia.go.music.language;

/**
 * Base of the language manager: init loads the language catalog and applies the chosen language.
 */
public abstract class BaseLanguageManager {

    public abstract void init();
}
