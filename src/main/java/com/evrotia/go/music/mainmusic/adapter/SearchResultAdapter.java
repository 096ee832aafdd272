/*
 * Shows search results as GL list rows inflated from music_search_item_layout, each bound to one
 * MusicFileInfo. setItems copies the given songs into the adapter's own list on the main thread,
 * so later changes to the caller's list do not reach it. Rows come from the view cached for the
 * position, then from the stack filled by recycleView, and are inflated last.
 */
package com.evrotia.go.music.mainmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.common.ShellListView;
import com.evrotia.go.music.view.GLMusicSearchItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SearchResultAdapter extends ShellListView.ListAdapterBase {
	private Context context;
	/**
	 * Only this one list object is used; it is cleared and refilled but never replaced.
	 */
	private List<MusicFileInfo> items = new ArrayList<MusicFileInfo>();
	private Stack<GLMusicSearchItemView> recycledViews = new Stack<GLMusicSearchItemView>();

	public SearchResultAdapter(Context context) {
		this.context = context;
	}

	public void setItems(final List<MusicFileInfo> list) {
		AsyncThreads.postToMain(new Runnable() {

			@Override
			public void run() {
				// Clearing and refilling happen in one main-thread run, so getView never sees old
				// and new results mixed.
				items.clear();
				items.addAll(list);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void recycleView(GLView view) {
		if (view instanceof GLMusicSearchItemView) {
			recycledViews.add((GLMusicSearchItemView) view);
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, and getView then returns null.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLMusicSearchItemView itemView = null;
		Object object = getItem(position);

		if (object != null) {
			MusicFileInfo item = (MusicFileInfo) object;
			GLView cachedView = viewCache.getCachedView(position);

			if (cachedView instanceof GLMusicSearchItemView) {
				itemView = (GLMusicSearchItemView) cachedView;
			} else {
				if (!recycledViews.isEmpty()) {
					itemView = recycledViews.pop();
				} else {
					itemView = null;
				}

				if (itemView == null) {
					// Inflated with no parent. The cast needs the layout's root to be a
					// GLMusicSearchItemView.
					itemView = (GLMusicSearchItemView) GLLayoutInflater.from(context).inflate(R.layout.music_search_item_layout, null);
				}
			}

			itemView.bindData(item);
		}

		return itemView;
	}

}
