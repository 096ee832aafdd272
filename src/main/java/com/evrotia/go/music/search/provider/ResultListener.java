package com.evrotia.go.music.search.provider;

import com.evrotia.go.music.search.GlobalSearchableItem;

import java.util.List;

public interface ResultListener {

	void onDataChanged(List<GlobalSearchableItem> items);
}
