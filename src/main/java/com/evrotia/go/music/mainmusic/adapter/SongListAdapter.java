/*
 * Binds a list of songs, with duplicates removed, to GLMusicRecentlyHistoryItemView rows. setItems
 * and clearItems both post to the main thread before notifying. getView takes the view cached for
 * the position, else one from the stack that recycleView fills, else a new row built with the
 * style given at construction. It then binds the row with bindDataDefault and marks the final row.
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

import java.util.List;
import java.util.Stack;

public class SongListAdapter extends ShellListView.ListAdapterBase {
	private Context context;
	/**
	 * Null until the first setItems runs, so getCount reports 0 before then.
	 */
	private List<MusicFileInfo> items;
	private Stack<GLMusicRecentlyHistoryItemView> recycledViews = new Stack<GLMusicRecentlyHistoryItemView>();
	/**
	 * Passed to each row created in getView.
	 */
	private int itemStyle;

	public SongListAdapter(Context context, int itemStyle) {
		this.context = context;
		this.itemStyle = itemStyle;
	}

	public void setItems(final List<MusicFileInfo> list) {
		AsyncThreads.postToMain(new Runnable() {
			@Override
			public void run() {

				// The deduplicated result replaces the list object.
				items = ListUtils.distinctElements(list);
				notifyDataSetChanged();
			}
		});
	}

	public void clearItems(){
		AsyncThreads.postToMain(new Runnable() {
			@Override
			public void run() {
				items.clear();
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void recycleView(GLView view) {
		if (view instanceof GLMusicRecentlyHistoryItemView) {
			recycledViews.add((GLMusicRecentlyHistoryItemView) view);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLMusicRecentlyHistoryItemView itemView = null;
		MusicFileInfo object = (MusicFileInfo) getItem(position);

		if (object != null) {
			MusicFileInfo item = object;
			GLView cachedView = viewCache.getCachedView(position);

			if (cachedView instanceof GLMusicRecentlyHistoryItemView) {
				itemView = (GLMusicRecentlyHistoryItemView) cachedView;
			} else {
				if (!recycledViews.isEmpty()) {
					itemView = recycledViews.pop();
				} else {
					itemView = null;
				}

				if (itemView == null) {
					itemView = new GLMusicRecentlyHistoryItemView(context, itemStyle);
				}
			}

			// The third argument is true only for the final row, for example position 9 of 10
			// songs.
			itemView.bindDataDefault(item, position, position == getCount() - 1);

		}
		return itemView;
	}

}
