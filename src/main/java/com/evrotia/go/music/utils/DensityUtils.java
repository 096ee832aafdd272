package com.evrotia.go.music.utils;

/**
 * The name some callers use for DisplayUtils2: dpToPx is DisplayUtils2's own.
 */
public class DensityUtils extends DisplayUtils2 {
}
