package com.evrotia.go.music;

/**
 * The name some callers use for MusicGlobals: getAppContext is MusicGlobals' own.
 */
public class MusicApp extends MusicGlobals {
}
