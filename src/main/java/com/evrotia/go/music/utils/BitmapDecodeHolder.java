package com.evrotia.go.music.utils;

import android.graphics.BitmapFactory;

/**
 * Holds the parameters of one bitmap decode.
 */
public class BitmapDecodeHolder {

    /**
     * Target width and height (altitude) of the decoded bitmap and the options to decode with.
     */
    public static class DecodeInfo {
        public int width;
        public int altitude;
        public BitmapFactory.Options options;
    }
}
