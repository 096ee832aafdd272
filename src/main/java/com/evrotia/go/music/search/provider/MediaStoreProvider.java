/*
 * Search provider that SearchManager registers under type key 3. PROJECTION names the MediaStore
 * audio id, title, artist and data columns; query returns null.
 */
package com.evrotia.go.music.search.provider;

import android.content.Context;
import android.provider.MediaStore;

import com.evrotia.go.music.search.GlobalSearchableItem;
import com.evrotia.go.music.search.pinyin.PinyinHelper;

import java.util.List;

public class MediaStoreProvider extends SearchProvider {
	static final String[] PROJECTION = {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA
	};

	@Override
	public List<GlobalSearchableItem> query(Context context, PinyinHelper pinyin) {
		return null;
	}
}
