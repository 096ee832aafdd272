/*
 * Hosts the music pages of the GL UI inside one content container. It opens, hides and removes
 * pages by view id and keeps a stack of the pages opened so far. A page is created on first
 * request and added to the container's switch-theme view, where later requests for the same id
 * find it again and reuse it. Key events go to the protect layer when it is visible and to the
 * page of the current id otherwise, and no key is dispatched while the progress bar is shown.
 * Lifecycle callbacks are passed on to every registered listener, and the insets come from the
 * shared screen metrics.
 */
package com.evrotia.go.music;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.evrotia.go.music.mainmusic.view.GLMusicAboutView;
import com.evrotia.go.music.mainmusic.view.GLMusicFolderSubView;
import com.evrotia.go.music.mainmusic.view.GLMusicMainContainer;
import com.evrotia.go.music.mainmusic.view.GLMusicRecentlyHistory;
import com.evrotia.go.music.onlinemusic.GLMusicActivityOnLine;
import com.evrotia.go.music.onlinemusic.GLMusicDownLoadContainer;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.ui.GLProgressBar;
import com.evrotia.go.music.ui.GLProtectLayer;
import com.evrotia.go.music.utils.MusicPage;
import com.evrotia.go.music.utils.ViewFactory;
import com.evrotia.go.music.view.GLMusicMenuContainer;

import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 展示界面框架，维护打开的音乐页面
 */
public class MusicShellFrame implements LifecycleListener, ViewFactory {
	private GLContentView contentView;
	private GLMainContentContainer contentContainer;
	private GLProtectLayer protectLayer;
	private GLProgressBar progressBar;

	private int pendingKeyCode = -1; // 为-1时表示没有按下，非-1下按下的key

	private Context context;
	private CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<LifecycleListener>();
	/**
	 * The top of the stack is the page added most recently. A page already present is not pushed
	 * again, so reopening it does not move it to the top.
	 */
	private Stack<MusicPage> viewStack = new Stack<MusicPage>();// 缓存打开的View
	/**
	 * The id last passed to createView; key events and createDefaultView act on this id.
	 */
	private int currentViewId = R.id.music_id_main;

	public MusicShellFrame(Context context, GLContentView view) {
		// Registers this frame as the global view factory before any page exists, so it can be
		// reached through MusicGlobals.getCallback from the moment pages are built.
		MusicGlobals.setCallback(this);

		this.context = context;
		this.contentView = view;
		initViews(context);
		// Opens the main page without animation, which also makes it the first entry of the page
		// stack.
		createView(R.id.music_id_main, false);
	}

	private void initViews(Context context) {
		contentContainer = new GLMainContentContainer(context);
		contentView.addContentView(contentContainer);
		contentContainer.setListener(this);
		protectLayer = contentContainer.getProtectLayer();
		progressBar = contentContainer.getProgressBar();
	}

	public void setContentView(GLContentView view) {
		this.contentView = view;
	}

	public GLView findMusicView(int id) {
		// Scans the children of the switch-theme view in order and returns the first MusicPage
		// whose type equals id, or null; children that are not pages are never returned.
		GLView v = null;
		int count = contentContainer.getSwitchThemeView().getChildCount();
		for (int index = 0; index < count; index++) {
			GLView child = contentContainer.getSwitchThemeView()
					.getChildAt(index);
			if (child instanceof MusicPage) {
				MusicPage view = (MusicPage) child;
				if (view.getViewType() == id) {
					v = (GLView) view;
					break;
				}
			}
		}
		return v;
	}

	@Override
	public GLView createDefaultView(boolean animate, Object... args) {
		MusicPage page = null;
		// Closes the current page and re-exposes the page that is then on top of the stack.
		// Example: with stack [main, play] and current play, play is removed, leaving [main], and
		// main is shown, activated and made current. When the current id is main, nothing happens
		// and null is returned.
		if (currentViewId != R.id.music_id_main) {
			// The page leaves the stack at once even when animated, so the peek below sees the
			// page beneath it.
			createOverlayView(currentViewId, animate, args);
			if (!viewStack.isEmpty()) {
				page = (MusicPage) viewStack.peek();
				page.setVisible(true);
				page.setActivatedState(true);
				currentViewId = page.getViewType();
			}
		}

		return (GLView) page;
	}

