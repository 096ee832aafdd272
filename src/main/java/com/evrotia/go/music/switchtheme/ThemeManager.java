package com.evrotia.go.music.switchtheme;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.go.gl.view.GLView;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes on offer, the one chosen (saved by its background name in the default preferences)
 * and the painting of a theme background, a mipmap found by name, on Android and GL views.
 */
public class ThemeManager {

	static final String KEY_CURRENT_THEME = "key_current_theme";

	/**
	 * Background mipmap, mask colour and toast colour of each theme, in the order they are
	 * offered. The toast text is white, so the toast colours are dark.
	 */
	private static final String[][] THEMES = {
			{"music_theme_bg_1", "#66000000", "#E6303F9F"},
			{"music_theme_bg_2", "#66000000", "#E600796B"},
			{"music_theme_bg_3", "#80000000", "#E6C2185B"},
			{"music_theme_bg_4", "#4D000000", "#E6455A64"},
			{"music_theme_bg_5", "#66000000", "#E6E64A19"},
			{"music_theme_bg_6", "#80000000", "#E66A1B9A"},
			{"music_theme_bg_7", "#4D000000", "#E62E7D32"},
			{"music_theme_bg_8", "#66000000", "#E6212121"},
	};

	public static List<Theme> getThemes(Context context) {
		List<Theme> themes = new ArrayList<Theme>(THEMES.length);
		for (String[] theme : THEMES) {
			themes.add(new Theme(theme[0], theme[1], theme[2]));
		}
		return themes;
	}

	/**
	 * Null until a theme has been chosen.
	 */
	public static Theme getCurrentTheme(Context context) {
		String background = MusicPreferences.getDefault().getString(KEY_CURRENT_THEME, null);
		if (TextUtils.isEmpty(background)) {
			return null;
		}
		for (Theme theme : getThemes(context)) {
			if (background.equals(theme.getThemeBackground())) {
				return theme;
			}
		}
		return null;
	}

	public static void setCurrentTheme(Context context, Theme theme) {
		MusicPreferences.getDefault().putString(KEY_CURRENT_THEME, theme.getThemeBackground())
				.apply();
	}

	/**
	 * One method for both kinds of view, chosen by the view given: a GL view is an Android view
	 * here, so a second overload would catch Android views typed by inference (findViewById).
	 */
	public static void applyBackground(Context context, View view, String background) {
		if (view instanceof GLView) {
			ImageLoadHelper.setGLViewBackground(context, (GLView) view, background);
		} else {
			ImageLoadHelper.setViewBackground(context, view, background);
		}
	}
}
