package com.evrotia.go.music.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evrotia.go.music.search.index.MatchHit;
import com.evrotia.go.music.search.index.SearchableText;
import com.evrotia.go.music.search.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search state of one item: its texts, and for each query length n the partial matches of
 * the first n query characters (mCacheMap). A query character matches a character of the text
 * itself, in either case, or a pinyin letter of a Chinese character, so a Chinese text is found
 * by its full pinyin, by the initials of its characters, or by the characters themselves. Spaces
 * in the text are skipped between matched characters.
 */
public class GlobalSearchableItem implements Parcelable {

	private long mId;
	private int mType;
	private String mName;
	private String mInfo;
	private String mInfo2;
	private Object mPhoneInfo;

	public List<SearchableText> mTextArray = new ArrayList<SearchableText>();
	public List<SearchableText> mPhoneArray = new ArrayList<SearchableText>();
	public SparseArray<List<MatchHit>> mCacheMap = new SparseArray<List<MatchHit>>();
	public MatchHit mHitMatch;
	public SearchableText mMatchedText;

	public GlobalSearchableItem() {
	}

	protected GlobalSearchableItem(Parcel source) {
		mId = source.readLong();
		mType = source.readInt();
		mName = source.readString();
		mInfo = source.readString();
		mInfo2 = source.readString();
		int count = source.readInt();
		for (int i = 0; i < count; i++) {
			SearchableText text = new SearchableText();
			text.text = source.readString();
			text.info = source.readString();
			PinyinHelper.getInstance().addSearchText(text.text, text);
			mTextArray.add(text);
		}
	}

	public void setId(long id) {
		mId = id;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setInfo(String info) {
		mInfo = info;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo2(String info2) {
		mInfo2 = info2;
	}

	public Object getPhoneInfo() {
		return mPhoneInfo;
	}

	public void addContactText(SearchableText text) {
		mTextArray.add(text);
	}

	/**
	 * Drops the partial matches longer than rank query characters.
	 */
	public void clearMatch(int rank) {
		for (int i = mCacheMap.size() - 1; i >= 0; i--) {
			if (mCacheMap.keyAt(i) > rank) {
				mCacheMap.removeAt(i);
			}
		}
		if (rank == 0) {
			mHitMatch = null;
			mMatchedText = null;
		}
	}

	/**
	 * Negative when this item matched better than the other one.
	 */
	public int compareMatchLevel(GlobalSearchableItem other) {
		return MatchHit.compare(mHitMatch, other == null ? null : other.mHitMatch);
	}

	/**
	 * The first query character (upper case) against the start of each word of the text; at a
	 * Chinese character, against the first letter of its readings.
	 */
	public boolean matchFirstChar(SearchableText text, char upper) {
		String s = text.text;
		if (s == null) {
			return false;
		}
		boolean match = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String[] readings = text.getPinyins(i);
			boolean wordStart = i == 0 || readings != null || text.getPinyins(i - 1) != null
					|| !Character.isLetterOrDigit(s.charAt(i - 1));
			if (!wordStart || Character.isWhitespace(c)) {
				continue;
			}
			if (Character.toUpperCase(c) == upper) {
				match |= addHit(new MatchHit(text, 1, i, i + 1, null, 0));
			} else if (readings != null) {
				for (String reading : readings) {
					if (Character.toUpperCase(reading.charAt(0)) == upper) {
						match |= addHit(new MatchHit(text, 1, i, i + 1, reading, 1));
					}
				}
			}
		}
		return match;
	}

	/**
	 * The first query character, a Chinese one, against the characters of the text that read
	 * the same.
	 */
	public boolean matchFirstChinese(SearchableText text, String pinyin) {
		String s = text.text;
		if (s == null) {
			return false;
		}
		boolean match = false;
		for (int i = 0; i < s.length(); i++) {
			if (hasReading(text.getPinyins(i), pinyin)) {
				match |= addHit(new MatchHit(text, 1, i, i + 1, null, 0));
			}
		}
		return match;
	}

	/**
	 * Extends a partial match by a lower-case character: the next letter of the reading being
	 * typed, the next character of the text, or the first letter of the next Chinese character.
	 */
	public boolean matchLowerCase(MatchHit previous, char lower) {
		boolean match = false;
		if (previous.inSyllable() && previous.syllable.charAt(previous.syllablePos) == lower) {
			match |= addHit(new MatchHit(previous.text, previous.length + 1, previous.start,
					previous.end, previous.syllable, previous.syllablePos + 1));
		}
		int next = nextIndex(previous);
		if (next < 0) {
			return match;
		}
		if (previous.text.text.charAt(next) == lower) {
			match |= addHit(new MatchHit(previous.text, previous.length + 1, previous.start,
					next + 1, null, 0));
		} else {
			String[] readings = previous.text.getPinyins(next);
			if (readings != null) {
				for (String reading : readings) {
					if (reading.charAt(0) == lower) {
						match |= addHit(new MatchHit(previous.text, previous.length + 1,
								previous.start, next + 1, reading, 1));
					}
				}
			}
		}
		return match;
	}

	/**
	 * Extends a partial match by an upper-case character of the text.
	 */
	public boolean matchUpperCase(MatchHit previous, char upper) {
		int next = nextIndex(previous);
		if (next < 0 || previous.text.text.charAt(next) != upper) {
			return false;
		}
		return addHit(new MatchHit(previous.text, previous.length + 1, previous.start, next + 1,
				null, 0));
	}

	/**
	 * Extends a partial match by a Chinese character, matched by its reading.
	 */
	public boolean matchChinese(MatchHit previous, String pinyin) {
		int next = nextIndex(previous);
		if (next < 0 || !hasReading(previous.text.getPinyins(next), pinyin)) {
			return false;
		}
		return addHit(new MatchHit(previous.text, previous.length + 1, previous.start, next + 1,
				null, 0));
	}

	/**
	 * The index of the first character after the match that is not a space, or -1.
	 */
	private static int nextIndex(MatchHit previous) {
		String s = previous.text.text;
		if (s == null) {
			return -1;
		}
		int next = previous.end;
		while (next < s.length() && Character.isWhitespace(s.charAt(next))) {
			next++;
		}
		return next < s.length() ? next : -1;
	}

	private static boolean hasReading(String[] readings, String pinyin) {
		if (readings == null || pinyin == null) {
			return false;
		}
		for (String reading : readings) {
			if (reading.equalsIgnoreCase(pinyin)) {
				return true;
			}
		}
		return false;
	}

	private boolean addHit(MatchHit hit) {
		List<MatchHit> hits = mCacheMap.get(hit.length);
		if (hits == null) {
			hits = new ArrayList<MatchHit>();
			mCacheMap.put(hit.length, hits);
		}
		for (MatchHit old : hits) {
			if (old.sameAs(hit)) {
				return true;
			}
		}
		hits.add(hit);
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeInt(mType);
		dest.writeString(mName);
		dest.writeString(mInfo);
		dest.writeString(mInfo2);
		dest.writeInt(mTextArray.size());
		for (SearchableText text : mTextArray) {
			dest.writeString(text.text);
			dest.writeString(text.info);
		}
	}

	public static final Creator<GlobalSearchableItem> CREATOR = new Creator<GlobalSearchableItem>() {
		@Override
		public GlobalSearchableItem createFromParcel(Parcel source) {
			return new GlobalSearchableItem(source);
		}

		@Override
		public GlobalSearchableItem[] newArray(int size) {
			return new GlobalSearchableItem[size];
		}
	};
}
