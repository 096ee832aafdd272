/*
 * Keeps a 4x2 home-screen music widget in step with playback. onUpdate starts the playback service
 * and rebuilds each widget from the current song; onReceive handles update broadcasts carrying a
 * track and its play state, and a default broadcast that empties the widget. Cover art is loaded
 * on a worker thread, cropped to the widget size, its lower band blurred and tinted and its
 * corners rounded, then pushed on the main thread through AsyncThreads. The last track path, play
 * state and built cover sit in static fields, so they outlive each provider instance and a repeat
 * broadcast for the same path reuses the cover.
 */
package com.evrotia.go.music.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.playservice.MusicPlayBackService;
import com.evrotia.go.music.startup.GOMusicStartupActivity;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.StackBlur;

/**
 * 2X4 widget
 */

public class GOMusicWidget4x2Provider extends AppWidgetProvider {

    /**
     * Path of the track whose cover was last requested. updateFromBroadcast compares against it to
     * skip a reload, and showDefaultWidget clears it so the next track always loads a cover.
     */
    private static String currentMusicPath = null;
    /**
     * Last cover built by buildWidgetCover, replaced by the next build.
     */
    private static Bitmap blurredCover;
    /**
     * Play state from the last update broadcast. The cover-load callback reads it only when it
     * pushes, so a broadcast that arrives during a load still decides which of play or pause is
     * shown.
     */
    private static boolean isPlaying = false;
    /**
     * Alpha mask with rounded corners, built on the first cover build and reused until recycled.
     * cropCenter always returns the same widget dimensions, so one mask fits every cover.
     */
    private Bitmap roundMask;
    /**
     * Tint paint for the blurred band, created on the first build.
     */
    private Paint maskPaint;
    /**
     * DST_IN paint: the cover keeps its pixels only where the round mask is opaque, which cuts the
     * corners away.
     */
    private Paint roundMaskPaint;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // An update broadcast carries the track and play state in its extras, and the default
        // action resets the widget. The framework's own update action goes through super, which
        // calls onUpdate.
        if (intent.getAction().equals(WidgetState.ACTION_UPDATE)) {
            updateFromBroadcast(context, intent.getExtras());
        } else if (intent.getAction().equals(WidgetState.ACTION_DEFAULT)) {
            showDefaultWidget(context);
        }
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A failure to start the service is ignored, so the widgets below are still drawn.
        try {
            context.startService(new Intent().setClass(context, MusicPlayBackService.class));
        } catch (Exception e) {

        }
        // Reported once per onUpdate call, not once per widget id.
        MusicStatistics.reportEvent("wi_to_launcher", "null", "2");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * Builds a complete view set for one widget id: click handlers, play or pause from the live
     * player state, and the current song's title, artist and cover. The cover arrives later
     * through loadCover, which pushes to every instance of this provider, not only this id.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.music_widget_4x2_new);

        setClickIntents(context, views);
        // With no secondary helper the widget is treated as not playing, so the play button shows.
        if (MusicGlobals.getSecondaryHelper() != null
                && MusicGlobals.getSecondaryHelper().isPlaying()) {
            views.setViewVisibility(R.id.id_widget_music_pause, View.VISIBLE);
            views.setViewVisibility(R.id.id_widget_music_play, View.GONE);
        } else {
            views.setViewVisibility(R.id.id_widget_music_play, View.VISIBLE);
            views.setViewVisibility(R.id.id_widget_music_pause, View.GONE);
        }
        bindCurrentMusic(context, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    /**
     * The tab id goes into EXTRA_TAB and also serves as the request code, so each of the three
     * tabs gets its own PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one that has the
     * same code.
     */
    private PendingIntent createActivityIntent(Context context, int command) {
        Intent intent = new Intent(context, GOMusicStartupActivity.class);
        intent.setAction(WidgetState.ACTION_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putInt(WidgetState.EXTRA_TAB, command);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, command, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Extras do not make PendingIntents distinct, so the request code does. For example, play and
     * pause send the same command but use codes 2 and 3, which keeps them apart.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
     */
    private PendingIntent createServiceIntent(Context context, int reqCode, String command) {
        Intent intent = new Intent(context, MusicPlayBackService.class);
        intent.setAction(WidgetState.ACTION_SERVICE);
        intent.putExtra(WidgetState.EXTRA_COMMAND, command);
        return PendingIntent.getService(context, reqCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Has to run on every RemoteViews pushed as a full update, because that update replaces the
     * earlier click bindings.
     */
    private void setClickIntents(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.id_widget_music_image_recently,
                createActivityIntent(context, R.id.music_id_recently_played_layout));
        views.setOnClickPendingIntent(R.id.id_widget_music_image_equalize,
                createActivityIntent(context, R.id.music_id_drawer_equalizer));
        views.setOnClickPendingIntent(R.id.id_widget_music_image_search,
                createActivityIntent(context, R.id.music_id_search));
        views.setOnClickPendingIntent(R.id.id_widget_music_play,
                createServiceIntent(context, 2, "com.musicplayer.master.action_notification_play_music"));
        views.setOnClickPendingIntent(R.id.id_widget_music_pause,
                createServiceIntent(context, 3, "com.musicplayer.master.action_notification_play_music"));
        views.setOnClickPendingIntent(R.id.id_widget_music_next,
                createServiceIntent(context, 4, "com.musicplayer.master.action_notification_next_music"));
        views.setOnClickPendingIntent(R.id.id_widget_music_pre,
                createServiceIntent(context, 1, "com.musicplayer.master.action_notification_pre_music"));
    }

    /**
     * With no current song, the title and artist keep the layout's defaults and no cover load
     * starts.
     */
    private void bindCurrentMusic(Context context, RemoteViews views) {
        if (views != null) {
            MusicFileInfo musicFileInfo =
                    MusicDataManager.getInstance().getCurrentPlayingSong();
            if (musicFileInfo != null) {
                views.setTextViewText(R.id.id_widget_music_title, musicFileInfo.getMusicName());
                views.setTextViewText(R.id.id_widget_music_name, musicFileInfo.getArtist());
                loadCover(musicFileInfo, context, views);
            }
        }
    }

    /**
     * Does nothing when the extras or the music info are missing. A new path starts loadCover,
     * which pushes the views later with the title, artist and buttons set here. The same path
     * pushes at once, reusing the cover already built.
     */
    private void updateFromBroadcast(Context context, Bundle extras) {
        if (extras != null) {
            if (MusicGlobals.getSecondaryHelper() != null) {
                MusicGlobals.getSecondaryHelper().setWidgetActive(true);
            }

            MusicFileInfo musicFileInfo = extras.getParcelable(WidgetState.EXTRA_MUSIC_INFO);
            if (musicFileInfo != null) {
                // Kept static so that the async cover callback sees the latest state.
                isPlaying = extras.getBoolean(WidgetState.EXTRA_IS_PLAYING);
                final RemoteViews views =
                        new RemoteViews(context.getPackageName(), R.layout.music_widget_4x2_new);
                DebugLog.debugLog("widget", "isPlaying == " + isPlaying);
                if (isPlaying) {
                    views.setViewVisibility(R.id.id_widget_music_play, View.GONE);
                    views.setViewVisibility(R.id.id_widget_music_pause, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.id_widget_music_pause, View.GONE);
                    views.setViewVisibility(R.id.id_widget_music_play, View.VISIBLE);
                }

                views.setTextViewText(R.id.id_widget_music_title, musicFileInfo.getMusicName());
                views.setTextViewText(R.id.id_widget_music_name, musicFileInfo.getArtist());
                // TextUtils.equals counts two nulls as equal. After showDefaultWidget sets the
                // path to null, any track with a non-null path reloads its cover.
                if (!TextUtils.equals(currentMusicPath, musicFileInfo.getMusicPath())) {
                    loadCover(musicFileInfo, context, views);
                    // Recorded as soon as the load is posted. The load itself finishes later on
                    // other threads.
                    currentMusicPath = musicFileInfo.getMusicPath();
                } else {
                    // With no cover built yet, a stock background goes on the image view.
                    // Otherwise the last built cover is reused with no new crop or blur.
                    if (blurredCover == null) {
                        views.setImageViewResource(R.id.id_widget_music_image,
                                R.mipmap.music_main_operator_bg);
                    } else {
                        views.setImageViewBitmap(R.id.id_widget_music_image_layout, blurredCover);
                    }
                    setClickIntents(context, views);
                    AppWidgetManager instance = AppWidgetManager.getInstance(context);
                    ComponentName provider =
                            new ComponentName(context, GOMusicWidget4x2Provider.class);
                    // A failed push is printed and dropped, so it does not crash the receiver.
                    try {
                        instance.updateAppWidget(provider, views);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Resets the path, then pushes at once with the default cover and empty texts. It also builds
     * a blurred version on a worker thread, and a second push replaces the plain cover with it.
     */
    private void showDefaultWidget(final Context context) {
        currentMusicPath = null;
        final RemoteViews views =
                new RemoteViews(context.getPackageName(), R.layout.music_widget_4x2_new);
        setClickIntents(context, views);

        views.setImageViewResource(R.id.id_widget_music_image_layout,
                R.mipmap.music_play_new_album_default);

        // The mipmap is read as a BitmapDrawable to get a bitmap that buildWidgetCover can crop.
        final Bitmap defaultBitmap =
                ((BitmapDrawable) (context.getResources() //
                        .getDrawable(R.mipmap.music_play_new_album_default))).getBitmap();
        // The same views object is filled in below and pushed right away. The later main-thread
        // push sends it again with the built cover in place.
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = buildWidgetCover(context, defaultBitmap);
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null build, from a crop failure or out of memory, falls back to the
                        // unblurred default bitmap.
                        if (bitmap == null) {
                            views.setImageViewBitmap(R.id.id_widget_music_image_layout,
                                    defaultBitmap);
                        } else {
                            views.setImageViewBitmap(R.id.id_widget_music_image_layout,
                                    bitmap);
                        }
                        AppWidgetManager.getInstance(context).updateAppWidget(
                                new ComponentName(context, GOMusicWidget4x2Provider.class), views);
                    }
                });
            }
        });


        views.setViewVisibility(R.id.id_widget_music_play, View.VISIBLE);
        views.setViewVisibility(R.id.id_widget_music_pause, View.GONE);

        views.setTextViewText(R.id.id_widget_music_title, "");
        views.setTextViewText(R.id.id_widget_music_name, "");

        // This first push shows the plain default cover while the blurred one is still being
        // built.
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, GOMusicWidget4x2Provider.class);
        instance.updateAppWidget(provider, views);
    }

    /**
     * The image loader runs on a worker thread and reports to a listener that first moves to the
     * main thread. There the bitmap is chosen: the loaded one, or the drawable for resId. A worker
     * then builds the cover, the main thread puts it on the views, and pushViews runs. pushViews
     * goes to a worker to reattach click intents, then back to the main thread to set play or
     * pause from the static state and push to every instance.
     */
    private void loadCover(final MusicFileInfo info, final Context context,
            final RemoteViews views) {
        final MusicFileInfo.ImageLoadListener listener = new MusicFileInfo.ImageLoadListener() {
            @Override
            public void onBitmapLoaded(String srcUrl, final Bitmap bitmap, final int resId,
                    boolean syn, boolean custom) {
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Defined here but run only after the image has been set, either after the
                        // build or on the out-of-memory path.
                        final Runnable pushViews = new Runnable() {
                            @Override
                            public void run() {
                        AsyncThreads.postToAsync(new Runnable() {
                            @Override
                            public void run() {
                                // Reattached because this views object goes out as a full update.
                                setClickIntents(context, views);

                                AsyncThreads.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        DebugLog.debugLog("widget",
                                                "updateRemoveViewImage isPlaying == " + isPlaying);
                                        // Uses the static state at push time, not at load start,
                                        // so the newest broadcast's state is shown.
                                        if (isPlaying) {
                                            views.setViewVisibility(R.id.id_widget_music_play,
                                                    View.GONE);
                                            views.setViewVisibility(R.id.id_widget_music_pause,
                                                    View.VISIBLE);
                                        } else {
                                            views.setViewVisibility(R.id.id_widget_music_pause,
                                                    View.GONE);
                                            views.setViewVisibility(R.id.id_widget_music_play,
                                                    View.VISIBLE);
                                        }
                                        AppWidgetManager instance =
                                                AppWidgetManager.getInstance(context);
                                        ComponentName provider =
                                                new ComponentName(context,
                                                        GOMusicWidget4x2Provider.class);
                                        try {
                                            instance.updateAppWidget(provider, views);
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                            }
                        };
                        // Only an OutOfMemoryError from getting the drawable or posting the blur
                        // is caught here. The intent and push step still runs after the cover is set.
                        try {
                            final Bitmap bitmap1;
                            // When no bitmap was loaded, the drawable for the listener's resId is
                            // used instead.
                            if (bitmap == null) {
                                bitmap1 =
                                        ((BitmapDrawable) (context.getResources() //
                                                .getDrawable(resId))).getBitmap();
                            } else {
                                bitmap1 = bitmap;
                            }
                            AsyncThreads.postToAsync(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the main thread, since cropping, blurring and
                                    // masking allocate several full-size bitmaps.
                                    final Bitmap toBlurBitmap = buildWidgetCover(context, bitmap1);
                                    AsyncThreads.postToMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A cover recycled meanwhile by the build for a newer
                                            // track counts as a failed build.
                                            if (toBlurBitmap == null || toBlurBitmap.isRecycled()) {
                                                views.setImageViewBitmap(R.id.id_widget_music_image_layout,
                                                        bitmap1);
                                            } else {
                                                views.setImageViewBitmap(R.id.id_widget_music_image_layout,
                                                        toBlurBitmap);
                                            }
                                            pushViews.run();
                                        }
                                    });
                                }
                            });
                        } catch (OutOfMemoryError e) {
                            AppLogger.logDebug("widget 4*2 bitmap oom");
                            pushViews.run();
                        }
                    }
                });
            }
        };
        // Read once on the calling thread and passed to loadBitmap, together with the default
        // cover resource.
        final int layoutHeight =
                (int) context.getResources().getDimension(
                        R.dimen.music_widget_first_layout_height);
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                // The listener posts to the main thread itself, so it does not depend on which
                // thread loadBitmap calls it from.
                info.loadBitmap(MusicGlobals.getAppContext(), listener,
                        R.mipmap.music_play_new_album_default, false, -1, layoutHeight, true,
                        false);
            }
        });
    }

    /**
     * Crops the source to the widget size, then splits it at the top offset startY: the rows above
     * stay sharp, and the rows below are blurred and tinted. Finally the corners are rounded. For
     * example, with a 400x200 crop and startY 120, the top 120 rows stay sharp and the bottom 80
     * are blurred. Returns the cover, which is also stored in the static field, or null on a crop
     * failure or out of memory.
     */
    public Bitmap buildWidgetCover(Context context, Bitmap originBitmap) {
        Bitmap toBlurBitmap = null;
        try {
            // The previous cover is not recycled here: a widget update still on its way may hold
            // it, and a recycled bitmap cannot go into RemoteViews. It is freed once unreferenced.
            toBlurBitmap =
                    cropCenter(originBitmap, context.getResources().getDimensionPixelOffset(
                            R.dimen.music_widget_new_layout_width), context.getResources()
                            .getDimensionPixelOffset(R.dimen.msuic_widget_new_layout_height));
            if (null == toBlurBitmap) {
                return null;
            }
            // The static field is replaced here, so the same-track branch of updateFromBroadcast
            // reuses this result.
            blurredCover =
                    Bitmap.createBitmap(toBlurBitmap.getWidth(), toBlurBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);

            int startY =
                    context.getResources().getDimensionPixelOffset(
                            R.dimen.music_widget_new_layout_top);
            // A full-width band from startY to the bottom. For example, 200 rows with startY 120
            // give an 80-row band.
            Bitmap toBlurSubBitmap =
                    Bitmap.createBitmap(toBlurBitmap, 0, startY, toBlurBitmap.getWidth(),
                            toBlurBitmap.getHeight() - startY);
            Bitmap blurredBuffer = blurBitmap(toBlurSubBitmap);

            Canvas canvas = new Canvas(blurredCover);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            // The whole sharp crop is drawn first, then the blurred band over its lower part at
            // startY, so the band lines up with the rows it replaces.
            canvas.drawBitmap(toBlurBitmap, 0, 0, paint);
            canvas.drawBitmap(blurredBuffer, 0, startY, paint);

            if (maskPaint == null) {
                maskPaint = new Paint();
                maskPaint.setColor(Color.parseColor("#7f2b2733"));
            }
            // The tint covers only the blurred band and leaves the sharp top as it is.
            canvas.drawRect(0, startY, toBlurBitmap.getWidth(),
                    toBlurBitmap.getHeight(), maskPaint);

            if (roundMask == null || roundMask.isRecycled()) {
                roundMask =
                        Bitmap.createBitmap(toBlurBitmap.getWidth(), toBlurBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas roundMaskCanvas = new Canvas(roundMask);
                Paint roundMaskPaintt = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Corner radius of 20 px in both directions. The default paint is opaque black, so
                // only the alpha matters for DST_IN.
                roundMaskCanvas.drawRoundRect(new RectF(0f, 0f, toBlurBitmap.getWidth(),
                        toBlurBitmap.getHeight()), 20f, 20f, roundMaskPaintt);
            }

            if (roundMaskPaint == null) {
                roundMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                roundMaskPaint.setColor(0xffffffff);
                roundMaskPaint.setStyle(Paint.Style.FILL);
                roundMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            // DST_IN multiplies the cover's alpha by the mask's alpha, so pixels outside the
            // rounded rectangle turn transparent.
            canvas.drawBitmap(roundMask, 0, 0, roundMaskPaint);

            // The band and its blurred copy are not used after drawing, so they are freed now
            // instead of waiting for collection.
            if (toBlurSubBitmap != roundMask) {
                toBlurSubBitmap.recycle();
            }
            if (blurredBuffer != roundMask) {
                blurredBuffer.recycle();
            }
            System.gc();

        } catch (OutOfMemoryError e) {
            // Out of memory at any step returns null, and callers fall back to the unblurred
            // bitmap.
            e.printStackTrace();
            System.gc();
            return null;
        }

        return blurredCover;
    }

    /**
     * Scales the source so it covers outWidth by outHeight, then cuts out the centred window of
     * that size. Returns null for a null source, a zero size, or any exception. For example,
     * 1000x800 into 400x200: 2.5 is less than 4, so the scale is 0.4, giving 400x320, cropped from
     * y = (320-200)/2 = 60.
     */
    private Bitmap cropCenter(Bitmap src, int outWidth, int outHeight) {
        if (src == null || outWidth == 0 || outHeight == 0) {
            return null;
        }
        try {
            int w = src.getWidth(), h = src.getHeight();
            float s;
            if ((w > outWidth && h > outHeight)) {
                if ((float) w / outWidth < (float) h / outHeight) {
                    s = (float) outWidth / w;
                    src = scaleBitmap(src, s);
                    return Bitmap.createBitmap(src, 0, (src.getHeight() - outHeight) / 2, outWidth,
                            outHeight);
                } else {
                    s = (float) outHeight / h;
                    src = scaleBitmap(src, s);
                    return Bitmap.createBitmap(src,
                            Math.abs(src.getWidth() - outWidth) / 2, 0, outWidth, outHeight);
                }
            } else if (w < outWidth && h > outHeight) {
                s = (float) outWidth / w;
                src = scaleBitmap(src, s);
                return Bitmap.createBitmap(src, 0, Math.abs(src.getHeight() - outHeight) / 2,
                        outWidth, outHeight);
            } else if (w > outWidth && h < outHeight) {
                s = (float) outHeight / h;
                src = scaleBitmap(src, s);
                return Bitmap.createBitmap(src, Math.abs(src.getWidth() - outWidth) / 2, 0,
                        outWidth, outHeight);
            } else {
                // Both dimensions smaller, or one equal: the larger ratio is used so both
                // dimensions cover the output. For example, 200x100 into 400x300 gives ratios 2
                // and 3, scales by 3 to 600x300, and crops from x = 100.
                if ((float) outWidth / w > (float) outHeight / h) {
                    s = (float) outWidth / w;
                    src = scaleBitmap(src, s);
                    return Bitmap.createBitmap(src,
                            0, Math.abs(src.getHeight() - outHeight) / 2, outWidth, outHeight);
                } else {
                    s = (float) outHeight / h;
                    src = scaleBitmap(src, s);
                    return Bitmap.createBitmap(src, Math.abs(src.getWidth() - outWidth) / 2, 0,
                            outWidth, outHeight);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Bitmap scaleBitmap(Bitmap src, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The filter flag smooths the scaled pixels rather than picking the nearest ones.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @SuppressLint("NewApi")
    private Bitmap blurBitmap(Bitmap original) {
        long startTimeMillis = System.currentTimeMillis();
        float scaleFactor = 4f;
        float radius = 5f;

        Bitmap overlay = downscaleBitmap(original, scaleFactor);
        Bitmap blurred = StackBlur.stackBlur(overlay, (int) radius, true);

        Bitmap result = upscaleBitmap(blurred, scaleFactor);
        // The checks keep any bitmap that is also the result, or the blur's input, from being
        // recycled while still in use.
        if (result != blurred) {
            blurred.recycle();
        }
        if (blurred != overlay) {
            overlay.recycle();
        }
        DebugLog.infoLog("dev", "blur time:" + (System.currentTimeMillis() - startTimeMillis));
        return result;
    }

    private Bitmap upscaleBitmap(Bitmap src, float scale) {
        if (src == null)
            return null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private Bitmap downscaleBitmap(Bitmap src, float scale) {
        if (src == null)
            return null;
        Matrix matrix = new Matrix();
        matrix.postScale(1f / scale, 1f / scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
