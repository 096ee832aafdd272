/*
 * Base for item sources; SearchManager calls query and stores the returned list under the
 * provider's type key.
 */
package com.evrotia.go.music.search.provider;

import android.content.Context;

import com.evrotia.go.music.search.GlobalSearchableItem;
import com.evrotia.go.music.search.pinyin.PinyinHelper;

import java.util.List;

public abstract class SearchProvider {

    public abstract List<GlobalSearchableItem> query(Context context, PinyinHelper pinyin);

}
