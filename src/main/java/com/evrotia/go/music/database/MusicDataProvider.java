/*
 * Stores and reads the player's local SQLite data through one lazily created instance that wraps a
 * DatabaseHelper. The data covers music files, artists, albums, playlists and their song
 * references, the playing queue, recently played songs and alarms. Callers must run openDatabase
 * before any method that reaches dbHelper. Most write methods follow one pattern:
 * beginTransaction, one or more writes through updateRow, insertRow, upsertRow or deleteRows, then
 * setTransactionSuccessful, with endTransaction in a finally block and exceptions caught rather
 * than rethrown. upsertRow updates the matching rows and inserts only when none matched, which is
 * how repeated saves avoid duplicate rows. Playlist sync, rename and delete also change the system
 * MediaStore playlists through a ContentResolver.
 */
package com.evrotia.go.music.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.convert.CursorUtils;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicAlbumInfo;
import com.evrotia.go.music.info.MusicArtistInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.info.MusicPlayItemInfo;
import com.evrotia.go.music.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicDataProvider {
	/**
	 * Stays null until openDatabase runs; endTransaction is the only method that checks it for
	 * null before use.
	 */
	private DatabaseHelper dbHelper;
	private ContentResolver contentResolver;

	/**
	 * Set by the private constructor from MusicGlobals.getAppContext() and used by openDatabase to
	 * build the helper.
	 */
	private static Context context;

	private MusicDataProvider() {
		context = MusicGlobals.getAppContext();
		contentResolver = context.getContentResolver();
	}

	/**
	 * The instance is built when InstanceHolder is first loaded, that is on the first getInstance
	 * call, and the JVM's class initialization makes that creation happen once even across
	 * threads.
	 */
	public final static MusicDataProvider getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final MusicDataProvider instance = new MusicDataProvider();
	}

	/**
	 * Each call builds a new DatabaseHelper and replaces any previous one, so it should run once
	 * before the first query or write.
	 */
	public void openDatabase() {
		dbHelper = new DatabaseHelper(context);
	}

	public void beginTransaction() {
		this.dbHelper.beginTransaction();
	}

	/**
	 * Only marks the open transaction as successful; endTransaction must still run afterwards to
	 * finish it.
	 */
	public void setTransactionSuccessful() {
		this.dbHelper.commitTransaction();
	}

	public void endTransaction() { //必须放到一个finally快中，调用此方法后表示事务结束
		if (dbHelper != null) {
			dbHelper.endTransaction();
		}
	}

	/**
	 * Always stores each song's artist and album as well as the file row.
	 */
	public void saveMusicFiles(List<MusicFileInfo> musicFileInfos) {
		saveMusicFilesWithInfo(musicFileInfos, true);
	}

	public void saveMusicFilesWithInfo(List<MusicFileInfo> musicFileInfos,
			boolean isNeedFindAlbumArtist) {
		// A null or empty list returns at once without opening a transaction.
		if (musicFileInfos == null || musicFileInfos.isEmpty()) {
			return;
		}

		int size = musicFileInfos.size();

		try {
			beginTransaction();

			for (int i = 0; i < size; i++) {
				MusicFileInfo musicFileInfo = musicFileInfos.get(i);

				ContentValues contentValues = new ContentValues();
				// The song id is written as _id, but rows are matched by path below, so re-saving
				// a known path overwrites its stored id.
				contentValues.put("_id", musicFileInfo.getSongID());
				contentValues.put("_data", musicFileInfo.getMusicPath());
				contentValues.put("_display_name", musicFileInfo.getMusicRealName());
				contentValues.put("_size", musicFileInfo.getSize());
				contentValues.put("date_modified", musicFileInfo.getDateModified());
				contentValues.put("date_added", musicFileInfo.getDateAdded());
				contentValues.put("duration", musicFileInfo.getDuration());
				// Both _display_name and title take getMusicRealName, so the two columns always
				// hold the same text for rows written here.
				contentValues.put("title", musicFileInfo.getMusicRealName());
				contentValues.put("artist_id", musicFileInfo.getArtistID());
				contentValues.put("album_id", musicFileInfo.getAlbumID());
				contentValues.put("music_listen_times", musicFileInfo.getListenTimes());
				contentValues.put("music_img_url", musicFileInfo.getMusicImagePath());

				// Artist and album rows are written before the file row, and each of those helpers
				// opens and ends its own transaction inside the one begun above.
				if (isNeedFindAlbumArtist) {
					saveArtistInfo(musicFileInfo);
					saveAlbumInfo(musicFileInfo);
				}

				// Rows are keyed by _data, so a file saved twice updates its existing row instead
				// of adding a second one.
				upsertRow("music_file_table", contentValues, "_data=?",
						new String[] { String.valueOf(musicFileInfo.getMusicPath()) });

			}

			setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			Log.d("DataProvider", "Transaction failed");
		} finally {
			endTransaction();
		}
	}

	/**
	 * Applies the same fixed singer, album artist and album to every song inside one transaction,
	 * and returns true only when the loop and the commit call finish without an exception.
	 */
	public boolean fixMusicInfoBatch(List<MusicFileInfo> musicFileInfos, String singer,
			String singerAlbum, String album) {
		boolean isSucceed = false;
		try {
			beginTransaction();
			for (MusicFileInfo musicFileInfo : musicFileInfos) {
				applyFixedInfo(musicFileInfo.getSongID(), singer, singerAlbum, album);
			}
			setTransactionSuccessful();
			isSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DebugLog.infoLog("sqlite", "endTransaction");
			endTransaction();
		}
		return isSucceed;
	}

	/**
	 * Single-song form of the batch fix; it is synchronized on this instance and runs in its own
	 * transaction.
	 */
	public synchronized void fixMusicInfo(long songID, String singer, String singerAlbum,
			String album) {
		try {
			beginTransaction();
			applyFixedInfo(songID, singer, singerAlbum, album);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DebugLog.infoLog("sqlite", "endTransaction");
			endTransaction();
		}
	}

	/**
	 * Writes the corrected singer text to music_fix_name, then resolves the album artist and the
	 * album to ids. An existing row with the same name is reused. Otherwise a new row is created,
	 * and the chosen id goes into music_fix_artist_id or music_fix_album_id of the song's row.
	 * Empty singerAlbum or album skips that step.
	 */
	private void applyFixedInfo(long songID, String singer, String singerAlbum, String album) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("music_fix_name", singer);
		upsertRow("music_file_table", contentValues, MediaStore.Audio.Media._ID
				+ "=?", new String[] { String.valueOf(songID) });
		if (!TextUtils.isEmpty(singerAlbum)) {
			Cursor cursor = queryRows("music_artist_table", null, "artist=?",
					new String[] { singerAlbum });

			if (cursor != null && cursor.moveToFirst()) {
				//专辑歌手已经存在过
				String singerId = cursor.getString(cursor.getColumnIndex("artist_id"));
				ContentValues artistValues = new ContentValues();
				artistValues.put("music_fix_artist_id", singerId);
				upsertRow("music_file_table", artistValues, MediaStore.Audio.Media._ID
						+ "=?", new String[] { String.valueOf(songID) });
			} else {
				//歌手在MusicArtist表中不存在
				String minSingerIdString = queryMinColumnValue("music_artist_table", "artist_id");
				// An empty artist table makes the minimum null, and returning here also skips the
				// album update further down.
				if (TextUtils.isEmpty(minSingerIdString)) {
					cursor.close();
					return;
				}
				long minSingerId = Long.parseLong(minSingerIdString);

				// 插入一个新的歌手
				ContentValues artistValues = new ContentValues();
				// One below the minimum is lower than every id in the table, so the new row cannot
				// reuse one; for example a smallest id of 7 gives 6, and -2 gives -3.
				artistValues.put("artist_id", "" + (minSingerId - 1));
				artistValues.put("artist", singerAlbum);
				insertRow("music_artist_table", artistValues);

				// 更新被修改的歌手ID到MusicFile表
				String _id[] = new String[] { String.valueOf(songID) };
				artistValues = new ContentValues();
				artistValues.put("music_fix_artist_id", "" + (minSingerId - 1));
				upsertRow("music_file_table", artistValues, MediaStore.Audio.Media._ID
						+ "=?", _id);
			}
			cursor.close();
		}

		//update album
		if (!TextUtils.isEmpty(album)) {
			Cursor cursor = queryRows("music_album_table", null, "album=?",
					new String[] { album });

			if (cursor != null && cursor.moveToFirst()) {
				//专辑已经存在过
				String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
				ContentValues artistValues = new ContentValues();
				artistValues.put("music_fix_album_id", albumId);
				upsertRow("music_file_table", artistValues, MediaStore.Audio.Media._ID
						+ "=?", new String[] { String.valueOf(songID) });
			} else {
				//专辑在MusicAlbum表中不存在
				String minAlbumIdString = queryMinColumnValue("music_album_table", "album_id");
				// An empty album table returns here without writing any album id for the song.
				if (TextUtils.isEmpty(minAlbumIdString)) {
					cursor.close();
					return;
				}
				long minAlbumId = Long.parseLong(minAlbumIdString);

				// 插入一个专辑
				ContentValues artistValues = new ContentValues();
				artistValues.put("album_id", "" + (minAlbumId - 1));
				artistValues.put("album", album);
				insertRow("music_album_table", artistValues);

				// 更新被修改的专辑ID到MusicFile表
				String _id[] = new String[] { String.valueOf(songID) };
				artistValues = new ContentValues();
				artistValues.put("music_fix_album_id", "" + (minAlbumId - 1));
				upsertRow("music_file_table", artistValues, MediaStore.Audio.Media._ID
						+ "=?", _id);
			}

			cursor.close();
		}
	}

	/**
	 * Returns the numerically smallest value of the column as text, or null when the table has no
	 * rows, since SQL min over no rows is NULL.
	 */
	public String queryMinColumnValue(String table, String columnName) {
		String data = null;
		// The cast makes the comparison numeric: stored ids "10" and "9" give 9, where a text
		// comparison would give "10".
		String sql = "select min(cast(" + columnName + " as int)) from " + table;
		Cursor cursor = dbHelper.rawQuery(sql);
		if (cursor.moveToFirst()) {
			data = cursor.getString(0);
		}
		cursor.close();
		return data;
	}

	/**
	 * Takes the first song row with this album_id and prefers its music_fix_artist_id over the
	 * scanned artist_id, then looks up that id's name in the artist table. The result is null when
	 * no song or no artist row matches.
	 */
	public String getArtistNameByAlbumId(String albumId) {
		String artist_name = null;
		try {
			Cursor cursor = queryRows("music_file_table", null, "album_id=?",
					new String[] { albumId });
			String artist_id = null;
			if (cursor != null && cursor.moveToFirst()) {
				artist_id = cursor.getString(cursor.getColumnIndex("music_fix_artist_id"));
				if (TextUtils.isEmpty(artist_id)) {
					artist_id = cursor.getString(cursor.getColumnIndex("artist_id"));
				}
				// The first cursor is closed before the variable is reused for the artist lookup.
				cursor.close();
				cursor = queryRows("music_artist_table", null, "artist_id=?",
						new String[] { artist_id });
				if (cursor != null && cursor.moveToFirst()) {
					artist_name = cursor.getString(cursor.getColumnIndex("artist"));

				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artist_name;
	}

	/**
	 * Returns the corrected artist id stored for the song, or null when the song is missing or was
	 * never fixed.
	 */
	public String getFixedArtistIdByMusicId(long musicId) {
		String fixedArtistId = null;
		try {
			Cursor cursor = queryRows("music_file_table", null, "_id=?",
					new String[] { "" + musicId });
			if (cursor != null && cursor.moveToFirst()) {
				fixedArtistId = cursor.getString(cursor.getColumnIndex("music_fix_artist_id"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fixedArtistId;
	}

	/**
	 * Album counterpart of getFixedArtistIdByMusicId, reading music_fix_album_id.
	 */
	public String getFixedAlbumIdByMusicId(long musicId) {
		String fixedAlbumId = null;
		try {
			Cursor cursor = queryRows("music_file_table", null, "_id=?",
					new String[] { "" + musicId });
			if (cursor != null && cursor.moveToFirst()) {
				fixedAlbumId = cursor.getString(cursor.getColumnIndex("music_fix_album_id"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fixedAlbumId;
	}

	/**
	 * Looks up the album name for an album id. The result is null when no row matches or the query
	 * fails.
	 */
	public String getAlbumNameById(String album_id) {
		String album_name = null;
		try {
			Cursor cursor = queryRows("music_album_table", null, "album_id=?",
					new String[] { "" + album_id });
			if (cursor != null && cursor.moveToFirst()) {
				album_name = cursor.getString(cursor.getColumnIndex("album"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return album_name;
	}

	/**
	 * Looks up the artist name for an artist id. The result is null when no row matches or the
	 * query fails.
	 */
	public String getArtistNameById(String artistId) {
		String artistName = null;
		try {
			Cursor cursor = queryRows("music_artist_table", null, "artist_id=?",
					new String[] { "" + artistId });
			if (cursor != null && cursor.moveToFirst()) {
				artistName = cursor.getString(cursor.getColumnIndex("artist"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artistName;
	}

	/**
	 * Uses updateRow rather than upsertRow, so an id that has no playlist row changes nothing.
	 */
	public void updatePlaylistImage(MusicPlayListInfo playListInfo) {
		if (playListInfo == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(playListInfo.getPlayListId()) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("music_playlist_pic_ref_file_path", playListInfo.getImageRefPath());

			updateRow("music_playlist_table", contentValues, "playlist_id=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Updates only the image path of the file row with this path. An unknown path changes nothing.
	 */
	public void updateMusicImage(MusicFileInfo musicFileInfo) {
		if (musicFileInfo == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(musicFileInfo.getMusicPath()) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("music_img_url", musicFileInfo.getMusicImagePath());

			updateRow("music_file_table", contentValues, "_data=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Runs without a transaction of its own. It writes the play count together with the value of
	 * getmInTimeRecords into the row for this path.
	 */
	public void updateListenStats(MusicFileInfo musicFileInfo) {
		if (musicFileInfo == null) {
			return;
		}

		try {
			String[] whereValName = new String[] { String.valueOf(musicFileInfo.getMusicPath()) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("music_listen_times", musicFileInfo.getListenTimes());
			contentValues.put("MUSIC_RECORD_IN_SPECIAL_TIME", musicFileInfo.getmInTimeRecords());

			updateRow("music_file_table", contentValues, "_data=?", whereValName);
		} catch (Exception e) {
			Log.d("DataProvider", "Transaction failed");
		}
	}

	/**
	 * Saves the alarm and its weekday repeat rows in one transaction. It returns the alarm's row
	 * id, or -1 when the input is null, the insert fails, or a new alarm hits an exception.
	 */
	public long saveAlarm(AlarmInfo alarmInfo) {
		if (alarmInfo == null) {
			return -1;
		}

		long id = alarmInfo.getId();

		try {
			beginTransaction();
			// Built from the id the alarm arrived with, before any insert assigns a new one; the
			// repeat-row delete below uses this value.
			String[] whereValName = new String[] { String.valueOf(id) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("_musicPath", alarmInfo.getMusicPath());
			// The boolean goes in as _musicType, and getAllAlarms reads it back as an int where 1
			// means local.
			contentValues.put("_musicType", alarmInfo.isLoacl());
			contentValues.put("_state", alarmInfo.getState());
			contentValues.put("_alarmTime", alarmInfo.getRingTime());
			contentValues.put("_sleep_repeat_time", alarmInfo.getDelayTime());
			contentValues.put("_note", alarmInfo.getNote());
			// An id of -1 marks an alarm not yet stored, so it is inserted and the new row id
			// replaces id.
			if (alarmInfo.getId() != -1) {
				//update,已经重复的信息 等
				contentValues.put("_id", alarmInfo.getId());
				updateRow("music_alarm_table", contentValues, "_id=?", whereValName);
			} else {
				//insert
				id = insertRow("music_alarm_table", contentValues);
			}

			// A failed insert returns before setTransactionSuccessful; the finally block still
			// ends the transaction.
			if (id == -1) {
				return -1;
			}

			// Repeat days are replaced rather than merged. Old rows are deleted and one row per
			// weekday is inserted under id, so an empty list only deletes.
			if (!alarmInfo.getRepeatList().isEmpty()) {
				deleteRows("music_alarm_repeat_table", "_id=?", whereValName);
				for (Integer integer : alarmInfo.getRepeatList()) {
					contentValues = new ContentValues();
					contentValues.put("_id", id);
					contentValues.put("_weekday", integer);
					insertRow("music_alarm_repeat_table", contentValues);
				}
			} else {
				deleteRows("music_alarm_repeat_table", "_id=?", whereValName);
			}

			setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("DataProvider", "Transaction failed");
			// Only a new alarm reports -1 on failure; an existing alarm keeps returning its own
			// id.
			if (alarmInfo.getId() == -1) {
				id = -1;
			}
		} finally {
			endTransaction();
		}
		return id;
	}

	/**
	 * Only rows whose count is non-zero are rewritten, so rows already at 0 are left untouched.
	 */
	public void resetListenTimes() {
		try {
			beginTransaction();
			executeSql("update music_file_table set music_listen_times=0 where music_listen_times != 0");
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}
	}

	/**
	 * Stores the song's artist. It matches a row whose artist_id equals the artist id, or equals
	 * the key MusicDataManager builds from the song title and artist name, and updates it or
	 * inserts when neither matches. Exceptions are dropped silently.
	 */
	private void saveArtistInfo(MusicFileInfo musicFileInfo) {
		if (musicFileInfo == null || musicFileInfo.getArtistInfo() == null) {
			return;
		}

		MusicArtistInfo artistInfo = musicFileInfo.getArtistInfo();
		try {
			beginTransaction();
			String[] whereValName = new String[] {
					String.valueOf(artistInfo.getArtistId()),
					MusicDataManager.getInstance().buildOnlineKey(musicFileInfo.getMusicRealName(),
							artistInfo.getArtistName()) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("artist_id", artistInfo.getArtistId());
			contentValues.put("artist", artistInfo.getArtistName());

			upsertRow("music_artist_table", contentValues, "artist_id=? OR artist_id = ?",
					whereValName);

			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}
	}

	/**
	 * Stores picture URLs for an artist matched by name, inserting a row for an unknown name. A
	 * null bigUrl falls back to smallUrl, so both columns are always filled.
	 */
	public void updateArtistPictures(String artistName, String smallUrl, String bigUrl) {
		if (artistName == null || smallUrl == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { artistName };

			ContentValues contentValues = new ContentValues();

			contentValues.put("artist", artistName);
			contentValues.put("artist_pic_url", smallUrl);
			contentValues.put("artist_big_pic_url", bigUrl == null ? smallUrl : bigUrl);

			upsertRow("music_artist_table", contentValues, "artist=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}
	}

	/**
	 * Album counterpart of updateArtistPictures, matching music_album_table rows by album name
	 * with the same bigUrl fallback.
	 */
	public void updateAlbumPictures(String albumName, String smallUrl, String bigUrl) {
		if (albumName == null || smallUrl == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { albumName };

			ContentValues contentValues = new ContentValues();

			contentValues.put("album", albumName);
			contentValues.put("album_pic_url", smallUrl);
			contentValues.put("album_big_pic_url", bigUrl == null ? smallUrl : bigUrl);

			upsertRow("music_album_table", contentValues, "album=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}
	}

	/**
	 * Builds an AlarmInfo for every alarm row. It resolves the title and artist from the music
	 * path and the repeat days from the repeat table, then derives the display state. A null
	 * cursor or an exception returns whatever was collected so far.
	 */
	public List<AlarmInfo> getAllAlarms() {
		Cursor cursor = null;
		List<AlarmInfo> result = new ArrayList<AlarmInfo>();
		try {
			cursor = queryTable("music_alarm_table");
			if (cursor == null) {
				return result;
			}

			if (cursor.moveToFirst()) {

				do {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					String path = cursor.getString(cursor.getColumnIndex("_musicPath"));
					int musicType = cursor.getInt(cursor.getColumnIndex("_musicType"));

					String musicTitle = getMusicTitle(musicType, path);

					long time = cursor.getLong(cursor.getColumnIndex("_alarmTime"));
					int alarmState = cursor.getInt(cursor.getColumnIndex("_state"));

					Set<Integer> repeatSet = getAlarmRepeatDays(id);
					// 0: stopped, 1: single, 2: repeating
					int state = 1;

					// A single alarm whose time has passed counts as stopped even when it has
					// repeat days. For example, a stored state of 1 with a past time and repeats
					// {2, 4} yields 0, because this branch is tested first.
					if (alarmState == 1 && time < System.currentTimeMillis()) {
						state = 0;
					} else if (alarmState == 0) {
						state = 0;
					} else if (!repeatSet.isEmpty()) {
						state = 2;
					}
					int sleepTime = cursor.getInt(cursor.getColumnIndex("_sleep_repeat_time"));
					// Values below -1 become 0, while -1 itself is kept as read.
					if (sleepTime < -1) {
						sleepTime = 0;
					}
					String note = cursor.getString(cursor.getColumnIndex("_note"));
					// musicType 1 marks a local file; any other value treats the path as a
					// ringtone URI.
					AlarmInfo temp = new AlarmInfo(id, time, path, musicTitle,
							getMusicArtistName(musicType, path), musicType == 1, state, repeatSet,
							sleepTime, note);

					result.add(temp);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Collects the distinct weekday values stored for the alarm id. An alarm without repeat rows
	 * gives an empty set.
	 */
	public Set<Integer> getAlarmRepeatDays(long alarmId) {
		Cursor cursor = null;
		Set<Integer> result = new HashSet<Integer>();
		try {
			cursor = queryRows("music_alarm_repeat_table",
					null,
					"_id=?",
					new String[] { String.valueOf(alarmId) });
			if (cursor == null) {
				return result;
			}

			if (cursor.moveToFirst()) {
				do {
					Integer weekDay = cursor.getInt(cursor.getColumnIndex("_weekday"));
					result.add(weekDay);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * For a local file, reads the title column of the file row with this path, which gives null
	 * when no row exists. Otherwise it parses the path as a URI and asks RingtoneManager for the
	 * ringtone's title, which gives null when no ringtone is found.
	 */
	private String getMusicTitle(int musicType, String path) {
		String titleStr = null;
		if (musicType == 1) {
			//local
			Cursor cursor = null;
			try {
				cursor = queryRows("music_file_table",
						null,
						"_data=?",
						new String[] { String.valueOf(path) });
				if (cursor == null) {
					titleStr = "";
				} else {
					if (cursor.moveToFirst()) {
						titleStr = cursor.getString(cursor.getColumnIndex("title"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}

		} else {
			Uri uri = Uri.parse(path);
			Ringtone ringtone = RingtoneManager.getRingtone(MusicGlobals.getAppContext(), uri);
			if (ringtone != null) {
				titleStr = ringtone.getTitle(MusicGlobals.getAppContext());
			}
		}
		return titleStr;
	}

	/**
	 * For a local file, reads the song's artist_id and then that artist's name, returning "" when
	 * either row is missing. Non-local paths return null.
	 */
	private String getMusicArtistName(int musicType, String path) {
		String singerNameStr = null;
		if (musicType == 1) {
			//local
			Cursor cursor = null;
			Cursor singerCursor = null;
			try {
				cursor = queryRows("music_file_table",
						null,
						"_data=?",
						new String[] { String.valueOf(path) });
				if (cursor == null || !cursor.moveToFirst()) {
					return "";
				}
				// Reads the scanned artist_id, not the music_fix_artist_id written by the fix
				// methods.
				int singerId = cursor.getInt(cursor.getColumnIndex("artist_id"));
				singerCursor = queryRows(
						"music_artist_table",
						null,
						"artist_id=?",
						new String[] { String.valueOf(singerId) });
				if (singerCursor == null || !singerCursor.moveToFirst()) {
					return "";
				}
				singerNameStr = singerCursor.getString(singerCursor.getColumnIndex("artist"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (singerCursor != null) {
					singerCursor.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return singerNameStr;

	}

	/**
	 * Replaces the saved playing queue with the given list. An empty or null list returns before
	 * clearing, so the old queue stays.
	 */
	public void replacePlayingList(List<MusicFileInfo> playingList) {
		if (playingList == null || playingList.isEmpty()) {
			return;
		}
		// Clearing runs in its own committed transaction before the inserts, so a failure during
		// the inserts leaves the table with whichever songs were written before it.
		clearPlayingTable();
		try {
			beginTransaction();
			for (MusicFileInfo musicFileInfo : playingList) {
				String[] values = new String[] { String.valueOf(musicFileInfo.getMusicPath()) };
				ContentValues contentValues = new ContentValues();
				contentValues.put("_id", musicFileInfo.getSongID());
				contentValues.put("_data", musicFileInfo.getMusicPath());
				// Upserting by path means a path that appears twice in the list keeps a single
				// row.
				upsertRow("music_playing_table", contentValues, "_data=?", values);
			}
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Deletes the queue row by row, using the paths read back by getPlayingPaths.
	 */
	private void clearPlayingTable() {
		List<String> playinglist = getPlayingPaths();
		if (playinglist == null || playinglist.isEmpty()) {
			return;
		}
		try {
			beginTransaction();
			for (String path : playinglist) {
				String[] values = new String[] { String.valueOf(path) };
				deleteRows("music_playing_table", "_data=?", values);
			}
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Returns the _data path of every queue row, null when the query gives no cursor, and an empty
	 * list for an empty table.
	 */
	public List<String> getPlayingPaths() {
		Cursor cursor = null;
		List<String> songList = null;
		try {
			cursor = queryTable("music_playing_table");
			if (cursor == null) {
				return null;
			}
			songList = new ArrayList<String>();
			// A fresh cursor sits before the first row, so moveToNext alone visits every row,
			// including the first.
			while (cursor.moveToNext()) {
				String musicPath = CursorUtils.getString(cursor, "_data");
				songList.add(musicPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return songList;
	}

	/**
	 * Upserts by path, so replaying a song updates its row rather than adding a duplicate entry.
	 */
	public void addRecentPlayed(MusicFileInfo playNow) {
		if (playNow == null) {
			return;
		}
		try {
			beginTransaction();
			String[] values = new String[] { String.valueOf(playNow.getMusicPath()) };
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", playNow.getSongID());
			contentValues.put("_data", playNow.getMusicPath());
			upsertRow("music_recent_played_table", contentValues, "_data=?", values);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Removes the recent-played entry with this song's path.
	 */
	public void removeRecentPlayed(MusicFileInfo playNow) {
		if (playNow == null) {
			return;
		}
		try {
			beginTransaction();
			deleteRows("music_recent_played_table", "_data=?",
					new String[] { String.valueOf(playNow.getMusicPath()) });
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Deletes the recent-played rows one path at a time, using the list read by
	 * getRecentPlayedPaths.
	 */
	public void clearRecentPlayed() {
		List<String> playedlist = getRecentPlayedPaths();
		if (playedlist == null || playedlist.isEmpty()) {
			return;
		}
		try {
			beginTransaction();
			for (String path : playedlist) {
				String[] values = new String[] { String.valueOf(path) };
				deleteRows("music_recent_played_table", "_data=?", values);
			}
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	public List<String> getRecentPlayedPaths() {

		return queryPaths("music_recent_played_table");
	}

	/**
	 * Same reading logic as getPlayingPaths for any table with a _data column: null without a
	 * cursor, otherwise a possibly empty list.
	 */
	private List<String> queryPaths(String table) {
		Cursor cursor = null;
		List<String> songList = null;
		try {
			cursor = queryTable(table);
			if (cursor == null) {
				return null;
			}
			songList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String musicPath = CursorUtils.getString(cursor, "_data");
				songList.add(musicPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return songList;
	}

	/**
	 * Album counterpart of saveArtistInfo. It matches on album_id equal to the album id or to the
	 * key built from the song title and album name, and prints any exception.
	 */
	private void saveAlbumInfo(MusicFileInfo musicFileInfo) {
		if (musicFileInfo == null || musicFileInfo.getAlbumInfo() == null) {
			return;
		}

		MusicAlbumInfo albumInfo = musicFileInfo.getAlbumInfo();
		try {
			beginTransaction();
			String[] whereValName = new String[] {
					String.valueOf(albumInfo.getAlbumId()),
					MusicDataManager.getInstance().buildOnlineKey(musicFileInfo.getMusicRealName(),
							albumInfo.getAlbumName()) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("album_id", albumInfo.getAlbumId());
			contentValues.put("album", albumInfo.getAlbumName());

			upsertRow("music_album_table", contentValues, "album_id=? OR album_id=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Sets music_playlist_is_order to 1 for the playlist. The upsert inserts a row holding only
	 * that column when the id is unknown.
	 */
	public void markPlayListOrdered(long playListId) {
		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(playListId) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("music_playlist_is_order", 1);

			upsertRow("music_playlist_table", contentValues, "playlist_id=?", whereValName);

			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			endTransaction();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Saves a playlist keyed by playlist_id, updating the row or inserting it.
	 */
	public void savePlayList(MusicPlayListInfo playListInfo) {
		if (playListInfo == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(playListInfo.getPlayListId()) };

			ContentValues contentValues = new ContentValues();

			contentValues.put("playlist_id", playListInfo.getPlayListId());
			contentValues.put("playlist_name", playListInfo.getPlayListName());
			contentValues.put("playlist_type", playListInfo.getPlayListType());
			contentValues.put("music_playlist_create_time", playListInfo.getPlayListCreateTime());
			contentValues.put("music_playlist_pic_ref_file_path", playListInfo.getImageRefPath());
			// An order of -1 leaves playlist_order out, so updating an existing row keeps its
			// stored order.
			if (playListInfo.getPlayListOrder() != -1) {
				contentValues.put("playlist_order", playListInfo.getPlayListOrder());
			}

			upsertRow("music_playlist_table", contentValues, "playlist_id=?", whereValName);

			setTransactionSuccessful();
		} catch (Exception e) {
			endTransaction();
		} finally {
			endTransaction();
		}
	}

	//将系统播放列表导入到go播放器中
	public void syncPlayListsFromSystem() {
		// Copies the system MediaStore playlists into the local playlist tables. Playlists keep
		// their MediaStore ids, get type 3, and get the songs listed as music members.
		if (MusicGlobals.getAppContext() == null) {
			return;
		}
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		ContentResolver cr = MusicGlobals.getAppContext().getContentResolver();
		if (cr != null) {
			Cursor cursor = null;
			try {
				cursor = cr.query(uri, null, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int dataIndex, nameIndex, timeIndex;
					while (cursor.isAfterLast() == false) {
						dataIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.DATA);
						nameIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
						// Rows lacking the DATA or NAME column are skipped.
						if (dataIndex != -1 && nameIndex != -1) {
							long playListId = cursor.getLong(cursor
									.getColumnIndex(MediaStore.Audio.Playlists._ID));
							String playListName = cursor.getString(nameIndex);
							Log.d("hjf", "playlistId  " + playListId);
							Log.d("hjf", "playlist Name" + playListName);
							timeIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.DATE_ADDED); //获取歌单创建时间
							long createTime = System.currentTimeMillis();
							if (timeIndex != -1) {
								// DATE_ADDED is in seconds and the stored create time in
								// milliseconds, so 60 becomes 60000. When the column is absent the
								// current time is used.
								createTime = cursor.getLong(timeIndex) * 1000L;
							}
							// Starts true, so a playlist whose member query returns no rows is
							// still saved, with an empty song list.
							boolean isVerification = true; //用于校验歌单是否为空
							Cursor query = cr.query(
									MediaStore.Audio.Playlists.Members.getContentUri("external",
											playListId), null, null, null, null);
							List<MusicFileInfo> membersList = new ArrayList<MusicFileInfo>();
							if (query != null) {
								if (query.getCount() > 0) {
									// Once members exist, the flag depends on the member rows. A
									// music member with both the _ID and DATA columns sets it
									// true, and one lacking them sets it false. A playlist whose
									// members are all non-music stays false and is not imported.
									isVerification = false;
									query.moveToFirst();
									int mIndex, pathIndex;
									while (query.isAfterLast() == false) {
										//读取歌单中的歌曲，将他们加入Go歌单中
										mIndex = query.getColumnIndex(MediaStore.Audio.Playlists.Members.IS_MUSIC);
										if (query.getInt(mIndex) == 1) {
											isVerification = true;
											mIndex = query
													.getColumnIndex(MediaStore.Audio.Playlists.Members._ID);
											pathIndex = query
													.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA);
											if (mIndex != -1 && pathIndex != -1) {
												MusicFileInfo xInfo = new MusicFileInfo();
												// The member's DATA path and AUDIO_ID become the
												// song's path and id for the playlist reference
												// rows.
												pathIndex = query
														.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA);
												xInfo.setMusicPath(query.getString(pathIndex));
												mIndex = query
														.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
												xInfo.setMusicId(query.getLong(mIndex));
												Log.d("hjf", "Members id " + xInfo.getSongID());
												Log.d("hjf", "Members path " + xInfo.getMusicPath());
												membersList.add(xInfo);
											} else {
												isVerification = false;
											}
										}
										query.moveToNext();
									}
								}
								query.close();
							}
							// savePlayList and addSongsToPlayList each run their own transaction,
							// and addSongsToPlayList does nothing for an empty member list.
							if (isVerification) {
								MusicPlayListInfo xPlayListInfo = new MusicPlayListInfo();
								xPlayListInfo.setPlayListId(playListId);
								xPlayListInfo.setPlayListName(playListName);
								xPlayListInfo.setPlayType(0);
								xPlayListInfo.setPlayListType(3);
								xPlayListInfo.setPlayListCreateTime(createTime);
								savePlayList(xPlayListInfo); //将读取到的播歌单保存到应用的表中。
								addSongsToPlayList(playListId, membersList); //添加歌单里的歌曲
							}
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 修改歌单的名称
	 * @param playList
	 */
	public void renamePlayList(MusicPlayListInfo playList) {
		// A null playlist or an empty name is ignored.
		if (playList != null) {
			long id = playList.getPlayListId();
			String name = playList.getPlayListName();
			if (!TextUtils.isEmpty(name)) {
				renamePlayListEverywhere(id, name);
			}
		}
	}

	/**
	 * Renames the playlist in the local table and in MediaStore. The MediaStore update goes
	 * through the ContentResolver rather than dbHelper, with the id joined into the selection.
	 */
	private void renamePlayListEverywhere(long id, String name) {
		try {
			beginTransaction();
			String[] where = new String[] { String.valueOf(id) };
			ContentValues values = new ContentValues();
			values.put("playlist_name", name);
			upsertRow("music_playlist_table", values, "playlist_id=?", where);
			Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
			ContentValues mValues = new ContentValues();
			mValues.put(MediaStore.Audio.Playlists.NAME, name);
			MusicGlobals.getAppContext().getContentResolver()
					.update(uri, mValues, MediaStore.Audio.Playlists._ID + " = " + id, null);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Sets type 0 and the current time on every stored playlist except the two given ids. Each
	 * playlist is written in its own transaction through updatePlayListTypeAndTime.
	 */
	public void resetPlayListsExcept(long excludeAlbumPlayListId, long excludeRecommendPlayListId) {
		for (Map.Entry<Long, MusicPlayListInfo> entry : getAllPlayLists().entrySet()) {
			MusicPlayListInfo playListInfo = entry.getValue();
			long playListId = playListInfo.getPlayListId();
			if (excludeAlbumPlayListId != playListId && excludeRecommendPlayListId != playListId) {
				playListInfo.setPlayListType(0);
				playListInfo.setPlayListCreateTime(System.currentTimeMillis());
				updatePlayListTypeAndTime(playListId, playListInfo);
			}
		}
	}

	/**
	 * Writes only the type and create time. When no row matches, the upsert inserts a row holding
	 * just those two columns.
	 */
	public void updatePlayListTypeAndTime(long playListId, MusicPlayListInfo playListInfo) {
		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(playListId) };
			ContentValues contentValues = new ContentValues();
			contentValues.put("playlist_type", playListInfo.getPlayListType());
			contentValues.put("music_playlist_create_time", playListInfo.getPlayListCreateTime());
			upsertRow("music_playlist_table", contentValues, "playlist_id=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Removes the song references first and then the playlist row, each in its own transaction,
	 * and mirrors both deletions in MediaStore.
	 */
	public void deletePlayList(MusicPlayListInfo playListInfo) {
		if (playListInfo == null) {
			return;
		}
		long id = playListInfo.getPlayListId();
		deletePlayListRefs(id);

		deletePlayListRecord(id);
	}

	/**
	 * Deletes the playlist's rows from music_playlist_ref_table, then its MediaStore members
	 * through the ContentResolver.
	 */
	private void deletePlayListRefs(long id) {
		try {
			beginTransaction();
			String whereValName = String.valueOf(id);
			ContentValues contentValues = new ContentValues();
			String[] whereVal = new String[] { whereValName };
			contentValues.put("playlist_id", id);
			deleteRows("music_playlist_ref_table", "playlist_id=?", whereVal);
			//删除系统的播放列表里的元素
			Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
			MusicGlobals.getAppContext().getContentResolver()
					.delete(uri, MediaStore.Audio.Playlists.Members.PLAYLIST_ID + "=" + id, null);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Deletes the playlist row locally and the playlist with the same id in MediaStore.
	 */
	private void deletePlayListRecord(long id) {
		try {
			beginTransaction();
			String whereValName = String.valueOf(id);
			deleteRows("music_playlist_table", "playlist_id=?", new String[] { whereValName });
			//删除系统歌单
			Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
			MusicGlobals.getAppContext().getContentResolver()
					.delete(uri, MediaStore.Audio.Playlists._ID + "=" + id, null);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Adds songs to a playlist inside one transaction. A song already in the playlist, matched by
	 * playlist id and path, is updated instead of duplicated.
	 */
	public void addSongsToPlayList(long playListId, List<MusicFileInfo> songList) {
		if (songList == null || songList.isEmpty()) {
			return;
		}
		try {
			beginTransaction();
			String whereValName = String.valueOf(playListId);
			for (int i = 0; i < songList.size(); i++) {
				MusicFileInfo playListItem = songList.get(i);
				ContentValues contentValues = new ContentValues();
				String[] values = new String[] { whereValName,
						String.valueOf(playListItem.getMusicPath()) };

				contentValues.put("playlist_id", playListId);
				contentValues.put("_id", playListItem.getSongID());
				contentValues.put("_data", playListItem.getMusicPath());

				// An order of -1 leaves music_order out, so an existing reference keeps its stored
				// order.
				if (playListItem.getOrder() != -1) {
					contentValues.put("music_order", playListItem.getOrder());
				}

				upsertRow("music_playlist_ref_table", contentValues, "playlist_id=? AND _data=?",
						values);
			}
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Reads every playlist row into a map keyed by playlist id; a repeated id keeps the last row
	 * read. The cursor's ascending create-time order is not kept by the HashMap. Without a cursor
	 * the result is null.
	 */
	public HashMap<Long, MusicPlayListInfo> getAllPlayLists() {
		Cursor cursor = null;
		HashMap<Long, MusicPlayListInfo> result = null;
		try {
			cursor = queryAllPlayLists();
			if (cursor == null) {
				return null;
			}

			result = new HashMap<Long, MusicPlayListInfo>();
			cursor.moveToFirst();
			do {
				MusicPlayListInfo musicPlayListInfo = new MusicPlayListInfo();
				musicPlayListInfo.readObject(cursor);
				result.put(musicPlayListInfo.getPlayListId(), musicPlayListInfo);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reads every playlist reference row. Rows for which loadFromCursor returns false are left out
	 * of the result.
	 */
	public List<MusicPlayItemInfo> getAllPlayListRefs() {
		Cursor cursor = null;
		List<MusicPlayItemInfo> result = null;

		try {
			cursor = queryAllPlayListRefs();
			if (cursor == null) {
				return null;
			}

			result = new ArrayList<MusicPlayItemInfo>();
			cursor.moveToFirst();
			do {
				MusicPlayItemInfo musicPlayItemInfo = new MusicPlayItemInfo();
				if (musicPlayItemInfo.loadFromCursor(cursor)) {
					result.add(musicPlayItemInfo);
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Deletes the artist row by id. Songs that point to that artist are not touched.
	 */
	public void deleteArtist(MusicArtistInfo artist) {
		if (artist == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(artist.getArtistId()) };
			deleteRows("music_artist_table", "artist_id=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}

	}

	/**
	 * Returns the id of the first artist with this exact name, or "" rather than null when none is
	 * found or the query fails.
	 */
	public String getArtistIdByName(String artistName) {
		Cursor cursor = null;
		String[] whereValName = new String[] { artistName };

		String result = "";

		try {
			cursor = queryRows("music_artist_table", null, "artist=?", whereValName);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("artist_id"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * Album counterpart of getArtistIdByName, also returning "" when nothing matches.
	 */
	public String getAlbumIdByName(String albumName) {
		Cursor cursor = null;
		String[] whereValName = new String[] { albumName };

		String result = "";

		try {
			cursor = queryRows("music_album_table", null, "album=?", whereValName);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("album_id"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * Removes the alarm's repeat rows and then the alarm row, both inside one transaction and both
	 * matched on _id.
	 */
	public void deleteAlarm(AlarmInfo alarmInfo) {
		if (alarmInfo == null) {
			return;
		}

		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(alarmInfo.getId()) };
			deleteRows("music_alarm_repeat_table", "_id=?", whereValName);
			deleteRows("music_alarm_table", "_id=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}

	}

	/**
	 * Deletes the album row by id. Songs that point to that album are not touched.
	 */
	public void deleteAlbum(MusicAlbumInfo albumInfo) {
		if (albumInfo == null) {
			return;
		}
		try {
			beginTransaction();
			String[] whereValName = new String[] { String.valueOf(albumInfo.getAlbumId()) };
			deleteRows("music_album_table", "album_id=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}

	}

	/**
	 * Removes one song, matched by path, from one playlist. An empty path does nothing.
	 */
	public void removeSongFromPlayList(long playlistId, String musicPath) {
		if (!TextUtils.isEmpty(musicPath)) {
			try {
				beginTransaction();
				String where = String.valueOf(playlistId);
				String[] whereVal = new String[] { musicPath, where };
				deleteRows("music_playlist_ref_table", "_data=? and playlist_id=?", whereVal);
				setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				endTransaction();
			}
		}
	}

	/**
	 * Changes only the MediaStore playlist members, removing the entries with this audio id; the
	 * local reference table is not touched.
	 */
	public void removeSystemPlaylistMember(long playlistId, long audio_id) {
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		Log.d("hjf", "deletePlayListRefToSysmtem id " + audio_id);
		MusicGlobals.getAppContext().getContentResolver()
				.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=" + audio_id, null);
	}

	/**
	 * Deletes the file row and its recent-played entry by path in one transaction. Playlist
	 * references and the playing queue keep their rows.
	 */
	public void deleteMusicFile(MusicFileInfo musicFileInfo) {
		if (musicFileInfo == null) {
			return;
		}
		try {
			beginTransaction();
			Log.d("DataProvider", "delete music id: " + musicFileInfo.getMusicPath());
			String[] whereValName = new String[] { musicFileInfo.getMusicPath() };
			deleteRows("music_file_table", "_data=?", whereValName);
			deleteRows("music_recent_played_table", "_data=?", whereValName);
			setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			endTransaction();
		}
	}

	/**
	 * Deletes only the file row, leaving the recent-played list as it is.
	 */
	public void deleteMusicFileOnly(MusicFileInfo musicFileInfo) {
		if (musicFileInfo == null) {
			return;
		}
		try {
			beginTransaction();

			deleteRows("music_file_table", "_data=?", new String[] { musicFileInfo.getMusicPath() });
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Returns every row and column of the table, in the order the database gives them.
	 */
	private Cursor queryTable(String table) {
		return queryRows(table, null, null, null);
	}

	/**
	 * Runs without a transaction. It writes both URLs for the album id as given, so a null bigUrl
	 * is stored as null here, unlike updateAlbumPictures.
	 */
	public void updateAlbumPicturesById(String id, String smallUrl, String bigUrl) {
		String[] whereValName = new String[] { id };

		ContentValues contentValues = new ContentValues();

		contentValues.put("album_pic_url", smallUrl);
		contentValues.put("album_big_pic_url", bigUrl);

		upsertRow("music_album_table", contentValues, "album_id=?", whereValName);

	}

	/**
	 * Artist counterpart of updateAlbumPicturesById, with the same lack of a null fallback for
	 * bigUrl.
	 */
	public void updateArtistPicturesById(String id, String smallUrl, String bigUrl) {
		String[] whereValName = new String[] { id };

		ContentValues contentValues = new ContentValues();

		contentValues.put("artist_pic_url", smallUrl);
		contentValues.put("artist_big_pic_url", bigUrl);

		upsertRow("music_artist_table", contentValues, "artist_id=?", whereValName);

	}

	/**
	 * File rows are sorted by title in ascending order.
	 */
	public Cursor queryAllMusicFiles() {
		return queryRowsOrdered("music_file_table", null, null, null, "title ASC");
	}

	public Cursor queryAllArtists() {
		return queryRows("music_artist_table", null, null, null);
	}

	public Cursor queryAllAlbums() {
		return queryRows("music_album_table", null, null, null);
	}

	/**
	 * Playlist rows are sorted by music_playlist_create_time, oldest first.
	 */
	public Cursor queryAllPlayLists() {
		return queryRowsOrdered("music_playlist_table", null, null, null,
				"music_playlist_create_time asc");
	}

	public Cursor queryAllPlayListRefs() {
		return queryRows("music_playlist_ref_table", null, null, null);
	}

	/**
	 * Returns the new row id, or -1 when the values or table name are missing or the helper throws
	 * DatabaseException.
	 */
	private long insertRow(String table, ContentValues values) {
		long result = -1;

		if (values == null || TextUtils.isEmpty(table)) {
			return result;
		}

		try {
			result = dbHelper.insert(table, values);
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the number of rows changed, and 0 when the helper throws DatabaseException;
	 * upsertRow treats that 0 as a reason to insert.
	 */
	public int updateRow(String table, ContentValues values, String whereClause, String[] whereArgs) {
		int result = 0;
		try {
			result = dbHelper.update(table, values, whereClause, whereArgs);
		} catch (DatabaseException e) {
			DebugLog.infoLog("sqlite", "更新失败:" + table);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param table The table to query
	 * @param columns A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reading data from storage that isn't going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
	 * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
	 * @return A Cursor object, which is positioned before the first entry. Note that Cursors are not synchronized, see the documentation for more details.
	 */
	private Cursor queryRows(String table, String[] columns, String selection,
			String[] selectionArgs) {
		return dbHelper.query(table, columns, selection, selectionArgs, null);
	}

	/**
	 * Updates the rows matching whereClause and inserts the same values only when no row changed.
	 * For example, saving a path that is already stored updates one row, while a new path gets
	 * inserted. The inserted row holds only the columns present in values.
	 */
	private void upsertRow(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (values == null || TextUtils.isEmpty(table)) {
			return;
		}

		int rowCount = updateRow(table, values, whereClause, whereArgs);

		if (rowCount <= 0) {
			try {
				dbHelper.insert(table, values);
			} catch (DatabaseException e) {
				DebugLog.infoLog("sqlite", "插入失败:" + table);
			}
		}
	}

	private Cursor queryRowsOrdered(String table, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		return dbHelper.query(table, columns, selection, selectionArgs, sortOrder);
	}

	/**
	 * Lets DatabaseException reach the caller; every caller here wraps it in a try block.
	 */
	private void deleteRows(String table, String whereClause, String[] whereArgs)
			throws DatabaseException {
		dbHelper.delete(table, whereClause, whereArgs);
	}

	/**
	 * Runs raw SQL through the helper and passes DatabaseException to the caller.
	 */
	private void executeSql(String sql) throws DatabaseException {
		dbHelper.execSql(sql);
	}
}