	/**
	 * 打开某一个音乐页面
	 */
	@Override
	public GLView createView(int viewId, boolean animate, Object... args) {
		MusicPage page = null;
		GLView view = null;
		Log.i("INFO", "GOMusicShellFrame.SHOW");
		// An existing page is just shown again; only a missing page is created, then bound to this
		// frame and refreshed before it is shown.
		view = findMusicView(viewId);
		if (view != null) {
			if (view instanceof MusicPage) {
				page = (MusicPage) view;
				page.showView(true, animate, args);
			} else {
				view.setVisible(true);
			}
		} else {
			page = createView(viewId);
			view = (GLView) page;
			if (page != null) {
				page.bindView(this);
				page.refreshView();
				page.showView(true, animate, args);
			}
		}

		// Deactivates the previous top page unless it is the page being opened or reports itself
		// as the same view.
		if (!viewStack.isEmpty()) {
			MusicPage oldViewPage = (MusicPage) viewStack.peek();
			if (oldViewPage != null && page != oldViewPage && page != null
					&& !(page.isSameView(oldViewPage))) {
				oldViewPage.setActivatedState(false);
			}
		}

		if (page != null && !viewStack.contains(page)) {
			viewStack.add(page);
		}

		currentViewId = viewId;

		return view;
	}

