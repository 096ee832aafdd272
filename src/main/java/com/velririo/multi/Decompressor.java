package com.velririo.multi;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/**
 * Reverses Compressor: Base64 to deflated bytes to UTF-8 text.
 */
public final class Decompressor {

    public static String inflateFromBase64(String base64) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.decode(base64, Base64.NO_WRAP));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toString("UTF-8");
    }
}
