package com.evrotia.go.music.search.monitor;

public interface ChangeCallback {

	void onContentChanged(int role, int type, Object data);
}
