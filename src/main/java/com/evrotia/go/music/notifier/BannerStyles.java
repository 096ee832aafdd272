/*
 * Posts a high-priority, auto-cancelling notification whose collapsed and expanded views show a
 * downloaded image. The constructor only starts an asynchronous load through the shared loader
 * from ImageLoaderHelper. All building and posting happens later in the completion callback, so
 * nothing appears if the URL is empty or the load fails or is cancelled.
 */
package com.evrotia.go.music.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.AppLogger;

/**
 * 带banner图文通知
 */
class BannerStyles {
    public static class BannerNotification {
        private NotificationCompat.Builder builder;
        public BannerNotification(final Context context, final CharSequence title,
                                  final CharSequence contentTitle,
                                  final CharSequence contentText, final PendingIntent intent, final String imageUrl, final int notifyId) {

            // A null or empty URL ends here: no load starts and no notification is posted, not
            // even a text-only one.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderHelper.getImageLoader(context).loadImage(imageUrl, new NotificationImageListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                        AppLogger.logDebug("imageUri : " + imageUri
                                + " and tickerText : " + title);
                        // The builder is created only once the bitmap is ready, after the
                        // constructor has already returned.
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

                        // Only the image is bound into this layout; title and text reach the
                        // notification through the builder, not through this view.
                        RemoteViews rv = new RemoteViews(context.getPackageName(),
                                R.layout.gomusic_notification_banner);
                        rv.setImageViewBitmap(R.id.notification_banner_img, loadedImage);

                        Notification tickerNotification = builder.build();
                        // The views are replaced on the built Notification object rather than
                        // through the builder, and the expanded-view field is assigned only from
                        // API 16 on.
                        if (Build.VERSION.SDK_INT >= 16) {
                            AppLogger.logDebug("");
                            tickerNotification.bigContentView = rv;
                        }
                        tickerNotification.contentView = rv;
                        NotificationManager manager = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            // Posting with an id that is already shown replaces that notification.
                            manager.notify(notifyId, tickerNotification);
                        }
                    }
                });
            }
        }
    }
}
