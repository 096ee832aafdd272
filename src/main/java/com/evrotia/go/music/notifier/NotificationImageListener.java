/*
 * Base image-loading callback that only logs each event. The style classes subclass it and
 * override onLoadingComplete to build and post their notification, so a failed or cancelled load
 * ends with a log line and no notification.
 */
package com.evrotia.go.music.notifier;

import android.graphics.Bitmap;

import com.evrotia.go.music.utils.AppLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;

class NotificationImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, android.view.View view) {
        AppLogger.logDebug("imageUri : " + imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
        AppLogger.logError("imageUri : " + imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
        AppLogger.logError("imageUri : " + imageUri);
    }

    @Override
    public void onLoadingCancelled(String imageUri, android.view.View view) {
        AppLogger.logDebug("imageUri : " + imageUri);
    }
}
