/*
 * Derives a song title and artist from a MusicFileInfo by rewriting its stored title with regular
 * expressions. When that gives nothing usable and the album tag looks generic or is empty, it
 * falls back to the stored title and artist. Two static counters tally rewritten titles and
 * fallback cases.
 */
package com.evrotia.go.music.utils;

import android.text.TextUtils;

import com.evrotia.go.music.info.MusicFileInfo;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 类的描述：解析歌名，歌手名工具类
 */
public class MusicTitleParser {
	static String LEADING_NUMBER_PATTERN = "(^[0-9]+\\s*(-|\\.|\\s)\\s*)|(^\\s*-+\\s*)|(^\\s*_+\\s*)";
	static String DASH_PATTERN = "\\s*-+\\s*";
	static String TRACK_NUMBER_PATTERN = "^\\s*[0-9]*\\s*(?i)track\\s*[0-9]*\\s*$";
	static String PARENTHESES_PATTERN = "\\(.*\\)";
	/**
	 * Matches generic album tags case-insensitively anywhere in the string, such as .com,
	 * download, mp3, unknown or sd, as well as a blank album or a literal backslash followed by n.
	 */
	static String INVALID_ALBUM_PATTERN = "((?i)\\\\n)|((?i)\\.com)|(^\\s*$)|((?i)download)|((?i)bluetooth)"
			+ "|((?i)music)|((?i)audio)|((?i)mp3)|((?i)bluetooth)|((?i)unknown)|((?i)sd)";

	static int successCount = 0;

	/**
	 * 
	 * 函数的描述： 根据一定的规则 从歌曲名中找出歌名和歌手名
	 */
	private static String[] splitTitleArtist(String musicTitle, String filepath) {
		// Returns null when the title or path is empty, when both the title and the file name look
		// like track numbers, or when no step changed the title.
		String[] artisTitle = null;
		// 是否修改过字符串
		boolean isModified = false;
		// 如果歌名或路径为空直接返回
		if (TextUtils.isEmpty(musicTitle) || TextUtils.isEmpty(filepath)) {
			return artisTitle;
		}
		String music = musicTitle;

		// 第一步 判断歌名是否为track开头
		Pattern trackPattern = Pattern.compile(TRACK_NUMBER_PATTERN);
		Matcher trackMatcher = trackPattern.matcher(music);
		// A title like Track 03 is replaced by the file name without its folder and extension,
		// e.g. /sdcard/01 - Singer - Song.mp3 becomes 01 - Singer - Song.
		if (trackMatcher.find()) {
			isModified = true;
			if (filepath.lastIndexOf(File.separator) != -1) {
				filepath = filepath.substring(filepath.lastIndexOf(File.separator) + 1, filepath.length());
			}
			if (filepath.lastIndexOf(".") != -1) {
				filepath = filepath.substring(0, filepath.lastIndexOf("."));
			}
			trackMatcher.reset(filepath);
			if (trackMatcher.find()) {
				return artisTitle;
			} else {
				music = filepath;
			}
		}

		// 第二步：如果歌名是以 数字 加特定字符（-.空格） 开头，或以 - _ 开头， 去掉这些
		Pattern leadingPattern = Pattern.compile(LEADING_NUMBER_PATTERN);
		Matcher leadingMatcher = leadingPattern.matcher(music);
		// Stripping repeats until nothing matches, so _01. Song becomes 01. Song and then Song.
		while (leadingMatcher.find()) {
			isModified = true;
			music = music.replaceAll(LEADING_NUMBER_PATTERN, "");
			leadingMatcher.reset(music);
		}

		// 第三步：如果歌名等于 歌手名 - 歌名
		artisTitle = new String[2];// 0为歌名 1为歌手名
		Pattern dashPattern = Pattern.compile(DASH_PATTERN);
		Matcher dashMatcher = dashPattern.matcher(music);
		// Only the first run of dashes splits, so A - B - C gives artist A and title B - C, and
		// the example above, 01 - Singer - Song, ends as artist Singer and title Song.
		if (dashMatcher.find()) {
			isModified = true;
			int startIndex = dashMatcher.start();
			int endIndex = dashMatcher.end();
			artisTitle[1] = music.substring(0, startIndex);
			artisTitle[0] = music.substring(endIndex);
		} else {
			artisTitle[0] = music;
		}
		if (!isModified) {
			artisTitle = null;
		} else {
			successCount++;
		}
		return artisTitle;
	}

	static int fallbackCount = 0;

	/**
	 * 
	 * 函数的描述： 根据音乐的信息，重新解析歌手名和歌名
	 */
	public static String[] getTitleArtist(MusicFileInfo info) {
		String[] artist_title = null;
		if (!TextUtils.isEmpty(info.getAlbum())) {
			Pattern pattern = Pattern.compile(INVALID_ALBUM_PATTERN);
			Matcher matcher = pattern.matcher(info.getAlbum());
			if (matcher.find()) {
				artist_title = splitTitleArtist(info.getMusicName(), info.getMusicPath());
				if (artist_title == null) {
					artist_title = new String[] { info.getMusicName(), info.getArtist() };
				}
				fallbackCount++;
			} else {
				artist_title = splitTitleArtist(info.getMusicName(), info.getMusicPath());
			}
		} else {
			artist_title = splitTitleArtist(info.getMusicName(), info.getMusicPath());
			if (artist_title == null) {
				artist_title = new String[] { info.getMusicName(), info.getArtist() };
			}
			fallbackCount++;
		}
		// An empty artist, including the one left when no dash was found, is filled from the
		// stored artist, or an empty string if that is null.
		if (artist_title != null && TextUtils.isEmpty(artist_title[1])) {
			artist_title[1] = info.getArtist() == null ? "" : info.getArtist();
		}
		return artist_title;
	}

	public static int getSuccessCount() {
		return successCount;
	}

	public static int getFallbackCount() {
		return fallbackCount;
	}

}
