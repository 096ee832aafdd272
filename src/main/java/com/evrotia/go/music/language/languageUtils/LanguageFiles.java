/*
 * Maps language data to files in the app's private storage. The cached JSON language list is kept
 * in files/languages.data, and each downloaded pack is stored as language_<code>.lsr in the
 * "lngres" app directory. LanguageManager and LanguageStateSyncer use these shared fixed names to
 * locate the same files.
 */
package com.evrotia.go.music.language.languageUtils;

import android.content.Context;

import com.jb.ga0.commerce.util.io.FileUtil;

import java.io.File;

public class LanguageFiles {

    // 缓存语言对应关系列表
    public static void saveLanguageData(Context context, String data) {
        // Writes the raw text as bytes in the platform default charset, to the file that
        // getLanguageDataFile names.
        String path = getLanguageDataFile(context).getPath();
        FileUtil.saveByteToSDFile(data.getBytes(), path);
    }

    public static File getLanguageDataFile(Context context) {
        return new File(context.getFilesDir(), "languages.data");
    }

    public static String readLanguageData(Context context) {
        // Builds the same path that getLanguageDataFile returns and saveLanguageData writes.
        String filePath = new File(context.getFilesDir(), "languages.data").getPath();
        return FileUtil.readFileToString(filePath);
    }

    public static File getLanguageResDir(Context context) {
        // Context.getDir creates the directory if needed; mkdirs is a further attempt when it
        // still does not exist.
        File file = context.getDir("lngres", Context.MODE_PRIVATE);
        if (file == null || !file.exists()) {
            file.mkdirs();
        }
        return context.getDir("lngres", Context.MODE_PRIVATE);
    }

    public static String languageFileName(String languageCode) {
        // "pt_BR" gives "language_pt_BR.lsr"; callers pass codes in underscore form so the name
        // matches what isLanguageResExists checks.
        return "language_" + languageCode + ".lsr";
    }

    public static String getLanguageResPath(Context context, String lang) {
        return getLanguageResFile(context, lang).getPath();
    }

    public static File getLanguageResFile(Context context, String lang) {
        return new File(getLanguageResDir(context), languageFileName(lang));
    }

    public static boolean isLanguageResExists(Context context, String languageCode) {
        File f;
        // Only the first hyphen becomes an underscore, so "pt-BR" checks language_pt_BR.lsr;
        // letter case is not normalised here.
        String l = languageCode.replaceFirst("-", "_");
        f = new File(getLanguageResDir(context), languageFileName(l));
        return f.exists() && f.isFile();
    }
}
