package com.evrotia.go.music.switchtheme;

import android.text.TextUtils;

import com.evrotia.go.music.preferences.MusicPreferences;

/**
 * A theme: the mipmap name of its background (its thumbnail is that name plus "_icon"), the
 * colour of the mask laid over the background, and the toast background colour (colours as
 * "#AARRGGBB" strings for Color.parseColor).
 */
public class Theme {

	private final String themeBackground;
	private final String maskColor;
	private final String toastColor;

	Theme(String themeBackground, String maskColor, String toastColor) {
		this.themeBackground = themeBackground;
		this.maskColor = maskColor;
		this.toastColor = toastColor;
	}

	public String getThemeBackground() {
		return themeBackground;
	}

	public String getMaskColor() {
		return maskColor;
	}

	public String getToastColor() {
		return toastColor;
	}

	/**
	 * True when this is the theme saved as the current one.
	 */
	public boolean isCurrentTheme() {
		return TextUtils.equals(themeBackground,
				MusicPreferences.getDefault().getString(ThemeManager.KEY_CURRENT_THEME, null));
	}
}
