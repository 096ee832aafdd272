/*
 * Builds the URL of the language-list endpoint from the server base, the build channel and the
 * device country, ending in "/packages".
 */
package com.evrotia.go.music.language.languageUtils;

import com.evrotia.go.music.DeviceSupportUtil;
import com.evrotia.go.music.parser.OnlineMusicApi;
import com.evrotia.go.music.settings.AppConfig;

// # API返回语言类json列表
public class PackageListUrl {
    /**
     * Set once when the class loads, so the channel is fixed for the life of the process.
     */
    private static final String apiSegment = "" + AppConfig.channel;

    public static String getPackageListUrl() {
        return OnlineMusicApi.getServerBaseUrl() + "api/v1/1214/"
                + apiSegment
                + "/"
                + DeviceSupportUtil.getCountry()
                + "/packages";
    }

}
