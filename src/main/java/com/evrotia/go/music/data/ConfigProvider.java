/*
 * Exposes integer settings kept in a private SharedPreferences file to other components through
 * content URIs. query reads one int, with selection naming the key and sortOrder carrying the
 * default as a decimal string, and returns it in a one-row cursor whose only column is named after
 * the key. update either writes every entry of the ContentValues into that file as ints, or, for
 * the upload URI, passes each entry to ClickShowStatistics.reportShow. insert, delete and getType
 * do nothing.
 */
package com.evrotia.go.music.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evrotia.go.music.statics.ClickShowStatistics;
import com.evrotia.go.music.utils.AppLogger;

import java.util.Map;

public class ConfigProvider extends ContentProvider {
	private static final UriMatcher uriMatcher;
	private static final int QUERY = 0x0102;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The query and update paths both map to QUERY, so loadConfig and saveConfig accept either
		// URI.
		uriMatcher.addURI("com.musicplayer.master.provider.AppConfigProvider", "appConfig/query/int", QUERY);
		uriMatcher.addURI("com.musicplayer.master.provider.AppConfigProvider", "appConfig/update/int", QUERY);
  		// The upload path has its own code, 0x103, which only update checks.
  		uriMatcher.addURI("com.musicplayer.master.provider.AppConfigProvider", "appConfig/upload/show27", 0x103);
	}

	public static final Uri CONFIG_QUERY_URI = Uri.parse("content://com.musicplayer.master.provider.AppConfigProvider/appConfig/query/int");

	public static final Uri CONFIG_UPDATE_URI = Uri
			.parse("content://com.musicplayer.master.provider.AppConfigProvider/appConfig/update/int");
	public static final Uri CONFIG_UPLOAD_URI = Uri
			.parse("content://com.musicplayer.master.provider.AppConfigProvider/appConfig/upload/show27");

	/**
	 * The result always holds exactly one row, so data needs one value per column name.
	 */
	private MatrixCursor buildCursor(String[] columnNames, Object[] data) {
		MatrixCursor cursor = new MatrixCursor(columnNames);
		cursor.addRow(data);
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Without a selection there is no key to read, so null is returned.
		if (uri != null && selection != null) {
			return loadConfig(uri, selection, sortOrder);
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (uri != null && values != null) {
			// For the upload URI each key must parse as a long and each value must be an Integer;
			// a key that does not parse throws NumberFormatException out of update.
			if (uriMatcher.match(uri) == 0x103) {
				for (Map.Entry<String, Object> values1 : values.valueSet()) {
					AppLogger.logDebug("上传 通知栏显示统计");
					ClickShowStatistics.reportShow(getContext(), Long.valueOf(values1.getKey()), (Integer) values1.getValue());
				}
			} else {
				saveConfig(uri, values);
			}
		}
		// Returns 0 in every case, even after values were written.
		return 0;
	}

	private void saveConfig(Uri uri, ContentValues values) {
		SharedPreferences.Editor sharedPreferencesEditor = getContext().getSharedPreferences("com.musicplayer.master.config", Context.MODE_PRIVATE)
				.edit();
		// Each value must be an Integer; any other type throws ClassCastException before commit
		// runs, so nothing from that call is saved.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			switch (uriMatcher.match(uri)) {
			case QUERY: {
				sharedPreferencesEditor.putInt(entry.getKey(), (Integer) entry.getValue());
				break;
			}
			}
		}
		sharedPreferencesEditor.commit();
	}

	private Cursor loadConfig(Uri uri, String column, String type) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.musicplayer.master.config", Context.MODE_PRIVATE);
		try {
			switch (uriMatcher.match(uri)) {
			case QUERY: {
				// The default comes from the sort order string: with selection "k" and sortOrder
				// "5", a missing key yields 5. A null or non-numeric sortOrder throws, which the
				// catch turns into a null result.
				int value = sharedPreferences.getInt(column, Integer.valueOf(type));
				return buildCursor(new String[] { column }, new Integer[] { value });
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any URI other than the query and update paths, including the upload URI, ends here with
		// null.
		return null;
	}
}