	private MusicPage createView(int viewId) {
		MusicPage page = null;
		// Maps each id to a layout to inflate or a page class to construct; an id with no case or
		// with an empty case produces null, and nothing is added.
		switch (viewId) {
		case R.id.music_id_play_layout:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_play_layout, null);
			break;
		case R.id.music_id_playing_list_layout:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_playing_list_container_layout, null);
			break;
		case R.id.music_id_recently_added_layout:
			page = (MusicPage) new GLMusicRecentlyHistory(context, 1);
			break;
		case R.id.music_id_recently_played_layout:
			page = (MusicPage) new GLMusicRecentlyHistory(context, 2);
			break;
		case R.id.music_id_common_playlist_layout:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_common_list_container_layout, null);
			break;
		case R.id.music_id_playlist_layout:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_playlist_container_layout, null);
			break;
		case R.id.music_id_playlist_add_layout:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_playlist_add_container_layout, null);
			break;
		case R.id.music_id_folder_sub_listview:
			page = (MusicPage) new GLMusicFolderSubView(context);
			break;
		case R.id.music_id_about:
			page = (MusicPage) new GLMusicAboutView(context);
			break;
		case R.id.music_id_search:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_search_layout, null);
			break;
		case R.id.music_id_main:
			page = (MusicPage) new GLMusicMainContainer(context);
			break;
		case R.id.music_id_drawer_equalizer:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_drawer_eq_layout, null);
			break;
		case R.id.music_id_theme:
			page = (MusicPage) GLLayoutInflater.from(context).inflate(
					R.layout.music_theme_layout, null);
			break;
		case R.id.music_id_menu:
			page = (MusicPage) new GLMusicMenuContainer(context);
			break;
		case R.id.music_id_activity_online_latest_layout:
			page = (MusicPage) new GLMusicActivityOnLine(
					context,
					0);
			break;
		case R.id.music_id_activity_online_popular_layout:
			page = (MusicPage) new GLMusicActivityOnLine(
					context,
					1);
			break;
		case R.id.music_id_activity_online_genres_layout:
			page = (MusicPage) new GLMusicActivityOnLine(
					context,
					3);
			break;
		case R.id.music_id_feedback:
			break;
		case R.id.music_id_online_download_layout:
			page = new GLMusicDownLoadContainer(
					context);
			break;
		case R.id.music_id_scan_music_result:
			break;
		default:
			break;
		}

		// Added at full size to the switch-theme view, where findMusicView finds it on the next
		// request.
		if (page != null) {
			contentContainer.getSwitchThemeView().addView((GLView) page,
					new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}

		return page;
	}

	@Override
	public void addView2(GLView view, ViewGroup.LayoutParams params) {
		if (view != null) {
			// 支持状态栏透明
			view.setPadding(0, MusicGlobals.getSettings().getStatusBarHeight(), 0, 0);
			// Goes into the content container itself and not into the switch-theme view, so
			// findMusicView and the page stack never see it.
			contentContainer.addView(view, params);
		}
	}

	@Override
	public void attachView(GLView view) {
		if (view != null) {
			// Removes the given view from the content container; null is ignored.
			contentContainer.removeView(view);
		}
	}

	/**
	 * 隐藏某个音乐View
	 */
	@Override
	public GLView createSubView(final int viewId, boolean animate,
			Object... args) {
		Log.i("INFO", "GOMusicShellFrame.hide");
		// Hides a page without removing it, so it stays in the view tree and in the stack and
		// createView can show it again.
		GLView view = findMusicView(viewId);
		if (view != null) {
			if (view instanceof MusicPage) {
				MusicPage page = (MusicPage) findMusicView(viewId);
				if (page != null) {
					page.showView(false, animate, args);
				}
			} else {
				view.setVisible(false);
			}
		}

		return view;
	}

	/**
	 * 调用结束，移除某个view
	 */
	@Override
	public GLView createOverlayView(final int viewId, boolean animate, Object... args) {
		Log.i("INFO", "GOMusicShellFrame.remove");
		final GLView view = findMusicView(viewId);
		if (view != null) {
			// A view with no parent is left in place, but it is still taken off the stack below.
			final GLViewGroup parent = (GLViewGroup) view.getGLParent();
			if (parent != null) {
				if (view instanceof MusicPage) {
					if (animate) {
						((MusicPage) view).showView(false, animate, new ShellAnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationProcessing(Animation animation,
									float input) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Posted so the removal runs in a later pass of the content view's
								// queue and not inside the animation callback.
								contentView.post(new Runnable() {
									@Override
									public void run() {
										view.clearAnimation();
										parent.removeView(view);
										((MusicPage) view).releaseView();
										// cleanup runs 500 ms after the page has been detached and
										// released.
										contentView.postDelayed(new Runnable() {
											@Override
											public void run() {
												view.cleanup();
											}
										}, 500);
										// Refreshes the protect layer once the page has left the
										// tree.
										refreshLayer();
									}
								});
							}
						});
					} else {
						((MusicPage) view).showView(false, false, args);
						// Without animation the page is hidden, removed, released and cleaned up
						// in one pass.
						parent.removeView(view);
						((MusicPage) view).releaseView();
						view.cleanup();
					}
				} else {
					parent.removeView(view);
					view.cleanup();
				}
			}
		}
		if (view != null) {
			// Taken off the stack at once, even while an animated removal is still running.
			viewStack.remove(view);
		}

		return view;
	}

	public int getCurrentId() {
		return currentViewId;
	}

	public void refreshLayer() {
		protectLayer.refresh();
	}

	public interface ShellAnimationListener extends Animation.AnimationListener {
	}

	private boolean handleUnhandledKey(int keyCode) {
		boolean ret = false;
		return ret;
	}

	private boolean skipKeyUp;

	/**
	 * 处理按键按下事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Remembers the key so that onKeyUp dispatches only a release that matches this press.
		pendingKeyCode = keyCode;
		boolean handled = false;
		// While the progress bar is shown, no key reaches the protect layer or a page.
		if (!(progressBar.isShown())) {
			switch (keyCode) {
			// The search key is consumed here and never reaches a page.
			case KeyEvent.KEYCODE_SEARCH:
				handled = true;
				break;
			default:
				break;
			}

			if (!handled) {
				// A visible protect layer takes every key ahead of the current page.
				if (protectLayer.isVisible()) {
					handled = protectLayer.onKeyDown(keyCode, event);
				} else {
					if (!handled) {
						MusicPage page = (MusicPage) findMusicView(getCurrentId());
						if (page instanceof MusicPage) {
							handled = page.onKeyDown(keyCode, event);
						}
					}
				}
			}
		}

		if (!handled) {
			handled = handleUnhandledKey(keyCode);
		}

		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (skipKeyUp) {
			skipKeyUp = false;
		} else if (pendingKeyCode != -1) {
			// A release of a different key clears the pending press and is dropped. Example:
			// pressing BACK and then releasing MENU dispatches nothing, while pressing and
			// releasing BACK dispatches BACK.
			if (pendingKeyCode != keyCode) {
				pendingKeyCode = -1;
			} else {
				pendingKeyCode = -1;
				if (!(progressBar.isShown())) {
					if (protectLayer.isVisible()) {
						handled = protectLayer.onKeyUp(keyCode, event);
					} else {
						MusicPage page = (MusicPage) findMusicView(getCurrentId());
						if (page instanceof MusicPage) {
							handled = page.onKeyUp(keyCode, event);
						}
					}
				}

				if (!handled) {
					handled = handleUnhandledKey(keyCode);
				}
			}
		}
		return handled;
	}

	/**
	 * Unlike onKeyUp, long presses and repeats are dispatched without checking the pending key.
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (!(progressBar.isShown())) {
			if (protectLayer.isVisible()) {
				handled = protectLayer.onKeyLongPress(keyCode, event);
			} else {
				MusicPage page = (MusicPage) findMusicView(getCurrentId());
				if (page instanceof MusicPage) {
					handled = page.onKeyLongPress(keyCode, event);
				}
			}
		}

		if (!handled) {
			handled = handleUnhandledKey(keyCode);
		}
		return handled;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean handled = false;
		if (!(progressBar.isShown())) {
			if (protectLayer.isVisible()) {
				handled = protectLayer.onKeyMultiple(keyCode, repeatCount,
						event);
			} else {
				MusicPage page = (MusicPage) findMusicView(getCurrentId());
				if (page instanceof MusicPage) {
					handled = page.onKeyMultiple(keyCode, repeatCount, event);
				}
			}
		}

		if (!handled) {
			handled = handleUnhandledKey(keyCode);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The copy-on-write list lets a listener add or remove listeners during this loop without
		// an exception; the loop runs over the list as it stood when the loop began.
		for (LifecycleListener listener : listeners) {
			listener.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		for (LifecycleListener listener : listeners) {
			listener.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		for (LifecycleListener listener : listeners) {
			listener.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onBackPressed() {
		for (LifecycleListener listener : listeners) {
			listener.onBackPressed();
		}
	}

	@Override
	public void onStart() {
		for (LifecycleListener listener : listeners) {
			listener.onStart();
		}
	}

	@Override
	public void onStop() {
		for (LifecycleListener listener : listeners) {
			listener.onStop();
		}
	}

	@Override
	public void onDestroy() {
		for (LifecycleListener listener : listeners) {
			listener.onDestroy();
		}
		// Cleared after onDestroy, so no later callback reaches a listener of the destroyed screen.
		listeners.clear();
	}

	@Override
	public void onResume() {
		for (LifecycleListener listener : listeners) {
			listener.onResume();
		}
	}

	@Override
	public void onPause() {
		for (LifecycleListener listener : listeners) {
			listener.onPause();
		}
	}

	@Override
	public void addListener(LifecycleListener listener) {
		// Duplicates are allowed, so a listener added twice is called twice.
		listeners.add(listener);
	}

	@Override
	public void removeListener(LifecycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int getViewWidth() {
		// Returns the status bar height as a negative number, for example -48 for a 48-pixel bar.
		return -MusicGlobals.getSettings().getStatusBarHeight();
	}

	@Override
	public int getViewHeight() {
		int value = 0;
		// Position 2 reports the navigation bar height and any other position reports 0;
		// getViewPadding does the same with the bar width for position 1.
		if (MusicGlobals.getSettings().getNavigationBarPosition() == 2) {
			value = MusicGlobals.getSettings().getNavigationBarHeight();
		}
		return value;
	}

	@Override
	public int getViewPadding() {
		int value = 0;
		if (MusicGlobals.getSettings().getNavigationBarPosition() == 1) {
			value = MusicGlobals.getSettings().getNavigationBarWidth();
		}
		return value;
	}

	@Override
	public void applyTheme(Theme theme) {
		// Pages created by this frame live in the switch-theme view, so one call re-themes all of
		// them.
		contentContainer.getSwitchThemeView().switchTheme(theme);
	}
}
