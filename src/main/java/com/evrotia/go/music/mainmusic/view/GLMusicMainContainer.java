/*
 * Hosts a side drawer and the main music panel in one frame and slides between them, with the
 * drawer fully open in state 0 and the main panel showing in state 1. Touches are intercepted near
 * the left edge or on the strip of main panel left exposed while the drawer is open. Drags set two
 * 0..1 offsets directly, and release starts a pair of 200 ms animators that finish the move from
 * wherever the drag stopped. dispatchDraw turns both offsets into scale and translate matrices.
 * The static sideState is read by other classes through isDrawerOpen, and onKeyDown backs out of
 * open layers one at a time.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animator.Animator;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.animation.AnimationHelper;
import com.evrotia.go.music.dialog.AppTipDialog;
import com.evrotia.go.music.dialog.OnlineModuleAdDialog;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeListener;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.utils.MusicPage;
import com.evrotia.go.music.utils.ViewFactory;
import com.evrotia.go.music.view.GLMusicPlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主view：包含左边侧边栏musicdrawer和右边主界面framelayout
 */
public class GLMusicMainContainer extends GLFrameLayout implements GLMusicMainView.BackListener,
		ThemeListener, MusicPage {
	/**
	 * Width in pixels of the main panel strip that stays visible while the drawer is open; touches
	 * inside that strip close the drawer.
	 */
	private static final int edgeWidth = DisplayUtils.dpToPx(81f); // 侧边栏露出的宽度
	private static final int offsetWidth = DisplayUtils.dpToPx(81f); 
	/**
	 * Static, so every instance and isDrawerOpen() share one state; only 0 and 1 are ever written.
	 */
	private static int sideState = 1; // 0：侧边栏打开，1：主界面状态（默认）
	
	private GLMusicMainView mainView; // 主界面
	private GLMusicDrawerView drawerView; // 抽屉侧边栏
	
	private ValueAnimator mainAnimator; // 主界面移动动画
	private ValueAnimator drawerAnimator; // 侧边栏移动动画
	
	/**
	 * 0 draws the main panel in place at full size; 1 draws it scaled to 80% and shifted right.
	 */
	private float mainOffset; // 主界面偏移百分比
	/**
	 * 1 keeps the drawer scaled to 60% and pushed left off screen; 0 draws it in place. Starts at
	 * 1 to match sideState 1.
	 */
	private float drawerOffset = 1; // 侧边栏偏移百分比
	
	private VelocityTracker velocityTracker;
	private float downX, upX, moveX;
	
	private OnlineModuleAdDialog exitDialog; // 退出广告
	
	private Matrix mainMatrix = new Matrix();
	private Matrix drawerMatrix = new Matrix();
	
	public GLMusicMainContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Children must exist before refreshBackground, because it walks them for mask views and
		// applyTheme styles mainView.
		initViews();
		refreshBackground();
	}

	public GLMusicMainContainer(Context context) {
		this(context, null);
	}

	public GLMusicMainContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void refreshBackground() {
		Theme theme = ThemeManager.getCurrentTheme(getContext());
		if (theme != null) {
			applyTheme(theme);
		} else {
			// With no current theme, the default drawer image and a fixed mask colour are used
			// instead.
			setBackgroundResource(R.mipmap.music_drawer_bg);
			List<GLImageView> list = new ArrayList<GLImageView>();
			collectMaskViews(this, list);
			for (GLImageView glImageView : list) {
				glImageView.setBackgroundColor(Color.parseColor("#B2342558"));
			}
		}
	}
	 
	// 初始化侧边栏view和主界面view
	private void initViews() {
		drawerView = (GLMusicDrawerView) GLLayoutInflater.from(mContext).inflate(R.layout.music_drawer_layout, null);
		// The drawer is added first, but dispatchDraw draws both children itself, drawer first, so
		// the main panel always paints on top.
		addView(drawerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		MainMusicManager.getInstance().setDrawerView(drawerView);
		
		mainView = (GLMusicMainView) GLLayoutInflater.from(mContext).inflate(R.layout.music_main_layout, null);
		// The main panel's left icon calls back into onBack here to toggle the drawer.
		mainView.setBackListener(this);
		addView(mainView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	// 创建主界面动画
	private void createMainAnimator() {
		// The animation starts from the current mainOffset rather than 0 or 1, so a release
		// mid-drag continues smoothly from that point.
		if (sideState == 0) {
			mainAnimator = ValueAnimator.ofFloat(mainOffset, 1);
		} else if (sideState == 1) {
			mainAnimator = ValueAnimator.ofFloat(mainOffset, 0);
		}
		mainAnimator.setInterpolator(new LinearInterpolator()); //线性匀速
		mainAnimator.setDuration(200);
		mainAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			// 主界面动画结束
			@Override
			public void onAnimationEnd(Animator animation) {
				DebugLog.debugLog("gejs", "mainView animationEnd");
				// Touch on the main panel is turned off while the drawer is open, so it cannot
				// react under the drawer.
				if (sideState == 0) {
					mainView.setTouchEnabled(false);
				} else if (sideState == 1) {
					mainView.setTouchEnabled(true);
				}
				MainMusicManager.getInstance().refreshDrawer();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame stores the value and redraws; dispatchDraw reads mainOffset to build
				// the matrix.
				mainOffset = ((FloatValueAnimator) animation).getAnimatedValue();
				invalidate();
			}
		});
	}
	
	// 创建侧边栏动画
	private void createDrawerAnimator() {
		if (sideState == 0) {
			drawerAnimator = ValueAnimator.ofFloat(drawerOffset, 0);
		} else if (sideState == 1) {
			drawerAnimator = ValueAnimator.ofFloat(drawerOffset, 1);
		}
		drawerAnimator.setInterpolator(new LinearInterpolator());
		drawerAnimator.setDuration(200);
		drawerAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Called at the end of either direction, not only when closing.
				mainView.onSideClosed();

				if (sideState == 0) {
					mainView.setTouchEnabled(false);
				} else if (sideState == 1) {
					mainView.setTouchEnabled(true);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		drawerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				drawerOffset = ((FloatValueAnimator) animation).getAnimatedValue();
				invalidate();
			}
		});
	}
	
	/**
	 * interceptTouchEvent注意返回值，如果返回ture，则事件头不会再传给子view，而是交给本view的onTouchEvent处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				// (1)侧边栏打开且按在右边露出的主界面上，则拦截
				// (2)主界面状态下从左边缘按下且底部容器非展开状态，则拦截
				if ((sideState == 0 && downX > (getWidth() - edgeWidth)) ||
						(sideState == 1 && downX < 40 && mainView.getBottomPlayContainer() != null && mainView.getBottomPlayContainer().getState() != 2)) {
					// Returning true here routes the rest of this gesture to this view's
					// onTouchEvent instead of the children. The 40 px left edge applies only when
					// the bottom container is not in state 2.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// (1)侧边栏打开且水平移动大于5则not delivered to children
				// (2)主界面状态下从左边缘按下且底部容器非展开状态则not delivered to children
				if ((sideState == 0 && Math.abs(ev.getX() - downX) > 5) ||
						(sideState == 1 && downX < 40  && mainView.getBottomPlayContainer() != null && mainView.getBottomPlayContainer().getState() != 2)) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public static boolean isDrawerOpen() {
		return sideState == 0;
	}
	
	private void setSideState(int state) {
		sideState = state;
	}

	@Override
	public void bindView(ViewFactory viewFactory) {
		
	}

	@Override
	public int getViewType() {
		return R.id.music_id_main;
	}

	@Override
	public void refreshView() {
		
	}

	@Override
	public void releaseView() {
		
	}

	@Override
	public boolean isSameView(MusicPage page) {
		return false;
	}

	@Override
	public void setActivatedState(boolean active) {
		// Turns touch off for the whole container, drawer included, while the page is inactive.
		setTouchEnabled(active);
	}
	
	@Override
	public void showView(boolean show, boolean animation, Object... params) {
		Log.i("INFO", "GLMusicMainContainer--setVisible");
		if (show) {
			if (animation) {
				// Pixel overlay stays off during the 300 ms in or out animation and is turned back
				// on in onAnimationEnd.
				setHasPixelOverlayed(false);
				AnimationHelper.animateIn(this, 300, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationProcessing(Animation animation, float interpolatedTime) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setHasPixelOverlayed(true);
					}
				});
			}
			mainView.showBottomBar();
		} else {
			if (animation) {
				setHasPixelOverlayed(false);
				AnimationHelper.animateOut(this, 300, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationProcessing(Animation animation, float interpolatedTime) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setHasPixelOverlayed(true);
					}
				});
			}
		}
		// Visibility changes at once; the in or out animation runs on top of that.
		setVisible(show);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is fed to the tracker first, so it already holds the whole gesture when
		// ACTION_UP asks for its speed.
		startVelocityTrack(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getRawX();
				// moveX is set to the release point so settleDrawer measures the full drag even if
				// the last MOVE fell short of it.
				moveX = upX;
				settleDrawer();
				cancelVelocityTrack();
				break;
			case MotionEvent.ACTION_CANCEL:
				downX = 0;
				cancelVelocityTrack();
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getRawX();
				moveDrawer();
				break;
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	private int getVelocityX() {
		// Units of 1000 make the velocity pixels per second, which is the scale of the ±500 limits
		// in settleDrawer.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}
	
	/**
	 * Fast flings win first: above 500 px/s to the right opens, below -500 px/s or a leftward drag
	 * past half the width minus edgeWidth closes. Otherwise a touch that started in the exposed
	 * strip closes, and a rightward drag from the main state must reach width/2 - edgeWidth to
	 * open. For example, with width 1080 and edgeWidth 240 the limit is 300: a slow 380 px drag
	 * opens and a 230 px drag snaps back.
	 */
	private void settleDrawer() {
		int velocityX = getVelocityX();
		if (velocityX > 500) { // 手势向右滑，然后抬起
			openSide();
		} else if (downX - moveX > getWidth() / 2 - edgeWidth || velocityX < -500) { // 手势向左滑，然后抬起
			closeSide();
		} else {
			if (sideState == 0 && downX > (getWidth() - edgeWidth)) {
				closeSide();
			} else if (sideState == 1 && moveX - downX < getWidth() / 2 - edgeWidth) {
				closeSide();
			} else {
				openSide();
			}
		}
	}

	/**
	 * Only drags toward the other state move anything, and both offsets always sum to 1. With the
	 * drawer open and width 1080, a -270 px drag gives drawerOffset 0.25 and mainOffset 0.75.
	 * Drags the other way leave the last offsets in place.
	 */
	private void moveDrawer() {
		int distanceX = (int) (moveX - downX);
		if (sideState == 0) {
			if (distanceX <= 0) {
				drawerOffset = (float) Math.abs(distanceX) / (float) getWidth();
				mainOffset = 1 - (float) Math.abs(distanceX) / (float) getWidth();
				invalidate();
			}
		} else if (sideState == 1) {
			if (distanceX >= 0) {
				drawerOffset = 1 - (float) distanceX / (float) getWidth();
				mainOffset = (float) distanceX / (float) getWidth();
				invalidate();
			}
		}
	}
	
	private void startVelocityTrack(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}
	
	/**
	 * The tracker is recycled and set to null after each gesture; startVelocityTrack obtains a
	 * fresh one on the next event.
	 */
	private void cancelVelocityTrack() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int saveCount = canvas.save();
		// At drawerOffset 1 the drawer is scaled to 0.6 about the centre and shifted left by width
		// - offsetWidth. At 0 it is drawn unchanged.
		drawerMatrix.setScale(1 - drawerOffset * 0.4f, 1 - drawerOffset * 0.4f, getWidth() / 2, getHeight() / 2);
		drawerMatrix.postTranslate((offsetWidth - getWidth()) * drawerOffset, 0);
		canvas.concat(drawerMatrix);
		drawerView.draw(canvas);
		canvas.restoreToCount(saveCount);
		drawerMatrix.reset();
		
		saveCount = canvas.save();
		mainMatrix.setScale(1 - mainOffset * 0.2f, 1 - mainOffset * 0.2f, getWidth() / 2, getHeight() / 2);
		// At mainOffset 1 the panel is scaled to 0.8 and shifted right by width - 1.2 * edgeWidth,
		// e.g. 1080 - 288 = 792 px when edgeWidth is 240.
		mainMatrix.postTranslate((getWidth() - edgeWidth - edgeWidth * 0.2f) * mainOffset, 0);
		canvas.concat(mainMatrix);
		mainView.draw(canvas);
		mainMatrix.reset();
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void onBack() {
		// Toggles the state: from the main state it opens the drawer, records the statistics
		// events and tells the drawer; from the open state it only closes. Both paths then
		// animate.
		if (sideState != 0) {
			setSideState(0);
			MainMusicManager.getInstance().refreshDrawer();
			MusicStatistics.reportEvent("pl_side");
			drawerView.onDrawerOpened();
			
			// 进入侧边栏事件
			MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "ent_side",
					1, null, null, null, null, null);
		} else {
			setSideState(1);
		}
		startSideAnimations();
	}
	
	/**
	 * Moves to state 1 (the main panel) and animates only when the state is not already 1.
	 */
	public void showDrawer() {
		if (sideState != 1) {
			setSideState(1);
			startSideAnimations();
		}
	}

	private void openSide() {
		setSideState(0);
		startSideAnimations();
	}

	private void closeSide() {
		setSideState(1);
		startSideAnimations();
	}
	
	/**
	 * Running animators are cancelled before new ones are built from the current offsets, so
	 * repeated toggles never leave two animations writing the same offset.
	 */
	private void startSideAnimations() {
		if (mainAnimator != null) {
			mainAnimator.cancel();
		}
		if (drawerAnimator != null) {
			drawerAnimator.cancel();
		}
		createMainAnimator();
		createDrawerAnimator();
		mainAnimator.start();
		drawerAnimator.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer, then collapses a bottom container in state 2, and only
		// then falls through to the tip and exit handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && sideState == 0) {
			onBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& mainView.getBottomPlayContainer().getState() == 2) {
			mainView.getBottomPlayContainer().collapse();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!MusicPreferences.getDefault().getBoolean("key_is_show_tip_dialog", false) && MusicGlobals.getMainActivity() != null && !MusicGlobals.getMainActivity().isFinishing()) {
				boolean showDialog = new AppTipDialog(MusicGlobals.getMainActivity()).showDialog(true);
				// The flag is set even when showDialog returns false, so this tip is tried at most
				// once.
				MusicPreferences.getDefault().putBoolean("key_is_show_tip_dialog", true).apply();
				if (showDialog) {
					return true;
				}
			}
			
			boolean switchOff = MusicPreferences.getDefault().getBoolean("key_exit_app_ad_condtion", false);
			// The exit-ad switch is read and then reset to false, so a true value suppresses the
			// dialog for this one back press only.
			MusicPreferences.getDefault().putBoolean("key_exit_app_ad_condtion", false);
			MusicPreferences.getDefault().apply();
			if (!switchOff) {
				if (exitDialog != null) {
					exitDialog.show();
					// Clearing the field makes the exit dialog show at most once per instance.
					exitDialog = null;
					return true;
				}
			} 
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void cleanup() {
		// Animators are cancelled before cleanup and set to null, so a later startSideAnimations
		// builds new ones.
		if (mainAnimator != null) {
			mainAnimator.cancel();
			mainAnimator.cleanup();
			mainAnimator = null;
		}
		if (drawerAnimator != null) {
			drawerAnimator.cancel();
			drawerAnimator.cleanup();
			drawerAnimator = null;
		}
		super.cleanup();
	}
	
	@Override
	public void onThemeChanged(Theme theme) {
		applyTheme(theme);
		GLMusicPlayView playView = (GLMusicPlayView) findViewById(R.id.music_play_view);
		playView.onThemeChanged(theme);
	}
	
	public void applyTheme(Theme theme) {
		// The theme background is applied to both this container and mainView, then every mask
		// view gets the theme's mask colour. Color.parseColor throws IllegalArgumentException for
		// a string it cannot parse.
		ThemeManager.applyBackground(getApplicationContext(), GLMusicMainContainer.this, theme.getThemeBackground());
		ThemeManager.applyBackground(getApplicationContext(), mainView, theme.getThemeBackground());
		List<GLImageView> list = new ArrayList<GLImageView>();
		collectMaskViews(this, list);
		for (GLImageView glImageView : list) {
			glImageView.setBackgroundColor(Color.parseColor(theme.getMaskColor()));
		}
	}
	
	/**
	 * Depth-first walk that adds matching views to list. A view group is only searched, never
	 * added itself, so only GLImageView leaves with the mask id are collected.
	 */
	public void collectMaskViews(GLViewGroup glViewGroup, List<GLImageView> list) {
		int childCount = glViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView childAt = glViewGroup.getChildAt(i);
			if (childAt instanceof GLViewGroup) {
				collectMaskViews((GLViewGroup) childAt, list);
			} else if(childAt.getId() == R.id.music_main_operator_mask && childAt instanceof GLImageView) {
				list.add((GLImageView) childAt);
			}
		}
	}
}
