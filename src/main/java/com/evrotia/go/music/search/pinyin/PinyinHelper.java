package com.evrotia.go.music.search.pinyin;

import com.evrotia.go.music.search.index.SearchableText;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pinyin readings of Chinese characters, taken from pinyin4j: lower case, without tones, "v"
 * for "ü", each reading once.
 */
public class PinyinHelper {

	private static final String[] NONE = new String[0];
	private static PinyinHelper sInstance;

	private final HanyuPinyinOutputFormat format;
	private final Map<Character, String[]> cache = new HashMap<Character, String[]>();

	private PinyinHelper() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized PinyinHelper getInstance() {
		if (sInstance == null) {
			sInstance = new PinyinHelper();
		}
		return sInstance;
	}

	/**
	 * True for a CJK ideograph that has a reading.
	 */
	public boolean isChinese(char c) {
		if (!(c >= 0x4E00 && c <= 0x9FFF) && !(c >= 0x3400 && c <= 0x4DBF)
				&& !(c >= 0xF900 && c <= 0xFAFF)) {
			return false;
		}
		return getPinyins(c).length > 0;
	}

	/**
	 * The readings of c; empty when it has none.
	 */
	public synchronized String[] getPinyins(char c) {
		Character key = Character.valueOf(c);
		String[] readings = cache.get(key);
		if (readings == null) {
			readings = NONE;
			try {
				String[] all = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c,
						format);
				if (all != null) {
					Set<String> unique = new LinkedHashSet<String>();
					for (String reading : all) {
						if (reading != null && reading.length() > 0) {
							unique.add(reading);
						}
					}
					readings = unique.toArray(new String[unique.size()]);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				readings = NONE;
			}
			cache.put(key, readings);
		}
		return readings;
	}

	/**
	 * Stores the readings of each Chinese character of str in text, so that it can be matched
	 * by pinyin.
	 */
	public void addSearchText(String str, SearchableText text) {
		if (str == null) {
			text.setPinyins(null);
			return;
		}
		String[][] pinyins = new String[str.length()][];
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (isChinese(c)) {
				pinyins[i] = getPinyins(c);
			}
		}
		text.setPinyins(pinyins);
	}
}
