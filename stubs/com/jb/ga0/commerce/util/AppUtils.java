// Stand-in for the vendor app helper (com.jb.ga0.commerce.util.AppUtils), which is not served: the
// installed applications come from PackageManager.
package com.jb.ga0.commerce.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

public class AppUtils {

    public static List<ApplicationInfo> getInstallAppInfo(Context context) {
        return context.getPackageManager().getInstalledApplications(0);
    }
}
