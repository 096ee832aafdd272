/*
 * Holds the two switches for A/B grouping: whether the label comes from a file, and that file's
 * directory.
 */
package com.evrotia.go.music.abtest;

import com.evrotia.go.music.settings.AppConfig;

public class AbTestConfig {

    /** 是否使用外部配置文件作为分组的依据。如果为true，则从文件中读取AB分组的标示****/
    public static boolean useLocalVariant = false;
    

    public static final String abTestDir = AppConfig.StoragePaths.appRootDir + "/abtest";
}
