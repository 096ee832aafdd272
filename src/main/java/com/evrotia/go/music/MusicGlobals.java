/*
 * Keeps process-wide helpers and shared UI references in static fields so any code can reach them
 * without passing objects around. initialize stores the Application once and builds the library
 * loader and the player client. Other helpers are created lazily on their first get or by their
 * own init method, and their getters return null until then. The activity and view-factory
 * references are weak, so their getters return null once those objects are collected.
 */
package com.evrotia.go.music;

import android.app.Application;
import android.content.Context;

import com.evrotia.go.music.application.GOMusicApplication;
import com.evrotia.go.music.language.LocalizedContext;
import com.evrotia.go.music.language.languageUtils.LanguageManager;
import com.evrotia.go.music.mainmusic.view.GLMusicScrollSpace;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.utils.ScheduleTaskHandler;
import com.evrotia.go.music.utils.ViewFactory;

import java.lang.ref.WeakReference;

public class MusicGlobals {
	
	private static Application sApplication;
	/**
	 * Held weakly so this static holder does not keep a destroyed activity alive; passing null
	 * clears it.
	 */
	private static WeakReference<GOMusicMainActivity> sMainActivity;
	private static WeakReference<ViewFactory> sCallback;
	private static ScreenMetrics sSettings;
	
	private static LanguageManager sLanguageManager;
	private static ScheduleTaskHandler sTaskHandler;
	
	//基本要用的
	private static MusicLibraryLoader sPrimaryHelper;
	private static MusicPlayerClient sSecondaryHelper;
	private static SessionController sTertiaryHelper;
	
	private static LocalizedContext sAppContext;
	
	private static int sTabIndex;
	
	private static GLMusicScrollSpace sScrollSpace;

	public static void initialize(Application application) {
		// Only the first call has any effect; later calls with another Application are ignored.
		if (sApplication == null) {
			sApplication = application;
			
			//基本控件
			sPrimaryHelper = new MusicLibraryLoader(getAppContext());
			sSecondaryHelper = new MusicPlayerClient();
			
			DisplayUtils.refreshMetrics(getAppContext());
		}
	}
	
	public static Context getAppContext() {
		// Built once and cached. If this runs before initialize it wraps
		// GOMusicApplication.application, and that wrapper is kept even after initialize runs.
		if (sAppContext == null) {
			if (sApplication == null) {
				sAppContext = new LocalizedContext(GOMusicApplication.application);
			} else {
				sAppContext = new LocalizedContext(sApplication.getApplicationContext());
			}
		}
		return sAppContext;
	}
	
	/**
	 * The name some callers use for getAppContext.
	 */
	public static Context getContext() {
		return getAppContext();
	}
	
	public static Application getApplication() {
		return sApplication;
	}
	
	static void setMainActivity(GOMusicMainActivity activity) {
		if (activity == null) {
			sMainActivity = null;
		} else {
			sMainActivity = new WeakReference<GOMusicMainActivity>(activity);
		}
	}
	
	public static void setScrollSpace(GLMusicScrollSpace space) {
		sScrollSpace = space;
	}
	
	public static GLMusicScrollSpace getScrollSpace() {
		return sScrollSpace;
	}
	
	public static GOMusicMainActivity getMainActivity() {
		return sMainActivity == null ? null : sMainActivity.get();
	}
	
	public static void setCallback(ViewFactory callback) {
		if (callback == null) {
			sCallback = null;
		} else {
			sCallback = new WeakReference<ViewFactory>(callback);
		}
	}
	
	public static ViewFactory getCallback() {
		return sCallback == null ? null : sCallback.get();
	}
	
	public static ScreenMetrics getSettings() {
		if (sSettings == null) {
			sSettings = new ScreenMetrics(getAppContext());
		}
		return sSettings;
	}

	/**
	 * Each call replaces the previous manager; getLanguageManager returns null before the first
	 * call.
	 */
	public static void initLanguageManager(GOMusicApplication goMusicApplication) {
		sLanguageManager = new LanguageManager(goMusicApplication);
	}

	public static LanguageManager getLanguageManager() {
		return sLanguageManager;
	}

	public static ScheduleTaskHandler getTaskHandler() {
		if (sTaskHandler == null) {
			sTaskHandler = new ScheduleTaskHandler(getAppContext());
		}
		return sTaskHandler;
	}
	
	public static MusicLibraryLoader getPrimaryHelper() {
		return sPrimaryHelper;
	}
	
	public static MusicPlayerClient getSecondaryHelper() {
		return sSecondaryHelper;
	}
	
	/**
	 * The name some callers use for getSecondaryHelper, the client of the playback service.
	 */
	public static MusicPlayerClient getGoMusicServiceProxy() {
		return sSecondaryHelper;
	}
	
	public static void initTertiaryHelper() {
		// This is the only place the helper is created, so getTertiaryHelper returns null until
		// this has run once.
		if (sTertiaryHelper == null) {
			sTertiaryHelper = new SessionController(getAppContext());
		}
	}
	
	public static SessionController getTertiaryHelper() {
		return sTertiaryHelper;
	}
	
	public static void setTabIndex(int index) {
		sTabIndex = index;
	}
	
	public static int getTabIndex() {
		return sTabIndex;
	}
}
