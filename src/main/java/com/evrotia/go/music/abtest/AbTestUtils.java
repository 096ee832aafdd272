/*
 * Helper routines for the A/B manager: they create, write and read the group file under the test
 * directory, cache a label in a preferences store, and test whether the current time lies inside a
 * window given as text.
 */
package com.evrotia.go.music.abtest;

import com.go.launcher.util.FileUtils;
import com.evrotia.commerce.preferences.PreferencesManager;
import com.evrotia.go.music.DeviceSupportUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AbTestUtils {

    public static void ensureVariantFile() {
        File file = new File(AbTestConfig.abTestDir + File.separator + "abtest.txt");
        if (!file.exists()) {
            file.mkdirs();
            // A missing file is seeded with the label "a".
            AbTestUtils.writeVariantFile("a", AbTestConfig.abTestDir + File.separator + "abtest.txt");
        }
    }

    public static synchronized String getStoredVariant(PreferencesManager preferences,
            String name, String... defaultVal) {
        // Only the first default is used; when none is given, the default is an empty string.
        if (defaultVal != null && defaultVal.length > 0) {
            return preferences.getString(name, defaultVal[0]);
        }
        return preferences.getString(name, "");
    }

    public static synchronized void saveVariant(PreferencesManager preferences, String name,
            String variant) {
        // A null label is stored as an empty string, and each write is committed straight away.
        if (variant == null) {
            preferences.putString(name, "");
            preferences.commit();
        } else {
            preferences.putString(name, variant);
            preferences.commit();
        }
    }

    private static void writeVariantFile(String variant, String trim) {
        if (!FileUtils.isFileExist(trim)) {
            if (FileUtils.createFile(trim, false).exists()) {
                FileUtils.writeFile(variant.getBytes(), trim);
            }
        } else {
            // An existing file is deleted and rewritten, so the file holds only the new label.
            FileUtils.deleteFile(trim);
            FileUtils.writeFile(variant.getBytes(), trim);
        }
    }

    public static String readVariantFile() {
        String content = null;
        String path = AbTestConfig.abTestDir + File.separator + "abtest.txt";
        if (FileUtils.isFileExist(path)) {
            byte[] data = FileUtils.readFile(path);
            if (data != null) {
                content = new String(data);
            }
        }
        // A missing or unreadable file yields "a", the same label ensureVariantFile seeds;
        // surrounding whitespace is trimmed.
        if (content == null) {
            content = "a";
        }
        return content.trim();
    }

    /**
     * 时间回顾 格式: yyyy-MM-dd HH:mm:ss
     */
    public static boolean isInTimeWindow(String before, String after) {
        // A new formatter is made per call, since SimpleDateFormat instances are not safe to share
        // across threads.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date beforeDate = dateFormat.parse(before);
            // Formatting and re-parsing the current time drops the milliseconds, so the comparison
            // is at whole seconds, in the GMT+8 zone the bounds are read in.
            Date now = dateFormat.parse(dateFormat.format(new Date()));
            Date afterDate = dateFormat.parse(after);

            // Both bounds are exclusive, so a time equal to either end counts as outside; an
            // unparseable bound makes the method return false.
            if (now.before(afterDate) && now.after(beforeDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True for any user that DeviceSupportUtil does not report as new.
     */
    public static boolean isNotDefaultRegion() {
        return !DeviceSupportUtil.isNewUser();
    }
}
