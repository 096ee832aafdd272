package com.evrotia.go.music.search.index;

/**
 * One searchable string of an item (its name or its artist). PinyinHelper.addSearchText fills in
 * the pinyin readings of the Chinese characters in it.
 */
public class SearchableText {

	public String text;
	/**
	 * Extra text shown for the item when it has no info of its own.
	 */
	public String info;
	/**
	 * Readings of each character of text, or null at a character that has none.
	 */
	private String[][] pinyins;

	public String[] getPinyins(int index) {
		if (pinyins == null || index < 0 || index >= pinyins.length) {
			return null;
		}
		return pinyins[index];
	}

	public void setPinyins(String[][] pinyins) {
		this.pinyins = pinyins;
	}
}
