/*
 * Lets the user choose one of their playlists and add a batch of songs to it, where the songs
 * arrive through the launching intent under "music_files". The playlist list comes from
 * MusicDataManager and is handed to PlayListAdapter, so later refreshes change that same list in
 * place. Tapping a row saves the songs through MusicDataProvider, then adds them one by one to
 * MusicDataManager with a change notice, and closes the screen. The add icon opens a
 * PlaylistCreateDialog, and its callback reloads the list.
 */
package com.evrotia.go.music.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.dialog.PlaylistCreateDialog;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.mainmusic.adapter.PlayListAdapter;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeListener;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GLMusicAddMusicToPlayListActivity extends BaseActivity implements View.OnClickListener,
		PlaylistCreateDialog.OnCreatedListener ,PlayListAdapter.ItemClickListener,ThemeListener {

	private TextView titleView;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private RecyclerView recyclerView;
	private PlayListAdapter adapter;
	/**
	 * onCreate replaces this with MusicDataManager's list, and the adapter keeps that same
	 * reference, so refreshes must clear and refill it rather than reassign the field.
	 */
	private List<MusicPlayListInfo> playLists = new ArrayList<MusicPlayListInfo>();
	/**
	 * onCreate replaces this with the intent extra, which is null when "music_files" is absent;
	 * onItemClick checks for that null.
	 */
	private List<MusicFileInfo> musicFiles = new ArrayList<MusicFileInfo>();
	private RelativeLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_playlist_add_new_main_layout);

		mainLayout = (RelativeLayout) findViewById(R.id.music_main_add_layout);
		// mainLayout has to be looked up first, because loadThemeBackground paints onto it.
		loadThemeBackground();

		titleView = (TextView) findViewById(R.id.music_tab_title);
		titleView.setOnClickListener(this);

		leftIcon = (ImageView) findViewById(R.id.music_tab_left_icon);
		leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.music_btn_back_selector));
		leftIcon.setOnClickListener(this);

		rightIcon = (ImageView) findViewById(R.id.music_tab_right_icon);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.music_common_add_selector));
		rightIcon.setOnClickListener(this);

		// This has to be loaded before the adapter is built below, since the adapter is given this
		// exact list.
		playLists = MusicDataManager.getInstance().getUserPlayLists();
		Intent intent = getIntent();
		if(intent != null) {
			musicFiles.clear();
			// getParcelableArrayListExtra returns null when the extra is missing, which leaves
			// musicFiles null.
			musicFiles = intent.getParcelableArrayListExtra("music_files");
			DebugLog.infoLog("INFO","addMusicFile="+musicFiles);
		}

		recyclerView = (RecyclerView) findViewById(R.id.music_playlist_add_recylerview);
		adapter = new PlayListAdapter(GLMusicAddMusicToPlayListActivity.this, playLists,this);
		recyclerView.setAdapter(adapter);

		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		updateTitle();
	}

	private void updateTitle() {
		titleView.setText(getResources().getString(R.string.music_menu_add_to_playlist));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.music_tab_left_icon:
				finish();
				break;

			case R.id.music_tab_right_icon:
				showPlayListDialog();
				break;
		}
	}

	private void showPlayListDialog() {
		PlaylistCreateDialog dialog = new PlaylistCreateDialog(this);
		dialog.showDialog(this);
		dialog.show();
	}

	@Override
	public void onPlaylistCreated(MusicPlayListInfo info) {
		// The list is reloaded from the manager rather than having info appended, so the rows
		// follow the manager's own order.
		List<MusicPlayListInfo> list = MusicDataManager.getInstance().getUserPlayLists();
		playLists.clear();
		playLists.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(View view, int position) {
		// position indexes playLists, which is the same list the adapter is showing.
		MusicPlayListInfo info = playLists.get(position);
		DebugLog.infoLog("INFO","MusicPlayListInfo:"+info.toString());

		if (musicFiles != null && !musicFiles.isEmpty()) {
			DebugLog.infoLog("INFO","info.getPlayListId():"+info.toString());
			DebugLog.infoLog("INFO","iaddMusicFile:"+musicFiles.toString());
			// The whole batch is stored at once here; the loop below then adds each song to the
			// in-memory data.
			MusicDataProvider.getInstance().addSongsToPlayList(info.getPlayListId(), musicFiles);

			for (int i = 0; i < musicFiles.size(); i++) {
				MusicDataManager.getInstance().addSongToPlayList(info.getPlayListId(), musicFiles.get(i));
				// Null entries still go to addSongToPlayList, but they get no change notice,
				// because reading their path would throw.
				if (musicFiles.get(i) != null) {
					MusicDataManager.getInstance().notifyPlayListDataChanged(info, musicFiles.get(i).getMusicPath());
				}
			}

			// Both branches finish, so a missing or empty batch just closes the screen without
			// changing anything.
			finish();
		}else{
			finish();
		}
	}

	@Override
	public void onItemLongClick(View view, int postion) {
	}

	public void loadThemeBackground() {
		Theme theme = ThemeManager.getCurrentTheme(GLMusicAddMusicToPlayListActivity.this);
		// With no current theme, the screen falls back to the bundled default background.
		if (theme != null) {
			applyThemeBackground(theme);
		} else {
			mainLayout.setBackgroundResource(R.mipmap.music_play_bg);
		}
	}

	@Override
	public void onThemeChanged(final Theme theme) {
		applyThemeBackground(theme);
	}

	public void applyThemeBackground(Theme theme) {
		ThemeManager.applyBackground(GLMusicAddMusicToPlayListActivity.this, mainLayout,
				theme.getThemeBackground());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back closes this screen directly and consumes the key, so the superclass never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A null configuration only re-applies the title text; any real configuration goes to the
		// superclass.
		if (newConfig == null) {
			updateTitle();
		} else {
			super.onConfigurationChanged(newConfig);
		}
	}
}
