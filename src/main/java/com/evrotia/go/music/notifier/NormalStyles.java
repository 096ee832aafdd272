/*
 * Posts a notification with a custom collapsed view that shows a downloaded image next to the
 * title and text, and uses the same image as the large icon. The constructor only starts an
 * asynchronous load; the completion callback builds and posts the notification. An empty URL or a
 * failed or cancelled load therefore shows nothing.
 */
package com.evrotia.go.music.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evrotia.go.music.R;

/**
 * 普通图文通知
 */
class NormalStyles {
    public static class NormalNotification {

        private NotificationCompat.Builder builder;
        public NormalNotification(final Context context, final CharSequence title,
                                  final CharSequence contentTitle,
                                  final CharSequence contentText, final PendingIntent intent,
                                  final String imageUrl, final int notifyId) {
            // A null or empty URL means nothing is shown.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderHelper.getImageLoader(context).loadImage(imageUrl, new NotificationImageListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        // This runs inside the callback, after the constructor has returned.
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

                        RemoteViews rv = new RemoteViews(context.getPackageName(),
                                R.layout.gomusic_notification_normal);
                        // Title and text are set both on the builder and in the custom view;
                        // setContent makes the custom view the collapsed layout.
                        rv.setImageViewBitmap(R.id.notification_icon, loadedImage);
                        rv.setTextViewText(R.id.notification_title, contentTitle);
                        rv.setTextViewText(R.id.notification_content, contentText);
                        builder.setContent(rv);
                        // The same bitmap also becomes the large icon.
                        builder.setLargeIcon(loadedImage);

                        NotificationManager manager = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            // An equal notifyId replaces the earlier notification.
                            manager.notify(notifyId, builder.build());
                        }
                    }
                });
            }
        }
    }
}
