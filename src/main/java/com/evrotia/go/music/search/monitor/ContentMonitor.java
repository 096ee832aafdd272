package com.evrotia.go.music.search.monitor;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the audio files of the media store and tells the callback when they change. The role
 * and the type passed on are both 3, the key of the music search provider.
 */
public class ContentMonitor {

	private static final int TYPE_MUSIC = 3;
	private static ContentMonitor sInstance;

	private final Context context;
	private ChangeCallback callback;
	private ContentObserver observer;

	private ContentMonitor(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public static synchronized ContentMonitor getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContentMonitor(context);
		}
		return sInstance;
	}

	public void setCallback(ChangeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Starts watching; a second call does nothing.
	 */
	public synchronized void start() {
		if (observer != null) {
			return;
		}
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				ChangeCallback cb = callback;
				if (cb != null) {
					cb.onContentChanged(TYPE_MUSIC, TYPE_MUSIC, uri);
				}
			}
		};
		context.getContentResolver().registerContentObserver(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
	}
}
