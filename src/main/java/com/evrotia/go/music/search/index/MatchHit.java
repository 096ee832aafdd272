package com.evrotia.go.music.search.index;

import java.util.List;

/**
 * A partial match of the query against one text. It covers the characters from start up to end
 * (exclusive). When the last covered character is Chinese and only part of its pinyin has been
 * typed, syllable holds that reading and syllablePos the number of its letters typed so far.
 */
public class MatchHit {

	public SearchableText text;
	/** Number of query characters matched. */
	public final int length;
	public final int start;
	public final int end;
	public final String syllable;
	public final int syllablePos;

	public MatchHit(SearchableText text, int length, int start, int end, String syllable,
			int syllablePos) {
		this.text = text;
		this.length = length;
		this.start = start;
		this.end = end;
		this.syllable = syllable;
		this.syllablePos = syllablePos;
	}

	public boolean inSyllable() {
		return syllable != null && syllablePos < syllable.length();
	}

	public boolean sameAs(MatchHit other) {
		return other.text == text && other.length == length && other.start == start
				&& other.end == end && other.syllablePos == syllablePos
				&& (syllable == null ? other.syllable == null : syllable.equals(other.syllable));
	}

	/**
	 * Lower is better: a match at the start of the text comes first, then the one covering fewer
	 * characters, then the one starting earlier.
	 */
	public int level() {
		int level = start == 0 ? 0 : 1 << 20;
		level += Math.min(end - start, 1023) << 10;
		level += Math.min(start, 1023);
		return level;
	}

	public static MatchHit pickBest(List<MatchHit> hits) {
		MatchHit best = null;
		for (MatchHit hit : hits) {
			if (hit != null && (best == null || hit.level() < best.level())) {
				best = hit;
			}
		}
		return best;
	}

	public static int compare(MatchHit a, MatchHit b) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return 1;
		}
		if (b == null) {
			return -1;
		}
		int la = a.level();
		int lb = b.level();
		return la < lb ? -1 : (la == lb ? 0 : 1);
	}
}
