package com.velririo.multi;

import android.content.Context;

/**
 * Takes note of ad clicks. Nothing is sent anywhere; the click is only logged.
 */
public final class ClickTracker {

    private static ClickTracker instance;

    private ClickTracker() {
    }

    public static synchronized ClickTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ClickTracker();
        }
        return instance;
    }

    public void track(ReportPage page) {
        Logger.logMessage("click " + page.actionType);
    }
}
