/*
 * Posts a text-only notification synchronously from the constructor, using a custom collapsed view
 * that carries the content title and text. There is no asynchronous load, unlike in the image
 * styles, so the notification appears even when imageUrl is empty.
 */
package com.evrotia.go.music.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evrotia.go.music.R;

/**
 * 纯文本通知
 */
class TextStyles {

    public static class TextNotification {
        private NotificationCompat.Builder builder;
        public TextNotification(Context context, CharSequence title,
                                CharSequence contentTitle,
                                CharSequence contentText, PendingIntent intent, String imageUrl, int notifyId) {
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

            // The custom layout receives contentTitle and contentText; title reaches only the
            // ticker.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_text);
            rv.setTextViewText(R.id.notification_text_title, contentTitle);
            rv.setTextViewText(R.id.notification_text_content, contentText);
            builder.setContent(rv);

            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // An equal notifyId replaces an existing notification.
                manager.notify(notifyId, builder.build());
            }
        }
    }
}
