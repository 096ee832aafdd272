/*
 * Exposes the DatabaseHelper tables to other components as a content provider, with one URI path
 * per table. Each entry point first turns its URI into a UriSelection, which checks the table name
 * against a fixed set and turns an id segment into an _id filter. The table and filter then go
 * straight to the matching SQLiteDatabase call. Successful writes notify observers of the URI, and
 * query registers its cursor for those notices. applyBatch runs a whole batch inside one
 * transaction.
 */
package com.evrotia.go.music.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MusicProvider extends ContentProvider {
	/**
	 * Only four tables have ready-made URIs here. The others in UriSelection.TABLES are reached
	 * with the same authority and their table name as the only path segment.
	 */
	public static final Uri playlistUri = Uri.parse("content://com.musicplayer.master.data/music_playlist_table");//播放列表
	public static final Uri fileUri = Uri.parse("content://com.musicplayer.master.data/music_file_table");//歌曲文件
	public static final Uri albumUri = Uri.parse("content://com.musicplayer.master.data/music_album_table");//歌曲专辑
	public static final Uri playingUri = Uri.parse("content://com.musicplayer.master.data/music_playing_table");//当前播放歌曲
	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		// The database opens lazily on the first getWritableDatabase call, which is where onCreate
		// or onUpgrade of the helper may run.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	                    String sortOrder) {
		final UriSelection uriSelection =
				new UriSelection(uri, selection, selectionArgs);
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(uriSelection.tableName);
		queryBuilder.setStrict(true);
		Cursor cursor =
				queryBuilder.query(dbHelper.getWritableDatabase(), projection, uriSelection.selection,
						uriSelection.selectionArgs, null, null, sortOrder);
		// Ties the cursor to this URI, so the notifyChange calls from insert, update and delete
		// let its observers reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		final UriSelection uriSelection = new UriSelection(uri, null, null);
		// Example: a URI ending in music_playlist_table has a null selection and gives the dir
		// type. One ending in music_playlist_table/5 gives "_id=5" and the item type.
		return TextUtils.isEmpty(uriSelection.selection) ?
				"vnd.android.cursor.dir/" + uriSelection.tableName
				: "vnd.android.cursor.item/" + uriSelection.tableName;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The one-argument UriSelection accepts only a bare table URI, so an insert URI with an id
		// segment throws IllegalArgumentException.
		final UriSelection uriSelection = new UriSelection(uri);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri resultUri = null;
		try {
			final long rowId = db.insert(uriSelection.tableName, null, values);
			// A result URI and a change notice come only with a positive row id; a failed insert
			// returns null.
			if (rowId > 0) {
				resultUri =
						ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final UriSelection uriSelection = new UriSelection(uri, selection, selectionArgs);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int count = db.delete(uriSelection.tableName, uriSelection.selection, uriSelection.selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs) {
		final UriSelection uriSelection =
				new UriSelection(uri, selection, selectionArgs);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int count = db.update(uriSelection.tableName, values,
				uriSelection.selection, uriSelection.selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The operations from super.applyBatch call back into this provider's insert, update and
		// delete, which use the same writable database, so they join this transaction. Any
		// exception skips setTransactionSuccessful, and endTransaction then rolls back the whole
		// batch.
		db.beginTransaction();
		try {
			final ContentProviderResult[] result = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	public static class UriSelection {
		/**
		 * Only these ten names are accepted as tables; checkTable rejects any other path segment
		 * with IllegalArgumentException.
		 */
		private static final Set<String> TABLES = new HashSet<>(Arrays.asList(
				"music_file_table", "music_artist_table", "music_album_table",
				"music_playlist_table", "music_playlist_ref_table", "music_hidden_table",
				"music_playing_table", "music_recent_played_table", "music_alarm_table",
				"music_alarm_repeat_table"));

		public final String tableName;
		public final String selection;
		public final String[] selectionArgs;

		private static String checkTable(Uri uri, String name) {
			if (!TABLES.contains(name)) {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
			return name;
		}

		/**
		 * With one segment, the URI means the whole table and the caller's filter is kept. With
		 * two segments, the second must be a numeric id, since parseId throws otherwise, and a
		 * caller filter is refused because the selection becomes "_id=<id>". Example:
		 * music_file_table/12 gives table music_file_table and selection "_id=12".
		 */
		public UriSelection(Uri uri, String selection, String[] selectionArgs) {
			if (uri.getPathSegments().size() == 1) {
				tableName = checkTable(uri, uri.getPathSegments().get(0));
				this.selection = selection;
				this.selectionArgs = selectionArgs;
			} else if (uri.getPathSegments().size() == 2) {
				if (!TextUtils.isEmpty(selection)) {
					throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
				}
				tableName = checkTable(uri, uri.getPathSegments().get(0));
				this.selection = "_id=" + ContentUris.parseId(uri);
				this.selectionArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
		}

		/**
		 * Accepts only a bare table URI and leaves the selection and its arguments null.
		 */
		public UriSelection(Uri uri) {
			if (uri.getPathSegments().size() != 1) {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
			tableName = checkTable(uri, uri.getPathSegments().get(0));
			selection = null;
			selectionArgs = null;
		}
	}
}
