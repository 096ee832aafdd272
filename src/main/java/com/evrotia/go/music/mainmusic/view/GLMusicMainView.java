/*
 * Builds the main music panel: top bar icons, a scroll area and a bottom play container, and
 * forwards player callbacks to that container. EventBus registration and a broadcast receiver are
 * set up at construction and inflation, and onDestroy undoes them together with the pending tip
 * and the badge listener. The left icon reports through BackListener to the container that toggles
 * the side drawer. A tip dialog is scheduled 15 s after construction and is shown only if the
 * panel is still visible, the drawer is closed and the bottom container is in state 1.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.evrotia.go.music.DeviceSupportUtil;
import com.evrotia.go.music.LifecycleListener;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.haveatry.BalloonActivitiy;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.dialog.AppTipDialog;
import com.evrotia.go.music.info.MusicPlayStateInfo;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.BadgeManager;
import com.evrotia.go.music.utils.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音乐main面板，包括顶部按钮、滚动内容区以及最下面的播放容器
 */
public class GLMusicMainView extends GLRelativeLayout implements GLView.OnClickListener, LifecycleListener,
		MusicPlayerClient.VisualizerListener, BadgeManager.BadgeListener {

	private BackListener backListener;
	private Handler handler = new Handler();
	private GLMusicBottomPlayContainer bottomPlayContainer;
	private GLImageView leftIcon, leftBadge, rightSecondIcon, rightIcon, rightThirdIcon;
	private GLMusicScrollSpace scrollSpace;

	public GLMusicMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		showTipIfNeeded();
		
	}
	
	public GLMusicMainView(Context context) {
		this(context, null);
	}

	public GLMusicMainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Per-instance guard so one panel never schedules the tip twice.
	 */
	private boolean tipShown;
	private Runnable tipRunnable;
	private boolean visibleToUser = true;
	/**
	 * The preference is checked twice: here before scheduling, and again inside the runnable in
	 * case another path such as the back key showed the tip during the 15 s wait.
	 */
	private void showTipIfNeeded() {
		boolean isShowTip = MusicPreferences.getDefault().getBoolean("key_is_show_tip_dialog", false);

		if (DeviceSupportUtil.isSupported() && !isShowTip && !tipShown) {
			tipShown = true;
			tipRunnable = new Runnable() {
				@Override
				public void run() {
					// bottomPlayContainer is still null in the constructor; this check runs 15 s
					// later, after onFinishInflate has bound it.
					if (visibleToUser 
							&& !GLMusicMainContainer.isDrawerOpen()
							&& bottomPlayContainer.getState() == 1
							&& MusicGlobals.getMainActivity().isInForeground()) {
						DebugLog.debugLog("gejs", "在主界面 而且达到15s"); 
						if (MusicGlobals.getMainActivity() != null
								&& !MusicPreferences.getDefault().getBoolean("key_is_show_tip_dialog", false)) {
							new AppTipDialog(MusicGlobals.getMainActivity()).showDialog(false);
						}
					}
					// Written whether or not the dialog appeared, so the tip is tried only once
					// even when its conditions failed.
					MusicPreferences.getDefault().putBoolean("key_is_show_tip_dialog", true).apply();
				}
			};
			handler.postDelayed(tipRunnable, 15000L);
		}
	}
	
	@Override
	protected void onVisibilityChanged(GLView changedView, int visibility) {
		// Only VISIBLE counts as visible to the user; INVISIBLE and GONE both block the tip.
		if (visibility == View.VISIBLE) { 
			visibleToUser = true;
		} else {
			visibleToUser = false;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setClipChildren(true);
		// Listeners are added after inflation; onDestroy later removes the badge listener.
		MusicGlobals.getSecondaryHelper().addVisualizerListener(this);
		MusicGlobals.getCallback().addListener((LifecycleListener) this);
		bindViews();
		BadgeManager.getInstance().setListener(this);
	}
	
	@Override
	public void onClick(GLView view) {
		switch (view.getId()) {
			case R.id.music_tab_left_icon:
				// A pending backRunnable is removed first, since it would call onBack again and
				// toggle the drawer a second time.
				removeCallbacks(backRunnable);
				if (backListener != null) {
					backListener.onBack();
				}
				break;
			case R.id.music_tab_right_icon:
				MusicGlobals.getCallback().createView(R.id.music_id_search, true);
				MusicStatistics.reportEvent("so_button");
				break;
			case R.id.music_tab_right_second_icon:
				openBalloon();
				MusicStatistics.reportEvent("try_luck_cli");
				break;
			default:
				break;
		}
	}
	
	Runnable backRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (backListener != null) {
				backListener.onBack();
			}
		}
	};
	
	private void openBalloon() {
		// Starting the activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The 100
		// ms delay defers the launch past the click handling.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(MusicGlobals.getAppContext(),
						BalloonActivitiy.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        MusicGlobals.getAppContext().startActivity(intent);
			}
		}, 100);
	}
	
	// 播放界面显示事件，记录显示耗时
	@Subscribe
	public void onPlayViewShowEvent(MusicPlayStateInfo info) {
		// Only inactive play-state events notify the bottom container; the log records the time
		// since the event's timestamp.
		if (!info.isActive()) {
			bottomPlayContainer.onPlayViewShown();
			DebugLog.debugLog("gejs", "耗时：" + (System.currentTimeMillis() - info.getTimestamp())); 
		} 
	}
	
	private void bindViews() {
		GLView title = findViewById(R.id.music_tab_title);
		title.setVisible(false);

		leftIcon = (GLImageView) findViewById(R.id.music_tab_left_icon);
		leftBadge = (GLImageView) findViewById(R.id.music_tab_left_badge);
		leftIcon.setOnClickListener(this);

		rightSecondIcon = (GLImageView) findViewById(R.id.music_tab_right_second_icon);
		rightSecondIcon.setVisibility(View.VISIBLE);
		rightSecondIcon.setOnClickListener(this);
		
		rightIcon = (GLImageView) findViewById(R.id.music_tab_right_icon);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
		
		rightThirdIcon = (GLImageView) findViewById(R.id.music_tab_right_third_icon);
		rightThirdIcon.setVisibility(View.GONE);
		rightThirdIcon.setOnClickListener(this);
		scrollSpace = (GLMusicScrollSpace) findViewById(R.id.music_scroll_layout);
		bottomPlayContainer = (GLMusicBottomPlayContainer) findViewById(R.id.id_music_play_operator_framlayout);

		// The receiver registered here is unregistered in onDestroy.
		registerFlagReceiver();
		// Same mapping as onBadgeChanged: the left badge is hidden when BadgeManager reports it
		// visible, and shown otherwise.
		if(BadgeManager.getInstance().isBadgeVisible()){
			leftBadge.setVisible(false);
		} else {
			leftBadge.setVisible(true);
		}
		initLayout();
	}
	
	private void initLayout() {
	}
	
	public GLMusicBottomPlayContainer getBottomPlayContainer() {
		return bottomPlayContainer;
	}

	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	@Override
	public void onPlayStarted() {
		
	}
	
	@Override
	public void onPlayPaused() {
	}

	@Override
	public void onVolumeChanged(float volume) {
		
	}
	
	@Override
	public void onProgressChanged(int progress) {
		// Posted through AsyncThreads.postToMain so the bottom container is refreshed on the main
		// thread.
		AsyncThreads.postToMain(new Runnable() {
			
			@Override
			public void run() {
				initLayout();
				bottomPlayContainer.refreshPlayInfo();
			}
		});
	}
	
	
	@Override
	public void onPlayStopped() {
		bottomPlayContainer.resetPlayState();
	}

	@Override
	public void onPositionChanged(int pos) {
		bottomPlayContainer.setPlayPosition(pos);
	}

	@Override
	public void onEnabledChanged(boolean enbaled) {
		bottomPlayContainer.setPlayEnabled(enbaled);
	}
	
	@Override
	public void onPlayFinished() {

	}

	@Override
	public void onCreate(Bundle savedInstance) {
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Releases what the constructor and bindViews set up, and cancels a tip that has not yet
		// run.
		EventBus.getDefault().unregister(this);
		unregisterFlagReceiver();
		if (tipRunnable != null) {
			handler.removeCallbacks(tipRunnable);
		}
		BadgeManager.getInstance().clearListener();
	}

	@Override
	public void setVisible(boolean visibility) {
		super.setVisible(visibility);
	}
	
	public void showBottomBar() {
		bottomPlayContainer.showBar();
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so touches on empty parts of the panel stop here instead of going
		// back up to the container.
		super.onTouchEvent(event);
		return true;
	}
	
	class NewFlagReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Triggered by the "new_flag_change_action" broadcast registered in
			// registerFlagReceiver.
			MusicDataManager.getInstance().refreshRecentView();
		}
		
	}
	
	public void onSideClosed() {
		
	}
	
	private void registerFlagReceiver() {
		flagReceiver = new NewFlagReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_flag_change_action");
		mContext.registerReceiver(flagReceiver, filter);
	}
	
	private void unregisterFlagReceiver() {
		// Must be paired with registerFlagReceiver; this receiver is created and registered in
		// bindViews.
		mContext.unregisterReceiver(flagReceiver);
	}
	
	private GLMusicMainView.NewFlagReceiver flagReceiver;

	@Override
	public void onBadgeChanged(boolean isShow) {
		if(isShow){
			leftBadge.setVisible(false);
		}else{
			leftBadge.setVisible(true);
		}
	}
	
	public interface TipCallback {
		public void onTipDismissed();
	}
	
	public interface BackListener {
		public void onBack();
	}
	
}
