/*
 * Wraps Android SharedPreferences files, with one cached instance per file name, each holding its
 * own editor. Callers get an instance from getInstance or getDefault, read values with defaults,
 * chain put calls, then persist them with saveChanges or apply. If the file could not be opened,
 * reads return the given defaults and writes are ignored.
 */
package com.evrotia.go.music.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.utils.AppLogger;

import java.util.HashMap;

/**
 * 应用的全局配置文件封装类， 可以获取不同的配置文件， 可以获取默认的配置项
 */
public class MusicPreferences {

	/**
	 * Keyed only by file name, so a request for the same file in another mode replaces the entry.
	 */
	private static HashMap<String, MusicPreferences> instances = new HashMap<String, MusicPreferences>();
	private SharedPreferences preferences;
	/**
	 * There is one editor per instance, so puts from every caller of the same file pile up until
	 * the next save.
	 */
	private SharedPreferences.Editor editor;
	private int mode;

	private MusicPreferences() {
	}

	public static MusicPreferences getDefault() {

		return getInstance(MusicGlobals.getAppContext(),
				"music_defalut_pref", Context.MODE_PRIVATE);
	}

	/**
	 * Reuses the cached instance only when its mode matches. With a null context nothing is built,
	 * and the cached instance, or null, is returned. If opening fails, the half-built instance is
	 * returned uncached with null preferences or editor.
	 */
	public static MusicPreferences getInstance(Context context, String fileName, int mode) {
		MusicPreferences instance = instances.get(fileName);
		if ((instance == null || instance.mode != mode) && context != null) {
			try {
				instance = new MusicPreferences();
				instance.preferences = context.getSharedPreferences(fileName, mode);
				instance.mode = mode;
				instance.editor = instance.preferences.edit();
				instances.put(fileName, instance);
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
		return instance;
	}

	/**
	 * Catches read failures such as a value stored under another type and returns defValue; getInt
	 * and getLong do the same, but getString has no catch.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		try {
			if (preferences != null) {
				return preferences.getBoolean(key, defValue);
			}
		} catch (Exception e) {
			  AppLogger.logDebug( "sharepref getBoolean error ");
		}
		return defValue;
	}

	public int getInt(String key, int defValue) {
		try {
			if (preferences != null) {
				return preferences.getInt(key, defValue);
			}
		} catch (Exception e) {
			  AppLogger.logDebug( "sharepref getlong error ");
		}
		return defValue;
	}

	public long getLong(String key, long defValue) {
		try {
			if (preferences != null) {
				return preferences.getLong(key, defValue);
			}
		} catch (Exception e) {
			  AppLogger.logDebug( "sharepref getlong error ");
		}
		return defValue;
	}

	public String getString(String key, String defValue) {
		if (preferences != null) {
			return preferences.getString(key, defValue);
		}
		return defValue;
	}

	/**
	 * Only stages the value; nothing is written until saveChanges is called.
	 */
	public MusicPreferences putBoolean(String key, boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
		}
		return this;
	}

	public MusicPreferences putInt(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
		}
		return this;
	}

	public MusicPreferences putLong(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
		}
		return this;
	}

	public MusicPreferences putString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
		}
		return this;
	}

	@SuppressLint("NewApi")
	public boolean saveChanges(boolean applyAsync) {
		boolean result = false;
		if (editor != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				if (applyAsync) {
					editor.apply();
					result = true;
				} else {
					result = editor.commit();
				}
			} else {
				result = editor.commit();
			}
		}
		return result;
	}
	
	public boolean apply(){
		return saveChanges(true);
	}
}
