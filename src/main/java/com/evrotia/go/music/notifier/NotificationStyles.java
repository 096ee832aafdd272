/*
 * Selects and runs a notification layout from a numeric style type. NotificationBuilder collects
 * the fields through chained setters, and setStyleType picks one NotificationStyle strategy.
 * show() records the message's style through the config provider and then lets the strategy
 * construct the matching notification class, whose constructor posts it.
 */
package com.evrotia.go.music.notifier;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.music.data.ConfigProvider;
import com.evrotia.go.music.utils.AppLogger;

class NotificationStyles {

    //创建通知栏View 并显示
    static interface NotificationStyle {

        void show(NotificationBuilder builder);
    }

    /**
     * Each strategy only constructs the notification class; that constructor does the loading and
     * posting.
     */
    static class NormalStyle implements NotificationStyle {
        @Override
        public void show(NotificationBuilder builder) {
            new NormalStyles.NormalNotification(builder.context,
                    builder.title, builder.contentTitle, builder.contentText,
                    builder.intent, builder.imageUrl, builder.notifyId);
        }
    }

    /**
     * The NormalStyle subclasses replace show completely and share only the type. This one posts
     * at once, with no image load.
     */
    static class TextStyle extends NormalStyle {
        @Override
        public void show(NotificationBuilder builder) {
            new TextStyles.TextNotification(builder.context,
                    builder.title, builder.contentTitle, builder.contentText,
                    builder.intent, builder.imageUrl, builder.notifyId);
        }
    }

    static class BannerTextStyle extends NormalStyle {

        @Override
        //展示通知栏View
        public void show(NotificationBuilder builder) {
            // contentTitle is passed as the one title argument, which becomes the ticker, the
            // builder title and the view title.
            new BannerTextStyles.BannerTextNotification(builder.context, builder.contentTitle,
                    builder.contentText, builder.intent, builder.imageUrl, builder.notifyId);

        }
    }

    static class BannerStyle extends NormalStyle {
        @Override
        public void show(NotificationBuilder builder) {
            new BannerStyles.BannerNotification(builder.context,
                    builder.title, builder.contentTitle, builder.contentText,
                    builder.intent, builder.imageUrl, builder.notifyId);
        }
    }

    static class ButtonStyle extends NormalStyle {
        @Override
        public void show(NotificationBuilder builder) {
            new ButtonStyles.ButtonNotification(builder.context,
                    builder.title, builder.contentTitle, builder.contentText,
                    builder.intent, builder.imageUrl, builder.buttonText, builder.notifyId);
        }
    }

    public static class NotificationBuilder {
        int styleType;
        int notifyId;
        CharSequence title;
        CharSequence contentText;
        CharSequence contentTitle;
        PendingIntent intent;
        String imageUrl;
        CharSequence buttonText;
        Context context;
        long msgId;
        NotificationStyle style;

        public NotificationBuilder(Context context) {
            this.context = context;
        }

        public NotificationBuilder setMsgId(long msgId) {
            this.msgId = msgId;
            return this;
        }

        public NotificationBuilder setStyleType(int styleType) {
            this.styleType = styleType;
            // Types 0 to 4 map to normal, button, banner, banner-text and text. Any other value
            // leaves style unchanged, which is null on a fresh builder, so show() then posts
            // nothing.
            if (styleType == 0) {
                style = new NormalStyle();
            } else if (styleType == 1) {
                style = new ButtonStyle();
            } else if (styleType == 2) {
                style = new BannerStyle();
            } else if (styleType == 3) {
                style = new BannerTextStyle();
            } else if (styleType == 4) {
                style = new TextStyle();
            }

            return this;
        }

        public NotificationBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public NotificationBuilder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public NotificationBuilder setContentTitle(CharSequence contentTitle) {
            // When title is still empty, it takes the truncated content title; a later setTitle
            // overrides this.
            this.contentTitle = truncate(contentTitle);
            if (TextUtils.isEmpty(title)) {
                title = this.contentTitle;
            }
            return this;
        }

        public NotificationBuilder setContentText(CharSequence contentText) {
            this.contentText = truncate(contentText);
            return this;
        }

        public NotificationBuilder setIntent(PendingIntent intent) {
            this.intent = intent;
            return this;
        }

        public NotificationBuilder setTitle(CharSequence title) {
            this.title = truncate(title);
            return this;
        }

        public NotificationBuilder setButtonText(CharSequence buttonText) {
            // Button text is stored without truncation.
            this.buttonText = buttonText;
            return this;
        }

        public void show() {
            // Without a recognized style, nothing is recorded or shown.
            if (style != null) {
                ContentValues contentValues = new ContentValues();
                // The key is the message id as a string and the value is the style type. It is
                // written with update() to the upload config URI before the notification is built;
                // the image styles post later, once their image arrives.
                contentValues.put(String.valueOf(msgId), styleType);
                context.getContentResolver().update(ConfigProvider.CONFIG_UPLOAD_URI, contentValues, null, null);
                AppLogger.logDebug("");

                //通过style去展示通知栏View
                style.show(this);
            }
        }

        protected static CharSequence truncate(CharSequence str) {
            // Caps text at 5 * 1024 = 5120 characters, so a 6000-character string keeps its first
            // 5120. Null and shorter values pass through unchanged.
            return str != null && str.length() > 5 * 1024 ? str.subSequence(0, 5 * 1024) : str;
        }

    }
}
