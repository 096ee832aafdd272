/*
 * Posts a notification whose custom collapsed view shows an icon image, a title, a text and a
 * button label. The constructor starts an asynchronous image load. The completion callback scales
 * the bitmap on older platforms, fills the layout and posts the result under the given id. An
 * empty URL or a failed or cancelled load posts nothing. Clicks are handled by the intent of the
 * whole notification; no separate intent is bound to the button label here.
 */
package com.evrotia.go.music.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.AppLogger;

/**
 * 带button
 */
class ButtonStyles {
    public static class ButtonNotification {
        private NotificationCompat.Builder builder;
        public ButtonNotification(final Context context, final CharSequence title,
                                  final CharSequence contentTitle,
                                  final CharSequence contentText, final PendingIntent intent,
                                  final String imageUrl, final CharSequence buttonText,
                                  final int notifyId) {
            AppLogger.logDebug("");
            // A null or empty URL means no load and no notification.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderHelper.getImageLoader(context).loadImage(imageUrl, new NotificationImageListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        builder = new NotificationCompat.Builder(context);
                        builder
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(R.mipmap.icon)
                                .setTicker(title)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText)
                                .setContentIntent(intent);

                        // A null bitmap skips scaling and is handed to the view as it is.
                        if (loadedImage != null) {
                            // Below API 21 the icon is scaled down to the notification icon size
                            if (Build.VERSION.SDK_INT < 21) {
                                // Each side is capped on its own at the icon dimension, and
                                // extractThumbnail center-crops to that target. With a 64 px
                                // dimension, a 200x100 image becomes 64x64 and a 40x300 image
                                // becomes 40x64. Images that are already smaller keep their size.
                                int mFixedHeight = context.getResources()
                                        .getDimensionPixelSize(R.dimen.notifiction_icon_width);
                                int newWidth = loadedImage.getWidth() > mFixedHeight
                                        ? mFixedHeight
                                        : loadedImage.getWidth();
                                int newHeight = loadedImage.getHeight() > mFixedHeight
                                        ? mFixedHeight
                                        : loadedImage.getHeight();
                                loadedImage = ThumbnailUtils.extractThumbnail(loadedImage,
                                        newWidth, newHeight);
                            }
                        }

                        RemoteViews rv = new RemoteViews(context.getPackageName(),
                                R.layout.notification_button);
                        // The custom view shows contentTitle, while the ticker uses title.
                        rv.setImageViewBitmap(R.id.notification_icon, loadedImage);
                        rv.setTextViewText(R.id.notification_title, contentTitle);
                        rv.setTextViewText(R.id.notification_content, contentText);
                        rv.setTextViewText(R.id.notification_button_text, buttonText);
                        // setContent replaces only the collapsed view; no expanded view is set.
                        builder.setContent(rv);

                        NotificationManager manager = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            // An equal notifyId replaces the notification already shown.
                            manager.notify(notifyId, builder.build());
                        }
                    }
                });
            }
        }
    }
}
