/*
 * Binds playlists to RecyclerView rows that show each playlist's name and its song count. The
 * counts come from the map of playlist ids to songs that MusicDataManager returns at construction.
 * onCreateViewHolder inflates a row and PlayListViewHolder keeps its child views. onBindViewHolder
 * fills that row. Clicks and long clicks go to the ItemClickListener with the holder's current
 * position.
 */
package com.evrotia.go.music.mainmusic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;

import java.util.HashMap;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<MusicPlayListInfo> playLists;	// 全部歌单
	/**
	 * Fetched once in the constructor and read on every bind.
	 */
	private HashMap<Long, List<MusicFileInfo>> songsByPlayListId;
	private LayoutInflater inflater;
	/**
	 * Appended after the count, so a playlist with 3 songs shows "3 " followed by this unit.
	 */
	private String artistCountUnit = "";

	public PlayListAdapter(Context context, List<MusicPlayListInfo> playLists, ItemClickListener listener) {
		this.listener = listener;
		this.context = context;
		this.playLists = playLists;
		inflater = LayoutInflater.from(context);
		songsByPlayListId = MusicDataManager.getInstance().getPlayListSongsMap();
		artistCountUnit = this.context.getResources().getString(R.string.music_list_artists_num_unit);
	}

	@Override
	public int getItemCount() {
		return playLists.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder vh = createPlayListViewHolder(viewGroup, viewType);
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		PlayListViewHolder vh = (PlayListViewHolder) viewHolder;
		bindPlayList(vh, position);
	}

	@SuppressLint("NewApi")
	public void bindPlayList(final PlayListViewHolder holder, int position) {
		MusicPlayListInfo item = playLists.get(position);
		// Null when the map has no songs for this playlist id; the subtitle then shows 0.
		List<MusicFileInfo> songs = songsByPlayListId.get(item.getPlayListId());

		holder.titleView.setText(item.getPlayListName()); // 歌单名称
		holder.subtitleView.setText(songs == null?"0 "+artistCountUnit // 歌曲数量
				: songs.size() + " " + artistCountUnit);

		// listeners are attached only once per recycled item view
		if (listener != null && !holder.itemView.hasOnClickListeners()) {
			Log.e("ListAdapter", "setOnClickListener");
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is read when the click happens, not captured at bind time,
					// because the holder can later be rebound to another position while keeping
					// this listener.
					int position = holder.getPosition();
					listener.onItemClick(v, position);
					
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int position = holder.getPosition();
					listener.onItemLongClick(v, position);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
		}
	}

	public PlayListViewHolder createPlayListViewHolder(ViewGroup parent, int viewType){
		Log.e("ListAdapter", "onCreateViewHolder");
		// attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
		// the layout params resolve.
		return new PlayListViewHolder(inflater.inflate(R.layout.music_playlist_new_item, parent, false));
	}

	class PlayListViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView, subtitleView;
		private ImageView iconView;

		public PlayListViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.music_playlist_add_music_name);
			subtitleView = (TextView) itemView.findViewById(R.id.music_playlist_add_author_name);
			iconView = (ImageView) itemView.findViewById(R.id.music_playlist_add_icon);
		}

	}
	
	public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
	
	/**
	 * Set only in the constructor; when it is null, bindPlayList attaches no handlers.
	 */
	private ItemClickListener listener;

}
