package com.evrotia.go.music.switchtheme;

public interface ThemeListener {

	void onThemeChanged(Theme theme);
}
