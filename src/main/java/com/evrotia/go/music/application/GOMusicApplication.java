/*
 * Application entry point that picks a delegate per process and forwards lifecycle calls to it.
 * During attachBaseContext it installs MultiDex, reads the process name, records the first launch
 * time and creates a delegate, then calls attach. onCreate sets up the language manager and
 * MusicGlobals before calling init2, and onTerminate calls terminate. Resource lookups go through
 * the language manager whenever one exists.
 */
package com.evrotia.go.music.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.PlayRecordStats;

import io.wecloud.message.utils.AppUtil;

public class GOMusicApplication extends MultiDexApplication {

	private AppDelegate delegate;

	/**
	 * Set to this instance in initApp, during attachBaseContext.
	 */
	public static Application application;

	public static boolean enabled;

	static {
		enabled = true;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed before initApp, ahead of any delegate setup.
		MultiDex.install(this);
		initApp(base);
		if (delegate != null) {
			delegate.attach(base);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The language manager is created here, so getResources falls back to the default
		// resources until MusicGlobals returns one.
		MusicGlobals.initLanguageManager(this);
		MusicGlobals.initialize(this);
		if (DebugLog.debugEnabled) {
		}
		if (delegate != null) {
			delegate.init2();
		}

		if (DebugLog.debugEnabled) {
			AppLogger.logDebug("goid: " + AppUtil.getToken(this));
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (delegate != null) {
			delegate.terminate();
		}
	}

	/**
	 * The process name is read at most three times. Each loop pass sleeps 300 ms unless it is the
	 * third read. A name found on the first read still costs one 300 ms sleep, and three null
	 * reads cost 600 ms before processName stays null.
	 */
	private void initApp(Context base) {
		application = this;
		String processName = null;
		int count = 0;
		do {
			processName = AppUtils.getCurrentProcessName(base);
			count++;
			if (count > 2)
				break;
			SystemClock.sleep(300);
		} while (processName == null);
		DebugLog.debugLog("nxz", "=======initAppImp : " + processName);
		recordFirstInstallTime();

		// A known name other than the main package, such as "com.musicplayer.master:assistant",
		// gets the plain DefaultAppDelegate. The main process, or an unknown name, gets
		// MusicAppDelegate.
		if (processName != null && !TextUtils.equals(processName, "com.musicplayer.master")) {
			delegate = new DefaultAppDelegate(this);
		} else {
			delegate = new MusicAppDelegate(this);
		}
	}

	/**
	 * 记录app第一次安装的时间
	 */
	public void recordFirstInstallTime() {
		// A stored value of 0 means "not yet recorded", so only a launch with no stored time
		// writes the current time and seeds the play start time.
		long record = MusicPreferences.getDefault()
				.getLong("FIRST_INSTALL_TIME", 0);
		if (record == 0) {
			long now = System.currentTimeMillis();
			MusicPreferences.getDefault()
					.putLong("FIRST_INSTALL_TIME", now);
			PlayRecordStats.getInstance().savePlayStartTime(now);
		}
	}

	@Override
	public Resources getResources() {
		return MusicGlobals.getLanguageManager() != null
				? MusicGlobals.getLanguageManager().getResources() : super.getResources();
	}
}
