/*
 * Turns a list of MusicStateInfo entries into GL list rows. An entry whose flag is set becomes an
 * ad view, and any other entry becomes a song row built from its MusicFileInfo payload. setItems
 * and setPlayingPosition post their changes to the main thread before notifying. Song rows are
 * taken from the view cached for the position, then from the stack that recycleView fills, and are
 * created only if both are empty. Ad views are kept per entry in a map.
 */
package com.evrotia.go.music.mainmusic.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.ad.mainpage.GLMusicListAdView;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicStateInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicSongsItemView;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MixedSongsAdapter extends ShellListView.ListAdapterBase {
	private Context context;
	private List<MusicStateInfo> items;
	/**
	 * Song rows handed back through recycleView; getView pops from here when the position has no
	 * cached song row.
	 */
	private Stack<GLMusicSongsItemView> recycledViews = new Stack<GLMusicSongsItemView>();
	/**
	 * Keyed by the entry itself, so an ad entry that comes back reuses its earlier ad view rather
	 * than building a new one.
	 */
	private HashMap<MusicStateInfo, GLMusicListAdView> adViewCache = new HashMap<MusicStateInfo, GLMusicListAdView>();
	/**
	 * Stays -1 until setPlayingPosition runs; it is passed to every song row's bindData.
	 */
	private int playingPosition = -1;
	private boolean lastRemovedWasAd;

	private boolean showIcon = false;
	private boolean showMenu = false;

	public MixedSongsAdapter(Context context){
		// Defaults: icon hidden, menu shown.
		this(context, false, true);
	}
	public MixedSongsAdapter(Context context, boolean showIcon, boolean showMenu) {

		this.context = context;
		this.showIcon = showIcon;
		this.showMenu = showMenu;

	}

	public boolean isLastRemovedAd() {
		return lastRemovedWasAd;
	}

	public void setItems(final List<MusicStateInfo> list) {


		AsyncThreads.postToMain(new Runnable() {
			@Override
			public void run() {

				items = list;
				notifyDataSetChanged();
			}
		});
	}

	public void removeItem(MusicStateInfo item) {
		if (items != null) {
			// Set before removing, so isLastRemovedAd reports on this item even if remove finds
			// nothing to drop.
			lastRemovedWasAd = item.isFlag();
			items.remove(item);
			notifyDataSetChanged();
		}
	}

	public void setPlayingPosition(int position) {
		final int pos = position;
		AsyncThreads.postToMain(new Runnable() {

			@Override
			public void run() {
				playingPosition = pos;
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public void recycleView(GLView view) {
		if (view instanceof GLMusicSongsItemView)
			recycledViews.add((GLMusicSongsItemView) view);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		GLView itemView = null;
		Object object = getItem(position);

		if (object != null) {
			GLView cachedView = viewCache.getCachedView(position);
			MusicStateInfo state = (MusicStateInfo) object;

			// ad entries get an ad view, all others a song row
			if (state.isFlag()) {
				GLMusicListAdView adView;

				// A cached view of the other kind, such as a song row now sitting at an ad
				// position, is ignored and the map is checked instead.
				if (cachedView instanceof GLMusicListAdView) {
					adView = (GLMusicListAdView) cachedView;
				} else {
					adView = adViewCache.get(state);
				}

				if (adView == null) {
					adView = new GLMusicListAdView(this, context, state);
					adViewCache.put(state, adView);
				} else {
					// Rebinds a reused ad view to the current entry.
					adView.setListInfo(state);
				}

				itemView = adView;
			} else {
				// The cast needs every non-ad entry to carry a MusicFileInfo payload.
				MusicFileInfo item = (MusicFileInfo) state.getPayload();
				GLMusicSongsItemView songsView;

				if (cachedView instanceof GLMusicSongsItemView) {
					songsView = (GLMusicSongsItemView) cachedView;
				} else {
					if (!recycledViews.isEmpty()) {
						songsView = recycledViews.pop();
					} else {
						songsView = null;
					}

					if (songsView == null) {
						songsView = new GLMusicSongsItemView(context);
					}
				}
				// Both flags are applied on every bind, whether the row is new or reused.
				songsView.setShowIcon(showIcon);
				songsView.setShowMenu(showMenu);
				songsView.bindData(item, playingPosition);

				itemView = songsView;
			}
		}

		// Null when no items are set.
		return itemView;
	}

}
