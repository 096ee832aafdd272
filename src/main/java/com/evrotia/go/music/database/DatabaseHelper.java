/*
 * Owns the app's local SQLite database. It builds the ten-table schema at version 9, migrates
 * older databases one version at a time, and gives the rest of the app thin wrappers for queries,
 * writes and manual transactions. onUpgrade runs a chain of UpgradeStep objects, one per version
 * hop, starting from the stored version. Each step hands off to a private helper that adds
 * columns, creates tables or rebuilds them. The column helpers check for a column before altering
 * a table, so a step can meet a table that already has its current shape. A downgrade drops and
 * recreates every table.
 */
package com.evrotia.go.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	private boolean upgrading = false;
	SQLiteQueryBuilder queryBuilder = null;
	/**
	 * Set by onUpgrade to the result of the last step it ran; false means the chain stopped at
	 * that step.
	 */
	private boolean upgradeOk = true;

	// One schema upgrade from a version to the next one
	abstract class UpgradeStep {
		/**
		 * Returns false to stop onUpgrade from running any later step.
		 */
		abstract boolean applyUpgrade(SQLiteDatabase db);
	}

	public DatabaseHelper(Context context) {
		// Stores the database as music.db at schema version 9. The framework compares this version
		// with the stored one and calls onUpgrade or onDowngrade when they differ.
		super(context, "music.db", null, 9);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Builds the full version 9 schema directly, so a fresh install never runs an upgrade
		// step. The file, artist and album definitions match those in upgradeTo4, and the alarm
		// ones match recreateAlarmTables, so every install path ends with the same columns.
		db.execSQL("create table music_file_table(" +
				"_id INTEGER, " +
				"_data TEXT, " +
				"_display_name TEXT, " +
				"_size INTEGER, " +
				"date_modified INTEGER, " +
				"date_added INTEGER, " +
				"duration INTEGER, " +
				"title TEXT, " +
				"artist_id TEXT, " +
				"album_id TEXT, " +
				"music_listen_times INTEGER, " +
				"music_img_url TEXT, " +
				"music_fix_name TEXT, " +
				"music_fix_artist_id TEXT, " +
				"music_fix_album_id TEXT," +
				"MUSIC_RECORD_IN_SPECIAL_TIME TEXT " +
				");");
		db.execSQL("create table music_artist_table(" +
				"artist_id TEXT, " +
				"artist TEXT, " +
				"artist_pic_url TEXT, " +
				"artist_big_pic_url TEXT " +
				");");
		db.execSQL("create table music_album_table(" +
				"album_id TEXT, " +
				"album TEXT, " +
				"album_pic_url TEXT, " +
				"album_big_pic_url TEXT " +
				");");
		db.execSQL("create table music_playlist_table(" +
				"playlist_id INTEGER, " +
				"playlist_name TEXT, " +
				"playlist_type INTEGER, " +
				"music_playlist_create_time INTEGER, " +
				"playlist_order INTEGER, " +
				"music_playlist_is_order INTEGER, " +
				"music_playlist_pic_ref_file_path TEXT " +
				");");
		db.execSQL("create table music_playlist_ref_table(" +
				"_id INTEGER, " +
				"playlist_id INTEGER, " +
				"_data TEXT, " +
				"music_order INTEGER " +
				");");
		db.execSQL("create table music_hidden_table(" +
				"title TEXT " +
				");");
		db.execSQL("create table music_playing_table(" +
				"_id INTEGER, " +
				"_data TEXT " +
				");");
		db.execSQL("create table music_recent_played_table(" +
				"_id INTEGER, " +
				"_data TEXT " +
				");");
		db.execSQL("create table music_alarm_table(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
				"_alarmTime INTEGER, " +
				"_state INTEGER, " +
				"_musicPath TEXT, " +
				"_musicType INTEGER, " +
				"_note TEXT, " +
				"_sleep_repeat_time INTEGER DEFAULT -1" +
				");");
		db.execSQL("create table music_alarm_repeat_table(" +
				"_id INTEGER , " + "_weekday INTEGER " + ");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A stored version below 1, a backwards jump or a target above 9 leaves the database
		// untouched.
		if (oldVersion < 1 || oldVersion > newVersion || newVersion > 9) {
			return;
		}
		DebugLog.debugLog("gejs", "upgrade db------");
		// List index i holds the step from version i+1 to i+2, so the order of these adds is the
		// migration order.
		List<UpgradeStep> upgradeSteps = new ArrayList<>();
		upgradeSteps.add(new RecentPlayedUpgradeStep()); // 1 to 2
		upgradeSteps.add(new PlaylistDefaultsUpgradeStep()); // 2 to 3
		upgradeSteps.add(new UpgradeTo4Step()); // 3 to 4
		upgradeSteps.add(new ImgUrlUpgradeStep()); // 4 to 5
		upgradeSteps.add(new AlarmTablesUpgradeStep()); // 5 to 6
		upgradeSteps.add(new AlarmNoteUpgradeStep()); // 6 to 7
		upgradeSteps.add(new PlaylistOrderUpgradeStep()); // 7 to 8
		upgradeSteps.add(new FixColumnsUpgradeStep()); // 8 to 9


		// Example: a stored version 3 going to 9 gives steps = 6, and the loop runs indices 2
		// through 7, from UpgradeTo4Step to FixColumnsUpgradeStep.
		int steps = newVersion - oldVersion;
		for (int i = oldVersion - 1, j = 0; j < steps; i++, j++) {
			// The first step that returns false ends the loop and leaves upgradeOk false; every
			// step shown here returns true.
			if (!(upgradeOk = upgradeSteps.get(i).applyUpgrade(db))) {
				break;
			}
		}

		upgradeSteps.clear();
	}

	private class FixColumnsUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return addFixColumns(db);
		}
	}

	/**
	 * Each column is added only if it is missing, so on file, album and artist tables rebuilt by
	 * upgradeTo4 these calls find the columns and do nothing. A null default leaves existing rows
	 * NULL.
	 */
	private boolean addFixColumns(SQLiteDatabase db) {
		//music_file_table
		addColumn(db, "music_file_table", "music_fix_name", "text", null);
		addColumn(db, "music_file_table", "music_fix_album_id", "text", null);
		addColumn(db, "music_file_table", "music_fix_artist_id", "text", null);
		addColumn(db, "music_file_table", "MUSIC_RECORD_IN_SPECIAL_TIME", "text", null);
		//music_playlist_table
		addColumn(db, "music_playlist_table", "music_playlist_pic_ref_file_path", "text", null);
		//music_album_table
		addColumn(db, "music_album_table", "album_pic_url", "text", null);
		addColumn(db, "music_album_table", "album_big_pic_url", "text", null);
		//music_artist_table
		addColumn(db, "music_artist_table", "artist_pic_url", "text", null);
		addColumn(db, "music_artist_table", "artist_big_pic_url", "numeric", null);
		return true;
	}

	private class PlaylistOrderUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return addPlaylistOrderColumns(db);
		}
	}

	private boolean addPlaylistOrderColumns(SQLiteDatabase db) {
		// Existing rows are filled with the given default, so old playlists read -1 for
		// playlist_order and 0 for music_playlist_is_order.
		addColumn(db, "music_playlist_table", "playlist_order", "numeric", "-1");
		addColumn(db, "music_playlist_table", "music_playlist_is_order", "numeric", "0");
		addColumn(db, "music_playlist_ref_table", "music_order", "numeric", "-1");
		return true;
	}

	private class AlarmNoteUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return addAlarmNoteColumns(db);
		}
	}

	private boolean addAlarmNoteColumns(SQLiteDatabase db) {
		// These calls only change an alarm table that predates the columns. A table made by
		// recreateAlarmTables already has _note and _sleep_repeat_time, so both calls skip.
		addColumn(db, "music_alarm_table", "_note", "text", null);
		addColumn(db, "music_alarm_table", "_sleep_repeat_time", "numeric", "-1");
		return true;
	}

	private class AlarmTablesUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return recreateAlarmTables(db);
		}
	}

	private boolean recreateAlarmTables(SQLiteDatabase db) {
		// Uses the same definitions as onCreate, so the alarm tables come out in their current
		// shape.
		db.execSQL("create table music_alarm_table(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
				"_alarmTime INTEGER, " +
				"_state INTEGER, " +
				"_musicPath TEXT, " +
				"_musicType INTEGER, " +
				"_note TEXT, " +
				"_sleep_repeat_time INTEGER DEFAULT -1" +
				");");
		db.execSQL("create table music_alarm_repeat_table(" +
				"_id INTEGER , " + "_weekday INTEGER " + ");");
		return true;
	}

	private class ImgUrlUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return addImgUrlColumn(db);
		}
	}

	private boolean addImgUrlColumn(SQLiteDatabase db) {
		// Existing rows get an empty string rather than NULL, because addColumn quotes a text
		// default as ''.
		addColumn(db, "music_file_table", "music_img_url", "text", "");
		return true;
	}

	class UpgradeTo4Step extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return upgradeTo4(db);
		}
	}

	private boolean upgradeTo4(SQLiteDatabase db) {

		DebugLog.debugLog("gejs", "upgrade3To4-----------");
		// The order matters here. The _data columns are added and filled from music_file_table,
		// and listen counts are summed, all before that table is dropped. After the drop, the
		// file, artist and album tables start out empty.
		addColumn(db, "music_playing_table", "_data", "text", "");
		addColumn(db, "music_playlist_ref_table", "_data", "text", "");
		addColumn(db, "music_recent_played_table", "_data", "text", "");
		fixDataPaths(db, "music_playing_table");
		fixDataPaths(db, "music_playlist_ref_table");
		fixDataPaths(db, "music_recent_played_table");
		migrateListenTimes(db); // move music_listen_times data to preference

		// The three tables are dropped and recreated rather than altered, so they come out in the
		// current shape whatever columns they had.
		dropTable(db, "music_file_table");
		dropTable(db, "music_artist_table");
		dropTable(db, "music_album_table");

		db.execSQL("create table music_file_table(" +
				"_id INTEGER, " +
				"_data TEXT, " +
				"_display_name TEXT, " +
				"_size INTEGER, " +
				"date_modified INTEGER, " +
				"date_added INTEGER, " +
				"duration INTEGER, " +
				"title TEXT, " +
				"artist_id TEXT, " +
				"album_id TEXT, " +
				"music_listen_times INTEGER, " +
				"music_img_url TEXT, " +
				"music_fix_name TEXT, " +
				"music_fix_artist_id TEXT, " +
				"music_fix_album_id TEXT," +
				"MUSIC_RECORD_IN_SPECIAL_TIME TEXT " +
				");");
		db.execSQL("create table music_artist_table(" +
				"artist_id TEXT, " +
				"artist TEXT, " +
				"artist_pic_url TEXT, " +
				"artist_big_pic_url TEXT " +
				");");
		db.execSQL("create table music_album_table(" +
				"album_id TEXT, " +
				"album TEXT, " +
				"album_pic_url TEXT, " +
				"album_big_pic_url TEXT " +
				");");
		return true;
	}

	/**
	 * Sums music_listen_times over every row of music_file_table and stores the total as a
	 * preference, for example rows 3, 0 and 5 give 8. The write sits in finally, so an error
	 * partway stores the partial sum, and an empty table stores 0. Nothing happens when the column
	 * is missing.
	 */
	private void migrateListenTimes(SQLiteDatabase db) {
		if (hasColumn(db, "music_file_table", "music_listen_times")) {
			db.beginTransaction();
			Cursor cursor = null;
			int totalPlayTimes = 0;
			try {
				cursor = db.query("music_file_table", new String[]{"music_listen_times"}, null, null,
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int time = cursor.getInt(cursor.getColumnIndex("music_listen_times"));
						totalPlayTimes = totalPlayTimes + time;
					} while (cursor.moveToNext());
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.endTransaction();
				MusicPreferences preferences = MusicPreferences.getDefault();
				preferences.putInt("key_music_play_total_play_times", totalPlayTimes);
				preferences.apply();
			}
		}
	}

	private void dropTable(SQLiteDatabase db, String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * For each _id in the given table, copies _data from the music_file_table row with the same
	 * _id. A row with no match keeps the value that addColumn set. All updates share one
	 * transaction, and a failed update on one row is printed while the loop goes on.
	 */
	private void fixDataPaths(SQLiteDatabase db, String tableName) {
		if (hasColumn(db, tableName, "_id")) {
			db.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = db.query(tableName, new String[]{"_id"}, null, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						long id = cursor.getLong(cursor.getColumnIndex("_id"));
						ContentValues valuesV3 = queryDataValues(db, new String[]{"_data"},
								"_id=?", new String[]{"" + id});
						if (valuesV3 != null) {
							try {
								db.update(tableName, valuesV3, "_id=?", new String[]{"" + id});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} while (cursor.moveToNext());
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns ContentValues holding only _data from the first matching music_file_table row. It
	 * returns null when nothing matches or the query fails; if columns lacks _data, getString
	 * fails and the result is also null.
	 */
	private ContentValues queryDataValues(SQLiteDatabase db, String[] columns, String selection,
	                                      String[] selectionArgs) {
		ContentValues values = null;
		String data = null;
		Cursor cursor = null;
		try {
			cursor = db.query("music_file_table", columns, selection, selectionArgs, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				data = cursor.getString(cursor.getColumnIndex("_data"));
				values = new ContentValues();
				values.put("_data", data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return values;
	}

	/**
	 * Does nothing when the column exists, so steps can run against tables that already have it.
	 * Example: ("music_playlist_table", "playlist_order", "numeric", "-1") runs ALTER TABLE and
	 * then "update music_playlist_table set playlist_order = -1". Only the type "text" gets
	 * quotes, so "" becomes ''. An SQL error is printed, and the transaction ends without being
	 * marked successful, which rolls the change back.
	 */
	private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType,
	                       String defaultValue) {
		if (!hasColumn(db, tableName, columnName)) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " " + columnType);
				if (defaultValue != null) {
					db.execSQL("update " + tableName + " set " + columnName + " = " +
							(TextUtils.equals(columnType, "text") ? "'" + defaultValue + "'" : defaultValue));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Probes by selecting the column. A missing table or column makes the query throw, which is
	 * printed and reported as false.
	 */
	private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, new String[]{columnName}, null, null, null, null, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(columnName);
				return index >= 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	class RecentPlayedUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return createRecentPlayedTable(db);
		}
	}

	private boolean createRecentPlayedTable(SQLiteDatabase db) {
		db.execSQL("create table music_recent_played_table(" +
				"_id INTEGER, " +
				"_data TEXT " +
				");");
		return true;
	}

	class PlaylistDefaultsUpgradeStep extends UpgradeStep {
		@Override
		boolean applyUpgrade(SQLiteDatabase db) {
			return addPlaylistDefaults(db);
		}
	}

	private boolean addPlaylistDefaults(SQLiteDatabase db) {
		// Existing playlists get type 0 and create time -1.
		addColumn(db, "music_playlist_table", "playlist_type", "numeric", String.valueOf(0));
		addColumn(db, "music_playlist_table", "music_playlist_create_time", "numeric",
				String.valueOf(-1));
		return true;
	}

	/**
	 * Any downgrade drops all tables and recreates the schema instead of migrating back.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop and recreate
		String[] tables = {"music_file_table", "music_artist_table", "music_album_table",
				"music_playlist_table", "music_playlist_ref_table", "music_hidden_table",
				"music_playing_table", "music_recent_played_table", "music_alarm_table",
				"music_alarm_repeat_table"};
		for (String table : tables) {
			// Each drop uses IF EXISTS, so a table missing from the older schema does not stop the
			// loop.
			dropTable(db, table);
		}
		onCreate(db);
	}

	/**
	 * Starts a transaction on the writable database. Follow it on the same thread with
	 * commitTransaction and then endTransaction; ending without a commit rolls back everything
	 * since the begin. Errors are printed, not thrown.
	 */
	public void beginTransaction() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null instead of throwing when the query fails; the caller must check for null and
	 * close any cursor it gets.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
	                    String orderBy) {
		return this.queryFull(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public Cursor queryFull(String table, String[] columns, String selection,
	                        String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * getWritableDatabase sits outside the try, so a failure to open the database propagates
	 * unwrapped, while SQL errors arrive as DatabaseException. update and execSql follow the same
	 * pattern.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) throws DatabaseException {
		int count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			count = db.delete(table, whereClause, whereArgs);
		} catch (Exception exception) {
			throw new DatabaseException(exception);
		}
		return count;
	}

	/**
	 * Runs the SQL text as given, with no bind arguments, and returns null on failure.
	 */
	public Cursor rawQuery(String sql) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
			throws DatabaseException {
		int count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			count = db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
		return count;
	}

	public void execSql(String sql) throws DatabaseException {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Only marks the open transaction successful; the commit itself happens in endTransaction.
	 */
	public void commitTransaction() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null) {
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void endTransaction() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Ending when no transaction is open throws. That error is caught and printed like any
			// other.
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new row id, the -1 that SQLiteDatabase.insert reports on failure, or 0 if an
	 * exception escapes the call; unlike delete and update, it never throws DatabaseException.
	 */
	public long insert(String table, ContentValues values) throws DatabaseException {
		SQLiteDatabase db = this.getWritableDatabase();
		long insertId = 0;
		try {
			insertId = db.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertId;
	}
}
