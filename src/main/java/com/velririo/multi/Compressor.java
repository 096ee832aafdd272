package com.velririo.multi;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Deflates UTF-8 text and returns it as Base64; Decompressor reverses it.
 */
public final class Compressor {

    public static String compressToBase64(String text) throws Exception {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes("UTF-8"));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
