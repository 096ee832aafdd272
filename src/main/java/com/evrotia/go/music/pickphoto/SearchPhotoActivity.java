/*
 * Searches online for artist or album photos and lets the user pick one to assign. The intent
 * extra "type" picks the search (0 artist, otherwise album; -1 closes the screen). The extra "id"
 * gives the first keyword and the item whose images are updated. doSearch stores the keyword,
 * bumps searchSeq and runs searchTask on the shared pool. The task fetches and parses JSON, then
 * posts results to the main thread only if its captured sequence still matches, so replies to
 * superseded queries are dropped. Results go into a list shared with the adapter, and tapping a
 * loaded image writes it through MusicDataManager and closes the screen.
 */
package com.evrotia.go.music.pickphoto;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.commerce.utils.NetworkUtils;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.AdDialogHelper;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.parser.MusicJsonParser;
import com.evrotia.go.music.parser.OnlineMusicApi;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ImageLoadHelper;
import com.evrotia.go.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView loadingView;
	private ImageView errorIcon;
	private LinearLayout errorLayout;
	private TextView errorText;
	private ObjectAnimator loadingAnimator;
	private EditText searchInput;
	private GridView resultGrid;
	private SearchPhotoAdapter resultAdapter;
	private List<PhotoCandidate> results;
	private String keyword = null;
	private int searchType = -1;
	/**
	 * Volatile because doSearch writes it on the main thread while searchTask reads it on a pool
	 * thread.
	 */
	private volatile int searchSeq = 0;

	private Runnable searchTask = new Runnable() {

		@Override
		public void run() {
			// Both values are copied once at the start, so a newer search changing the fields
			// cannot mix queries within this run.
			String key = keyword;
			final int seq = searchSeq;
			String url = "";
			if (searchType == 0) {
				url = OnlineMusicApi.searchArtist(key);
			} else {
				url = OnlineMusicApi.searchAlbum(key);
			}
			DebugLog.debugLog("hjf", url);
			String json = OnlineMusicApi.httpGet(url, 0, 10000);
			DebugLog.debugLog("hjf", json);
			try {
				// A response that is not a JSON object throws JSONException and ends in the
				// network error view.
				final JSONObject response = new JSONObject(json);
				switch (searchType) {
					case 0 : {
						AsyncThreads.postToMain(new Runnable() {

							@Override
							public void run() {
								// Checked on the main thread because another doSearch may have
								// bumped the counter while this request was in flight.
								if (seq == searchSeq) {
									showResults(MusicJsonParser.parseArtistMatches(response));
								}
							}
						});
						break;
					}

					case 1 : {
						AsyncThreads.postToMain(new Runnable() {

							@Override
							public void run() {
								if (seq == searchSeq) {
									showResults(MusicJsonParser.parseAlbumMatches(response));
								}
							}
						});
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AsyncThreads.postToMain(new Runnable() {

					@Override
					public void run() {
						if (seq == searchSeq) {
							showError(R.mipmap.icon_no_interenet, getResources().getString(R.string.edit_search_photo_net_error));
						}
					}
				});
			}
		}
	};

	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_photo);
		// The same extra serves as the first keyword and, in onItemClick, as the key of the artist
		// or album to update.
		keyword = getIntent().getStringExtra("id");
		searchType = getIntent().getIntExtra("type", -1);
		applyTheme();
		initViews();
		doSearch(keyword);
	}

	private void doSearch(String k) {
		// When offline, only the error shows; keyword and searchSeq stay untouched, so no request
		// starts.
		if (!NetworkUtils.isNetworkOK(this)) {
			showError(R.mipmap.icon_no_interenet, getResources().getString(R.string.edit_search_photo_net_error));
		} else {
			toggleKeyboard(false);
			showLoading();
			// The keyword is stored before the counter bump and execute so the task reads the new
			// query.
			keyword = k;
			if (searchType == -1) {
				finish();
			} else {
				// Bumping the counter makes every result still in flight from an earlier query
				// fail its sequence check.
				searchSeq++;
				AsyncThreads.execute(searchTask);
			}
		}
	}

	private void showResults(List<PhotoCandidate> results) {
		pageIndex = 0;
		// Null and empty results both show the nothing-found error instead of the grid.
		if (results == null || results.isEmpty()) {
			showError(R.mipmap.icon_nothing_find, getResources().getString(R.string.edit_search_photo_no_data));
		} else {
			// Replaces the list contents, so a new query replaces the old results.
			this.results.clear();
			this.results.addAll(results);
			resultAdapter.notifyDataSetChanged();
			showResultView();
		}

	}

	private void showError(int errorResId, String errorMsg) {
		errorLayout.setVisibility(View.VISIBLE);
		resultGrid.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		// clearAnimation does not stop an ObjectAnimator, so the animator is cancelled as well.
		loadingView.clearAnimation();
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
		errorText.setText(errorMsg);
		errorIcon.setImageResource(errorResId);
	}

	private void showResultView() {
		errorLayout.setVisibility(View.GONE);
		resultGrid.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		loadingView.clearAnimation();
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
	}

	private void showLoading() {
		if (loadingView != null) {
			errorLayout.setVisibility(View.GONE);
			resultGrid.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// Built once and reused: one 0 to 360 degree turn per 1000 ms, with repeat count -1
			// meaning it spins until cancelled.
			if (loadingAnimator == null) {
				loadingAnimator = ObjectAnimator.ofFloat(loadingView, View.ROTATION, 0F, 360.0F);
				loadingAnimator.setDuration(1000);
				loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				loadingAnimator.setRepeatCount(-1);
			}
			loadingAnimator.start();
		}
	}
	
	public void toggleKeyboard(boolean show) {
		final InputMethodManager inputMethodManager = (InputMethodManager) MusicGlobals.getAppContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// Focus and the keyboard are requested 300 ms later on the main thread.
			AsyncThreads.postToMainDelayed(new Runnable() {

				@Override
				public void run() {
					searchInput.requestFocus();
					inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 300L);
		} else if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	public void applyTheme() {
		Theme t = ThemeManager.getCurrentTheme(this);
		if (t != null) {
			ThemeManager.applyBackground(this, findViewById(R.id.main_layout), t.getThemeBackground());
		}
	}

	private void initViews() {
		findViewById(R.id.music_btn_back).setOnClickListener(this);
		findViewById(R.id.ivSearch).setOnClickListener(this);
		resultGrid = (GridView) findViewById(R.id.gridView);
		searchInput = (EditText) findViewById(R.id.music_search_edittext);
		if (keyword != null) {
			searchInput.setText(keyword);
			searchInput.setSelection(keyword.length());
		}
		errorLayout = (LinearLayout) this.findViewById(R.id.error_layout);
		errorIcon = (ImageView) this.findViewById(R.id.iv_error);
		loadingView = (ImageView) this.findViewById(R.id.iv_loading);
		errorText = (TextView) this.findViewById(R.id.tv_error);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		// Adapter relevant
		results = new ArrayList<PhotoCandidate>();
		// The adapter keeps this same list instance, so results must be changed in place (clear
		// and addAll) for the grid to follow.
		resultAdapter = new SearchPhotoAdapter(this, results);
		resultGrid.setAdapter(resultAdapter);
		resultGrid.setOnItemClickListener(this);

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent keyEvent) {
				// Accepts both the keyboard's search action and a hardware Enter key, and consumes
				// the event only in those cases.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					submitSearch();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.music_btn_back : {
				finish();
				break;
			}

			case R.id.ivSearch : {
				submitSearch();
				break;
			}
		}
	}

	private void submitSearch() {
		if (searchInput != null) {
			String k = searchInput.getText().toString();
			// Empty input shows a toast and starts nothing.
			if (TextUtils.isEmpty(k)) {
				ToastUtils.showToast("不能为空", 1000);
			} else {
				results.clear();
				doSearch(k);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops searchTask from the pool queue and both handlers.
		AsyncThreads.removeTask(searchTask);
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter uses the position as the item id.
		int _id = (int) id;
		if(_id != -1){
			PhotoCandidate pc = results.get(position);
			if (pc != null) {
				// Tapping an image that has not loaded clears both URLs from the image cache and
				// redraws, so the tile loads again.
				if (!pc.isLoaded()) {
					ImageLoadHelper.clearCache(pc.getImageUrl());
					ImageLoadHelper.clearCache(pc.getFallbackImageUrl());
					resultAdapter.notifyDataSetChanged();
				} else {
					switch (searchType) {
						case 0 : {
							// The target is the original "id" extra, not the edited search text,
							// so the item the screen was opened for is updated.
							MusicDataManager.getInstance().updateArtistImages(getIntent().getStringExtra("id"), pc.getImageUrl(), pc.getFallbackImageUrl());
							MusicStatistics.reportEvent("photo_fin", "", "2", "1");
							break;
						}
	
						case 1 : {
							MusicDataManager.getInstance().updateAlbumImages(getIntent().getStringExtra("id"), pc.getImageUrl(), pc.getFallbackImageUrl());
							MusicStatistics.reportEvent("photo_fin", "", "3", "1");
							break;
						}
					}
					// The screen closes first, then the delayed dialog is requested.
					finish();
					AdDialogHelper.showDialogDelayed();
				}
			}
		}
	}
}
