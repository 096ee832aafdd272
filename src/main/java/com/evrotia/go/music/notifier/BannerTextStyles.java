/*
 * Posts a banner notification that overlays title and text on a downloaded image and uses the same
 * view in both collapsed and expanded form. As in the other image styles, the constructor starts
 * an asynchronous load, and the completion callback builds and posts the notification. An empty
 * URL, a failed load or a cancelled load posts nothing. The one title value serves as ticker,
 * builder title and view title.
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
class BannerTextStyles {
    public static class BannerTextNotification {

        private NotificationCompat.Builder builder;
        public BannerTextNotification(final Context context, final CharSequence title,
                                      final CharSequence contentText, final PendingIntent intent,
                                      final String imageUrl, final int notifyId) {
            // A null or empty URL means nothing is loaded or shown.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderHelper.getImageLoader(context).loadImage(imageUrl, new NotificationImageListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                        // The base callback only logs the URI.
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        builder = new NotificationCompat.Builder(context);
                        builder
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(R.mipmap.icon)
                                .setTicker(title)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentTitle(title)
                                .setContentText(contentText)
                                .setContentIntent(intent);

                        // Unlike the plain banner, this layout carries the text as well as the
                        // bitmap, so both stay visible inside the custom view.
                        RemoteViews rv = new RemoteViews(context.getPackageName(),
                                R.layout.notification_banner_text);
                        rv.setImageViewBitmap(R.id.notification_banner_img, loadedImage);
                        rv.setTextViewText(R.id.notification_banner_text_title, title);
                        rv.setTextViewText(R.id.notification_banner_text_content, contentText);


                        // The notification is built first and its views are then overwritten on
                        // the result; bigContentView is set from API 16 on, and contentView on all
                        // levels.
                        Notification tickerNotification = builder.build();
                        if (Build.VERSION.SDK_INT >= 16) {
                            AppLogger.logDebug("");
                            tickerNotification.bigContentView = rv;
                        }

                        tickerNotification.contentView = rv;
                        NotificationManager manager = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            // An equal notifyId replaces the earlier notification.
                            manager.notify(notifyId, tickerNotification);
                        }
                    }
                });
            }
        }
    }
}
