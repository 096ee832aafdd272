package com.evrotia.go.music.utils;

import com.evrotia.go.music.settings.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileContentUtils {

    /**
     * Returns null only when the file does not exist. If reading fails, it returns whatever was
     * read so far, which may be empty. The bytes read are decoded together with the platform
     * default charset.
     */
    public static String readConfigFile() {
        String result = null;
        if (configFileExists()) {
            StringBuffer content = new StringBuffer();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream stream = null;
            try {
                stream = new FileInputStream(AppConfig.StoragePaths.jsonCacheFile);
                byte[] bytes = new byte[1024 * 8];
                int count;
                while ((count = stream.read(bytes)) != -1) {
                    buffer.write(bytes, 0, count);
                }
                stream.close();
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
            content.append(buffer.toString());
            result = content.toString();

        }
        return result;
    }

    public static boolean configFileExists() {
        File config = new File(AppConfig.StoragePaths.jsonCacheFile);
        return config.exists();
    }
}
