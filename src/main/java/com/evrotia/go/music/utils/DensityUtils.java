package com.evrotia.go.music.utils;

/**
 * The name some callers use for DisplayUtils: dpToPx is DisplayUtils's own.
 */
public class DensityUtils extends DisplayUtils {
}
