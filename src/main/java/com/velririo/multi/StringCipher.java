package com.velririo.multi;

/**
 * The package keeps its preference keys and log texts as encoded literals. No decoder is kept
 * here: decrypt hands each literal back unchanged, so every key stays distinct and stable.
 */
public final class StringCipher {

    public static String decrypt(String text) {
        return text;
    }
}
