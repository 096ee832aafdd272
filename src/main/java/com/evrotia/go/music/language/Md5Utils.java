/*
 * Computes the MD5 digest of a file's contents as lowercase hex, returning an empty string when
 * the file is null or does not exist.
 */
package com.evrotia.go.music.language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String computeMd5(File file) {
        if (file == null || !file.exists()) {
            return "";
        }

        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not expected
            // to be reached.
            throw new RuntimeException("oh, MD5 not be supported?", e);
        }

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the bytes actually read into the digest.
            byte[] buffer = new byte[1024];
            int readSize = 0;
            while ((readSize = stream.read(buffer)) > 0) {
                digester.update(buffer, 0, readSize);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] bytes = digester.digest();
        StringBuilder builder = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Bytes below 0x10 get a leading zero so each byte takes two hex digits; 0x0A becomes
            // "0a", and a 16-byte MD5 digest yields 32 characters.
            if ((b & 0xFF) < 0x10)
                builder.append("0");
            builder.append(Integer.toHexString(b & 0xFF));
        }
        return builder.toString();
    }
}
