package com.evrotia.go.music.notifier;

import android.graphics.Bitmap;

import com.evrotia.go.music.utils.AppLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Base listener that only logs each callback. The style classes override the Bitmap callback to
 * post their notification and inherit the rest.
 */
class NotificationImageListener implements com.nostra13.universalimageloader.core.d.a {
    @Override
    public void a(String imageUri, com.nostra13.universalimageloader.core.c.a view) {
        AppLogger.logDebug("imageUri : " + imageUri);
    }

    @Override
    public void a(String imageUri, com.nostra13.universalimageloader.core.c.a view, FailReason failReason) {
        AppLogger.logError("imageUri : " + imageUri);
    }

    @Override
    public void a(String imageUri, com.nostra13.universalimageloader.core.c.a view, Bitmap loadedImage) {
        AppLogger.logError("imageUri : " + imageUri);
    }

    @Override
    public void b(String imageUri, com.nostra13.universalimageloader.core.c.a view) {
        AppLogger.logDebug("imageUri : " + imageUri);
    }
}
