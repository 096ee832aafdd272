/*
 * Incremental prefix matcher over the favorite songs, used as a Matcher2. search2 strips spaces
 * from the query and walks it one character at a time, and records in hitsByLength which songs
 * matched each prefix length; the per-song match state lives in each song's GlobalSearchableItem.
 * lastQuery and those buckets survive between calls, so adding one character resumes from the
 * shared prefix instead of rescanning every song. reset clears that shared state, and
 * onItemsChanged reloads the song list.
 */
package com.evrotia.go.music.search.index;

import android.util.SparseArray;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.search.GlobalSearchableItem;
import com.evrotia.go.music.search.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicIndex implements Matcher2 {

	/**
	 * Songs scanned when no earlier prefix can be reused; onItemsChanged replaces the whole list.
	 */
	private List<MusicFileInfo> cachedItems = new CopyOnWriteArrayList<MusicFileInfo>();
	/**
	 * Returned by search2 and cleared at the start of each call, so a caller holding an earlier
	 * result sees it change.
	 */
	private ArrayList<MusicFileInfo> results;
	/**
	 * Maps a prefix length n to the songs that matched the first n query characters.
	 */
	SparseArray<List<MusicFileInfo>> hitsByLength;
	String lastQuery = "";
	private static final byte[] LOCK = new byte[0];

	public MusicIndex() {
		results = new ArrayList<MusicFileInfo>();
		hitsByLength = new SparseArray<List<MusicFileInfo>>();
	}

	private void addHit(MusicFileInfo cached, Integer matchLen) {
		List<MusicFileInfo> hits = hitsByLength.get
				(matchLen.intValue());
		if (hits == null) {
			hits = new ArrayList<MusicFileInfo>();
			hitsByLength.put(matchLen, hits);
		}
		hits.add(cached);
	}

	public List<MusicFileInfo> search2(String query) {
		results.clear();
		if (query == null) {
			return results;
		}
		// Spaces are removed first, so "a b" and "ab" are the same query; an all-space query
		// returns the empty result.
		query = query.replaceAll(" ", "");
		if (query.length() == 0) {
			return results;
		}
		List<MusicFileInfo> reducedItems = new ArrayList<MusicFileInfo>();
		int queryLen = query.length();
		char[] qChars = query.toCharArray();
		PinyinHelper pinyin = null;
		// Example: after "abc", the query "abd" gives k = 2, so only bucket 2 is rescanned, bucket
		// 3 is cleared and the loop resumes at the third character.
		int k = commonPrefixLength(queryLen, qChars);
		lastQuery = query;
		if (k == 0) {
			reducedItems.addAll(cachedItems);
		} else {
			reducedItems.addAll(hitsByLength.get(k, new ArrayList<MusicFileInfo>()));
		}
		// Drops buckets and item match state for lengths above k, so hits for a longer old prefix
		// cannot leak into this query.
		clearHitsAbove(k);
		if (reducedItems == null) {
			reducedItems.addAll(cachedItems);
			k = 0;
		}
		pinyin = PinyinHelper.getInstance();
		// Each pass keeps the songs that extend their match by qChars[k], then narrows
		// reducedItems to bucket k+1; once that bucket is empty, the remaining passes find
		// nothing.
		for (; k < queryLen; ++k) {

			char qChar = qChars[k];
			int length = 0;
			boolean qCharIsChinese = false;
			String[] chineseStack = null;
			// A Chinese character is tried through each of its pinyin readings, but only against
			// texts that contain the character itself.
			if (pinyin.isChinese(qChar)) {
				qCharIsChinese = true;
				chineseStack = pinyin.getPinyins(qChar);
				length = chineseStack.length;
			}

			if (k == 0) {
				// First character: match against the start of each text
				for (MusicFileInfo cached : reducedItems) {
					GlobalSearchableItem matcher = cached.getSearchItem();
					if (matcher.getPhoneInfo() != null) {
						continue;
					}
					int strLength = matcher.mTextArray.size();
					boolean match = false;
					for (int index = 0; index < strLength; index++) {
						SearchableText stringItem = matcher.mTextArray.get(index);
						if (null != stringItem && stringItem.text != null
								&& String.valueOf(qChar) != null) {
							if (qCharIsChinese) {
								if (stringItem.text.contains(String.valueOf(qChar))) {
									for (int c = 0; c < length; c++) {
										match |= matcher.matchFirstChinese(stringItem,
												chineseStack[c]);
									}
								}
							} else {
								// Latin characters are compared in upper case against text starts,
								// so the first character ignores case.
								match |= matcher.matchFirstChar(stringItem,
										Character.toUpperCase(qChar));
							}
						}
					}
					if (match) {
						addHit(cached, Integer.valueOf(k + 1));
					}
				}
			}
			else {
				for (MusicFileInfo cached : reducedItems) {
					GlobalSearchableItem matcher = cached.getSearchItem();
					if (matcher.getPhoneInfo() != null) {
						continue;
					}
					boolean match = false;
					// Read as the song's hits for the first k characters; a song with none cannot
					// extend its match and is skipped.
					List<MatchHit> previous = matcher.mCacheMap.get(k);
					if (previous == null || previous.isEmpty()) {
						continue;
					}
					for (int idx = previous.size() - 1; idx >= 0; idx--) {
						MatchHit prevMatch = previous.get(idx);
						if (qCharIsChinese) {
							if (prevMatch.text.text.contains(String.valueOf(qChar))) {
								for (int c = 0; c < length; c++) {
									match |= matcher.matchChinese(prevMatch
											, chineseStack[c]);
								}
							}
						} else {
							// Non-short-circuit | runs both case variants on every earlier hit,
							// and any single success sets match.
							match = matcher.matchLowerCase(prevMatch,
									Character.toLowerCase(qChar))
									| matcher.matchUpperCase(prevMatch,
									Character.toUpperCase(qChar))
									| match;
						}
					}
					if (match) {
						addHit(cached, Integer.valueOf(k + 1));
					}
				}
			}
			reducedItems.clear();
			reducedItems.addAll(hitsByLength.get(k + 1, new ArrayList<MusicFileInfo>()));
		}

		for (MusicFileInfo cached : reducedItems) {
			GlobalSearchableItem matcher = cached.getSearchItem();
			// Cleared first so that a song with no full-length hit keeps no best match from an
			// earlier search.
			matcher.mHitMatch = null;
			List<MatchHit> finalResult = matcher.mCacheMap.get
					(queryLen);
			if (finalResult == null || finalResult.isEmpty()) {
				continue;
			}
			matcher.mHitMatch = MatchHit.pickBest(finalResult);
			matcher.mMatchedText = matcher.mHitMatch.text;
			// An item with no info yet takes the info of its first phone entry.
			if (null == matcher.getInfo() && matcher.mPhoneArray != null
					&& !matcher.mPhoneArray.isEmpty()) {
				matcher.setInfo(matcher.mPhoneArray.get(0).info);
			}
			results.add(cached);
		}
		return results;
	}

	/**
	 * Counts the leading characters shared with lastQuery; only the first is compared ignoring
	 * case. Example: last "Abc", new "aBd" gives 1.
	 */
	private int commonPrefixLength(int qLen, char[] qChars) {
		int cmnLen = 0;
		int lastLen = Math.min(lastQuery.length(), qLen);
		for (int idx = 0; idx < lastLen; idx++) {
			if (idx == 0) {
				if (Character.toLowerCase(qChars[idx]) != Character.toLowerCase(lastQuery
						.charAt(idx))) {
					break;
				}
			} else if (qChars[idx] != lastQuery.charAt(idx)) {
				break;
			}
			cmnLen = idx + 1;
		}

		return cmnLen;
	}



	/**
	 * Keys are collected first and removed after the loop, because removing entries would shift
	 * the SparseArray positions that keyAt and valueAt use.
	 */
	private void clearHitsAbove(int rank) {
		int count = hitsByLength.size();
		List<Integer> keysToRemove = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			if (hitsByLength.keyAt(i) > rank) {
				keysToRemove.add(Integer.valueOf(hitsByLength.keyAt(i)));
				List<MusicFileInfo> keys =
						hitsByLength.valueAt(i);
				if (keys != null) {

					for (MusicFileInfo key : keys) {
						key.getSearchItem().clearMatch(rank);
					}
					keys.clear();
				}
			}
		}
		for(int i=0; i<keysToRemove.size(); i++) {
			hitsByLength.remove(keysToRemove.get(i));
		}
	}

	@Override
	public void onItemsChanged(List<MusicFileInfo> items) {
		synchronized(LOCK) {
			cachedItems  = MusicDataManager.getInstance().getFavoriteSongs();
		}
	}

	@Override
	public List<MusicFileInfo> search(String query) {
		return search2(query);
	}

	@Override
	public void reset() {
		// Resets every song from length 0, empties the buckets and forgets lastQuery, so the next
		// search starts at k = 0; exceptions are printed and swallowed.
		try {
			for (MusicFileInfo cached : cachedItems) {
				cached.getSearchItem().clearMatch(0);
			}
			hitsByLength.clear();
			lastQuery = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
