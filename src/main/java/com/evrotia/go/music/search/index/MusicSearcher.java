/*
 * Front end that runs queries through a Matcher2, by default a MusicIndex, and keeps it in step
 * with SearchManager data. init must run first: it starts the manager, registers this object as a
 * listener and resets the matcher. Each later onDataChanged reloads and resets the matcher while
 * holding the same lock that search holds.
 */
package com.evrotia.go.music.search.index;

import android.content.Context;
import android.util.SparseIntArray;

import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.search.GlobalSearchableItem;
import com.evrotia.go.music.search.provider.ResultListener;
import com.evrotia.go.music.search.provider.SearchManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MusicSearcher implements ResultListener {

	/**
	 * Sorts by the rank typeOrder gives each type, then by match level; a type missing from
	 * typeOrder ranks 0.
	 */
	private Comparator<GlobalSearchableItem> comparator = new Comparator<GlobalSearchableItem>() {
		@Override
		public int compare(GlobalSearchableItem o1, GlobalSearchableItem o2) {
			int type1 = typeOrder.get(o1.getType());
			int type2 = typeOrder.get(o2.getType());
			if (type1 < type2)
				return -1;
			else if (type1 > type2)
				return 1;
			return o1.compareMatchLevel(o2);
		}
	};

	/**
	 * Static, so searches and data-change resets from every instance are serialized.
	 */
	private static final byte[] LOCK = new byte[0];
	private List<GlobalSearchableItem> items;
	private Matcher2 matcher;
	private Context context;
	private SearchManager manager;
	private SparseIntArray typeOrder;
	private Listener listener;

	public interface Listener {
		void onUpdated();
	}

	public MusicSearcher(Context context) {
		this.context = context;
		matcher = new MusicIndex();
	}

	public void init() {
		manager = SearchManager.getInstance(context);
		manager.start();
		items = manager.getResults();
		manager.addListener(this);
		typeOrder = manager.getTypeOrder();
		if (matcher != null) {
			matcher.onItemsChanged(null);
			matcher.reset();
		}
	}

	public void setMatcher(Matcher2 matcher) {
		this.matcher = matcher;
		if (this.matcher != null) {
			this.matcher.onItemsChanged(null);
			this.matcher.reset();
		}
	}

	public List<MusicFileInfo> search(String query) {
		List<MusicFileInfo> result;
		synchronized (LOCK) {
			if (matcher != null)
				result = matcher.search(query);
			else
				result = new ArrayList<MusicFileInfo>();
		}
		return result;
	}

	@Override
	public void onDataChanged(List<GlobalSearchableItem> items) {
		synchronized (LOCK) {
			this.items = items;
			typeOrder = manager.getTypeOrder();
			if (matcher != null) {
				matcher.onItemsChanged(null);
				matcher.reset();
			}
		}
		// Called after the lock is released; when no listener is set, nothing is called.
		if (null != listener) {
			listener.onUpdated();
		}
	}

}
