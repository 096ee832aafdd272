/*
 * Caches the online music category tree from OnlineMusicApi and splits it into rank groups plus
 * new-song and hot-song lists for the UI. The single shared instance registers itself for network
 * changes when it is built. A network change re-requests the categories, but only while no load
 * has succeeded. On success the callback runs in a fixed order: it parses the tree, sets the
 * loaded flag, refreshes local views, then runs the one registered listener. The getters return
 * null until a load has filled their fields.
 */
package com.evrotia.go.music.onlinemusic.connectutil;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicOnLineGroupInfo;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.info.MusicOnLineListInfo;
import com.evrotia.go.music.parser.OnlineMusicApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicListCache implements NetworkStateListener.NetworkStateCallback {

	private static OnlineMusicListCache instance;

	private List<MusicOnLineGroupInfo> categoryList; //所有分类列表
	private List<MusicOnLineListInfo> rankGroups; //排行榜列表
	private List<MusicOnLineListInfo> subGroupList; //新歌 + 热歌
	private List<MusicOnLineInfo> newSongs; //新歌
	private List<MusicOnLineInfo> hotSongs; //热歌
	/**
	 * Keys run 0 to n-1 in the same order as rankGroups, and the map is rebuilt on each parse that
	 * finds rank groups.
	 */
	private Map<Integer, MusicOnLineListInfo> rankGroupMap;//将同一级别的分类放到同一个map里，key值从0开始

	public static boolean dataLoaded = false;
	private Runnable loadListener; // the open online list, refreshed when the data arrives

	private OnlineMusicListCache() {
		// 监听网络变化
		NetworkStateListener.register(this);
	}

	public static OnlineMusicListCache getInstance() {
		if (instance == null) {
			instance = new OnlineMusicListCache();
		}
		return instance;
	}

	public void loadData() {
		OnlineMusicApi.requestCategories(new OnlineMusicApi.ResultCallback<List<MusicOnLineGroupInfo>>() {
			@Override
			public void onSuccess(List<MusicOnLineGroupInfo> categories) {
				// Parsing comes before the flag and the listener so anything they trigger reads
				// filled lists.
				parseCategories(categories);
				dataLoaded = true;
				// 更新online data
				MusicDataManager.getInstance().refreshLocalViews();
				if (loadListener != null) {
					loadListener.run();
				}
			}
		});
	}

	/**
	 * 第一级的新歌,热歌,排行
	 */
	private void parseCategories(List<MusicOnLineGroupInfo> categories) {
		// Only categoryList is replaced outright; if a new tree lacks one of the types, the rank,
		// sub-group and song fields keep their values from the previous parse.
		categoryList = categories;
		if (categoryList != null && categoryList.size() >= 1) {
			for (int i = 0; i < categoryList.size(); i++) {
				// When several categories share a type, the last one in the list wins, and the
				// same holds for the sub-group loop below.
				if (categoryList.get(i).getType() == 1218) { // 排行
					rankGroups = categoryList.get(i).getGroups();
				} else if (categoryList.get(i).getType() == 1214) { // 新热歌
					subGroupList = categoryList.get(i).getGroups();
				}
			}
			// 新歌 + 热歌
			if (subGroupList != null && subGroupList.size() >= 1) {
				for (int i = 0; i < subGroupList.size(); i++) {
					if (subGroupList.get(i).getType() == 1222) { //新歌
						newSongs = subGroupList.get(i).getItems();
					} else if (subGroupList.get(i).getType() == 1220) { //热歌
						hotSongs = subGroupList.get(i).getItems();
					}
				}
			}
			// 排行
			if (rankGroups != null && rankGroups.size() >= 1) {
				rankGroupMap = new HashMap<Integer, MusicOnLineListInfo>();
				int count = rankGroups.size();
				for (int i = 0; i < count; i++) {
					rankGroupMap.put(i, rankGroups.get(i));
				}
			}
		}
	}

	public List<MusicOnLineInfo> getNewSongs() {
		return newSongs;
	}

	public List<MusicOnLineInfo> getHotSongs() {
		return hotSongs;
	}

	public Map<Integer, MusicOnLineListInfo> getRankGroupMap() {
		return rankGroupMap;
	}

	/**
	 * Returns null when there are no rank groups or the index is past the end, for example index 3
	 * with 3 groups.
	 */
	public List<MusicOnLineInfo> getRankSongs(int index) {
		return rankGroups != null && rankGroups.size() >= 1
				&& index < rankGroups.size() ? rankGroups.get(index).getItems() : null;
	}

	/**
	 * Run on the worker thread after each successful load; one listener at a time.
	 */
	public void setLoadListener(Runnable listener) {
		loadListener = listener;
	}

	public static boolean isDataLoaded() {
		return dataLoaded;
	}

	@Override
	public void onNetworkChanged(final boolean isOnline) {
		// Once a load succeeds, later network changes never refresh the data, while repeated
		// changes before that each start a new request.
		if (!dataLoaded) {
			// 加载数据
			loadData();
		}
	}

	@Override
	public void onNetworkUnavailable() {

	}
}
