/*
 * Process-wide coordinator that loads searchable items from providers keyed by an int type and
 * pushes the combined list to ResultListeners. Changes from ContentMonitor arrive through
 * onContentChanged, which reloads on a pooled thread and then notifies. update and the main-thread
 * handler notify without reloading. Results, listeners and loading flags are guarded by this
 * object's monitor, while listener callbacks run outside it.
 */
package com.evrotia.go.music.search.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.evrotia.go.music.search.GlobalSearchableItem;
import com.evrotia.go.music.search.monitor.ChangeCallback;
import com.evrotia.go.music.search.monitor.ContentMonitor;
import com.evrotia.go.music.search.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manager of search sources. Maintains the registered {@link SearchProvider}s
 * and a list of {@link ResultListener}s, which are notified when the data
 * changes.
 */
public class SearchManager implements ChangeCallback, Observer {

	private static SearchManager sInstance;

	private Context context;
	private ContentMonitor monitor;
	private List<ResultListener> listeners;
	private SparseArray<List<GlobalSearchableItem>> results;
	private ExecutorService executor;
	private SparseArray<SearchProvider> providers;
	private SparseBooleanArray loading;
	private SparseBooleanArray enabledTypes;
	/**
	 * Message code 65535 schedules a notification on the executor, so listeners are not called on
	 * the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 65535:
					refreshAsync();
					break;

				default:
					break;
			}
		}
	};

	public SearchManager(Context context) {
		this.context = context;
		listeners = new ArrayList<ResultListener>();
		results = new SparseArray<List<GlobalSearchableItem>>();
		executor = Executors.newCachedThreadPool();
		providers = new SparseArray<SearchProvider>();
		registerProviders();
		loading = new SparseBooleanArray();
		enabledTypes = new SparseBooleanArray();
		// Only type 3 is enabled, matching the single provider registered below.
		enabledTypes.put(3, true);
		initExtras();
	}

	public void start() {
		monitor = ContentMonitor.getInstance(context);
		monitor.setCallback(this);
		monitor.start();
	}

	private void refreshAsync() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				notifyListeners();
			}
		});
	}

	private void initExtras() {
	}

	private void registerProviders() {
		SearchProvider musicProvider = new MediaStoreProvider();
		providers.put(3, musicProvider);
	}

	/**
	 * The context from the first call is kept for the life of the singleton; later contexts are
	 * ignored.
	 */
	public static synchronized SearchManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SearchManager(context);
		}
		return sInstance;
	}

	public synchronized void addListener(ResultListener l) {
		if (listeners != null && l != null) {
			listeners.add(l);
		}
	}

	public SparseIntArray getTypeOrder() {
		// Maps each index 0..n-1 to itself, where n is the number of enabled entries; with only
		// type 3 enabled this gives {0: 0}.
		SparseIntArray order = new SparseIntArray();
		int size = enabledTypes.size();
		for (int i = 0; i < size; i++) {
			order.put(i, i);
		}
		return order;
	}

	private synchronized void loadType(int type) {
		Boolean enabled = Boolean.valueOf(true);
		if (enabled) {
			SearchProvider provider = providers.get(type);
			if (provider != null) {
				// The old list is emptied in place before being replaced, so a holder of it, such
				// as a list getResults returned earlier, sees it become empty.
				List<GlobalSearchableItem> typedeResults = results.get(type);
				if (typedeResults != null) {
					typedeResults.clear();
				}
				List<GlobalSearchableItem> providedResults = provider.query(context, PinyinHelper.getInstance());
				results.put(type, providedResults);
			}
		} else {
			results.remove(type);
		}
	}

	public synchronized List<GlobalSearchableItem> getResults() {
		int type = 3;
		loadType(type);
		return results.get(type);
	}

	/**
	 * Called when there is new data from providers. Retrieves the specified
	 * type from its provider again and notifies the listeners.
	 */
	private void reloadAndNotify(int typeCache, int role, Object data) {
		// The first argument picks the key to reload; onContentChanged passes its role there.
		loadType(typeCache);
		notifyListeners();
	}

	private void notifyListeners() {
		List<GlobalSearchableItem> compare;
		List<ResultListener> targets;
		// Results are collected and listeners copied under the lock, but callbacks run after it is
		// released, so a listener may call back into this manager.
		synchronized (this) {
			compare = collectResults();
			targets = new ArrayList<ResultListener>(listeners);
		}
		// An exception from one listener ends the loop, so the later listeners are not notified
		// this time.
		try {
			for (ResultListener l : targets) {
				if (l != null)
					l.onDataChanged(compare);
			}
		} catch (Exception e) {
			// Errors while notifying listeners are ignored.
		}
	}

	private List<GlobalSearchableItem> collectResults() {
		List<GlobalSearchableItem> compare = new ArrayList<GlobalSearchableItem>();
		for (int i = 0; i < enabledTypes.size(); i++) {	
			int type = enabledTypes.keyAt(i);
			if (enabledTypes.valueAt(i)) {
				List<GlobalSearchableItem> typedResults = results.get(type);
				// Types not loaded yet are loaded here on demand; loadType re-enters this object's
				// monitor, which notifyListeners already holds.
				if (typedResults == null) {
					loadType(type);
					typedResults = results.get(type);
				}
				if (typedResults != null)
					compare.addAll(typedResults);
			}
		}
		System.gc();
		return compare;
	}

	/**
	 * Reloads the given type in the background unless it is already loading.
	 */
	@Override
	public synchronized void onContentChanged(final int role, final int type, final Object data) {
		// SparseBooleanArray.get yields false for unknown roles, so the first change for a role
		// starts a load; a change that arrives while its role is loading is dropped, not queued.
		Boolean roleLoading = Boolean.valueOf(loading.get(role));
		if (roleLoading == null || !roleLoading.booleanValue()) {
			loading.put(role, true);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					reloadAndNotify(role, type, data);
					synchronized (SearchManager.this) {
						// The flag is cleared under the same monitor, so the next change for this
						// role can start a new load.
						loading.put(role, false);
					}
				}
			});
		}
	}

	/**
	 * Notifies the listeners of the current results.
	 */
	@Override
	public void update(Observable observable, Object data) {
		notifyListeners();
	}
}
