package com.velririo.multi;

import java.security.MessageDigest;

/**
 * Turns a text plus the package name into a fixed-length hex name (MD5), used for the preferences
 * file name and every key in it.
 */
public final class DigestUtils {

    public static String digest(String text, String packageName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest((text + packageName).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return text + packageName;
        }
    }
}
