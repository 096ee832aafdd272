package com.evrotia.go.music.search.index;

import com.evrotia.go.music.info.MusicFileInfo;

import java.util.List;

public interface Matcher2 {

	void onItemsChanged(List<MusicFileInfo> items);

	List<MusicFileInfo> search(String query);

	void reset();
}
