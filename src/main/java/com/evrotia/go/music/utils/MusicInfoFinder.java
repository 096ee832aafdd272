/*
 * Looks up a song's MusicFileInfo by file path. It tries the in-memory path map first, then the
 * MediaStore external audio table by exact path, and last the favorite songs list.
 */
package com.evrotia.go.music.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;

import java.util.List;

/**
 * 
 * 类的描述：音乐查询工具类
 * 
 */
public class MusicInfoFinder {
	/**
	 * 
	 * 函数的描述： 根据path查询音乐信息
	 */
	public static MusicFileInfo findMusicFile(Context context, String path) {
		// 先从列表中查找歌曲
		MusicFileInfo info = null;
		// When the map is null or has no entry for this path, the lookup falls through to
		// MediaStore.
		if (MusicDataManager.getInstance().getSongPathMap() != null) {
			info = MusicDataManager.getInstance().getSongPathMap().get(path);
			if (info != null) {
				return info;
			}
		}

		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		String[] data = new String[] { Audio.Media._ID, Audio.Media.DATA, Audio.Media.DISPLAY_NAME,
				Audio.Media.SIZE, Audio.Media.DATE_MODIFIED, Audio.Media.DATE_ADDED, Audio.Media.DURATION,
				Audio.Media.TITLE, Audio.Media.ARTIST_ID, Audio.Media.ARTIST, Audio.Media.ALBUM_ID,
				Audio.Media.ALBUM };
		String selection = Audio.Media.DATA + "=?";
		String[] selectionArgs = { "" + path };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, data, selection, selectionArgs, null);
			if (cursor == null || cursor.getCount() == 0) {
				// 如果在数据库中没有找到 在我的最爱里面查询
				List<MusicFileInfo> infos = MusicDataManager.getInstance().getFavoriteSongs();
				// Favorites match by substring, so a favorite path /music/a.mp3 matches a query
				// for /sdcard/music/a.mp3, and the first match in list order wins.
				if (infos != null && !infos.isEmpty()) {
					for (MusicFileInfo musicFileInfo : infos) {
						if (!TextUtils.isEmpty(musicFileInfo.getMusicPath()) && path.contains(musicFileInfo.getMusicPath())) {
							info = musicFileInfo;
							break;
						}
					}
				}
			} else {
				// Only the first row is read when several rows share the same DATA value.
				cursor.moveToFirst();
				info = readFromCursor(cursor);
			}
		} catch (Exception e) {
			// A failing query or read leaves info null, and the finally block still closes the
			// cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	private static MusicFileInfo readFromCursor(Cursor cursor) {
		MusicFileInfo info = new MusicFileInfo();
		info.readObject(cursor, true);
		info.updateArtistAndAlbumInfo(
				cursor.getString(cursor.getColumnIndex(Audio.Media.ARTIST)),
				cursor.getString(cursor.getColumnIndex(Audio.Media.ALBUM))
				);
		return info;
	}
}
