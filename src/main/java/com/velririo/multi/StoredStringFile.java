package com.velririo.multi;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps one string per key in a private file whose name is the key's digest.
 */
public final class StoredStringFile {

    private static File fileFor(Context context, String key) {
        return new File(context.getFilesDir(), DigestUtils.digest(key, context.getPackageName()));
    }

    /**
     * Returns an empty string when nothing is stored under the key or the file can't be read.
     */
    public static String readStoredString(Context context, String key) {
        File file = fileFor(context, key);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    public static boolean writeStoredString(Context context, String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(context, key));
            out.write(value.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }
}
