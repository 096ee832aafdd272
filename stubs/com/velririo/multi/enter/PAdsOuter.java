// Stand-in for the vendor native-ad SDK's out-of-app pages (com.velririo.multi.enter.PAdsOuter),
// which is not served. It shows no page.
package com.velririo.multi.enter;

import android.app.Application;

public class PAdsOuter {

    public static void showMatchPage(Application application, String pageId, String appId) {
    }

    public static void showUnLockPage(Application application, String pageId, String appId) {
    }

    public static void showBannerPage(Application application, String pageId, String appId) {
    }
}
