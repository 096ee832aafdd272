// Stand-in for the vendor statistics SDK's time helper (com.gau.go.gostaticsdk.utiltool.UtilTool),
// which is not served: the given time written as Beijing time.
package com.gau.go.gostaticsdk.utiltool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilTool {

    public static String getBeiJinTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(timeMillis));
    }
}
