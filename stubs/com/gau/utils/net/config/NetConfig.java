// Stand-in for the vendor HTTP helper library's settings (com.gau.utils.net.config.NetConfig): the
// debug flag turns on logging of each request in HttpConnector.
package com.gau.utils.net.config;

public class NetConfig {

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
