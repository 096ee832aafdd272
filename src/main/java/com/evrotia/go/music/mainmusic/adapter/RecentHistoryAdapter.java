/*
 * Feeds recently played songs to a GL list after removing duplicates with
 * ListUtils.distinctElements. setItems runs on the main thread. An empty input switches to an
 * empty state in which the list holds one blank MusicFileInfo, so getCount is 1 and getView draws
 * one placeholder row with its content and more button hidden. Otherwise rows come from the view
 * cached for the position or are created with the more button hidden.
 */
package com.evrotia.go.music.mainmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.convert.ListUtils;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicRecentlyHistoryItemView;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecentHistoryAdapter extends ShellListView.ListAdapterBase {
	private Context context;
	private List<MusicFileInfo> items = new ArrayList<MusicFileInfo>();
	private Stack<GLMusicRecentlyHistoryItemView> recycledViews = new Stack<GLMusicRecentlyHistoryItemView>();
	/**
	 * True while the list holds only the single placeholder entry.
	 */
	private boolean isEmptyState = false;
	private boolean isCompact = false;

	public RecentHistoryAdapter(Context context) {
		this.context = context;
	}

	public void setItems(final List<MusicFileInfo> list) {

		AsyncThreads.postToMain(new Runnable() {
			@Override
			public void run() {
				/* 空态 */
				if (list.size() == 0) {
					isEmptyState = true;
					DebugLog.infoLog("lwb", "------------------------------------------------- set data size0 = " + items.size());
					// Both branches leave exactly one blank entry. A non-empty list is cleared
					// first; an empty list just gets the entry.
					if (items.size() != 0) {
						items.clear();
						items.add(new MusicFileInfo());
					} else {
						if (items.size() == 0) {
							items.add(new MusicFileInfo());
						}
					}
				} else {
					isEmptyState = false;
					// Replaces the list object instead of filling the old one.
					items = ListUtils.distinctElements(list);
				}

				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void recycleView(GLView view) {

	}
	public void setCompact(boolean compat){
		isCompact = compat;
	}

	/**
	 * For example, 8 stored songs give 5, 3 give 3, and the placeholder state gives 1.
	 */
	@Override
	public int getCount() {
		// at most five entries are shown
		return items == null || items.size() == 0 ? 0: items.size() >5 ? 5 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null, and getView then returns null for them.
		return items != null && items.size() > position ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLMusicRecentlyHistoryItemView itemView = null;
		/* 空态 */
		if (isEmptyState) {
			DebugLog.infoLog("lwb", "--------------------------------- position = " + position);
			// A new placeholder is built on each call; in this state the cache and the stack are
			// bypassed.
			itemView = new GLMusicRecentlyHistoryItemView(context, 0);
			itemView.hideMoreButton();
			itemView.hideContent();
		} else {
			MusicFileInfo object = (MusicFileInfo) getItem(position);

			if (object != null) {
				GLView cachedView = viewCache.getCachedView(position);

				if (cachedView instanceof GLMusicRecentlyHistoryItemView) {
					itemView = (GLMusicRecentlyHistoryItemView) cachedView;
				} else {
					if (!recycledViews.isEmpty()) {
						itemView = recycledViews.pop();
					} else {
						itemView = null;
					}

					if(itemView == null){
						itemView = new GLMusicRecentlyHistoryItemView(context, 0);
						itemView.hideMoreButton();
					}
				}
				// The third argument is true only for the last shown row. With eight songs stored
				// that is position 4, because getCount caps at 5.
				itemView.bindData(object, position, position == getCount() -1, true);
			}
		}

		return itemView;
	}

}
