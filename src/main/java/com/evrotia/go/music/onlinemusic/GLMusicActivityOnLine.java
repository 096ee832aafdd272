/*
 * Shows one online music list page (latest, popular or a genre, chosen by the tab index) inside a
 * GL frame layout, with a back button, title, list and bottom play bar, and may pop a full-screen
 * native ad when the page opens. The constructor inflates the layout, subscribes to player
 * callbacks and runs the ad check, but child views are looked up only when refreshView calls
 * initViews, so view fields stay null until then. The ad path runs checkMusicCount, then loadAd,
 * whose interceptor asks shouldLoadAd, then showAdInfo, which loads images off the main thread and
 * shows the dialog only if showView has left the page visible. Preferences hold the counters and
 * timestamps these steps share across sessions.
 */
package com.evrotia.go.music.onlinemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.ads.NativeAd;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.commerce.utils.NetworkUtils;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.AdLoader;
import com.evrotia.go.music.anim.LoadingAnimator;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.dialog.OnlineModuleAdDialog;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicOnLineListInfo;
import com.evrotia.go.music.mainmusic.view.GLMusicBottomPlayContainer;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.DeviceSupportUtil;
import com.evrotia.go.music.onlinemusic.connectutil.OnlineMusicListCache;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeListener;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.MusicPage;
import com.evrotia.go.music.utils.ToastUtils;
import com.evrotia.go.music.utils.ViewFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MusicPage so the host can show, hide, refresh and deactivate the page, and
 * VisualizerListener so player events update the play button and loading spinner.
 */
public class GLMusicActivityOnLine extends GLFrameLayout implements GLView.OnClickListener, MusicPlayerClient.VisualizerListener, ThemeListener, MusicPage {
    private GLView rootView;
    private GLImageView backButton;
    private GLTextView titleView;
    private GLFrameLayout listContainer;
    private GLMusicActivityOnLineListView listView;
    /**
     * Tab index from the caller; 0, 1 and 3 map to the latest, popular and genre layouts and
     * titles, while any other value gets view type 0 and no title.
     */
    private int tabType;
    private GLMusicBottomPlayContainer bottomPlayContainer;
    private GLImageView playButton;
    private GLImageView loadingView;

    private GLFrameLayout playContainer;
    private GLView playlistButton;
    /**
     * Non-null only while registered; showView(true) creates it and unregisterPlayViewReceiver
     * clears it once the context accepts the unregister.
     */
    private PlayViewReceiver playViewReceiver;
    /**
     * Set by bindView and used by closeView to return to the default view, so bindView must run
     * before any back press or back-button click.
     */
    private ViewFactory controller;

    /**
     * Most recent ad dialog; onAdClicked dismisses it if it is still showing.
     */
    private OnlineModuleAdDialog fullscreenAdDialog;

    /**
     * Mirrors the last showView call; the ad callbacks check it on the main thread, so a dialog
     * whose images finish loading after the page was hidden is never shown.
     */
    private boolean visible;

    /**
     * First SDK ad of the last module, or null for fallback ads, so onAdClicked sends SDK click
     * statistics only for SDK ads.
     */
    private SdkAdSourceAdWrapper adWrapper;
    private AdModuleInfoBean adModuleInfo;

    public GLMusicActivityOnLine(Context context, int genreIndex) {
        this(context, null, genreIndex);
    }

    public GLMusicActivityOnLine(Context context, AttributeSet attrs, int genreIndex) {
        super(context, attrs);
        tabType = genreIndex;
        rootView = GLLayoutInflater.from(context).inflate(R.layout.music_activity_online_layout, null);
        addView(rootView);
        // Registered here and removed only in cleanup, so cleanup must run when the page is
        // discarded or the player keeps a reference to it.
        MusicGlobals.getSecondaryHelper().addVisualizerListener(this);

        // Runs the ad check from the constructor, before initViews has bound any child view.
        checkMusicCount();
        // Records that the online module was entered; apply writes the preference asynchronously.
        MusicPreferences.getDefault().putBoolean("key_is_enter_online_module", true).apply();
    }

    public void applyCurrentTheme() {
        Theme theme = ThemeManager.getCurrentTheme(getContext());
        if (theme != null) {
            applyTheme(theme);
        }
    }

    /**
     * Only when ads are enabled, finds the local song count and passes it to loadAd. It recounts
     * from MusicDataManager when no count was stored or the stored one is at least 8 hours old
     * (1000*60*60*8 = 28,800,000 ms), and otherwise reuses the cached value. Example: a count
     * stored 3 hours ago is reused; one stored 9 hours ago is replaced by a fresh count and a new
     * timestamp.
     */
    public void checkMusicCount() {
        if (DeviceSupportUtil.isAdEnabled()) {
            int musicCount = 0;

            long lastCheckTime = MusicPreferences.getDefault().getLong("last_check_music_count_time", -1L);

            // -1 is the getLong default here and means no check has ever been stored.
            if (lastCheckTime == -1) {
                musicCount = MusicDataManager.getInstance().getAllSongs().size();

                MusicPreferences.getDefault().putLong("last_check_music_count_time", System.currentTimeMillis());
                MusicPreferences.getDefault().putInt("last_check_music_count", musicCount);
                MusicPreferences.getDefault().apply();

            } else {
                if (System.currentTimeMillis() - lastCheckTime >= 1000 * 60 * 60 * 8) {
                    musicCount = MusicDataManager.getInstance().getAllSongs().size();

                    MusicPreferences.getDefault().putLong("last_check_music_count_time", System.currentTimeMillis());
                    MusicPreferences.getDefault().putInt("last_check_music_count", musicCount);
                    MusicPreferences.getDefault().apply();

                } else {
                    musicCount = MusicPreferences.getDefault().getInt("last_check_music_count", 0);
                }
            }
            DebugLog.debugLog("jdoe", "isNewUser musicCount:" + musicCount);

            final int finalMusicCount = musicCount;
            loadAd(finalMusicCount);
        }
    }


    /**
     * Requests ads for channel 1848 through AdLoader; the interceptor defers each load decision to
     * shouldLoadAd with the song count, and onAdInfoFinish forwards the module to showAdInfo.
     */
    public void loadAd(final int musicCount) {
        AdLoader.getInstance().loadAdWithChannel(1848, new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean b, AdModuleInfoBean moduleInfo) {
                GLMusicActivityOnLine.this.showAdInfo(moduleInfo);
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {

            }

            @Override
            public void onAdFail(int i) {

            }

            @Override
            public void onAdShowed(Object o) {

            }

            @Override
            public void onAdClicked(Object o) {
                // Closes the ad dialog first, then reports an SDK click statistic; this needs
                // adWrapper (set only for SDK ads), the module info and a context, and it logs and
                // returns when either of the last two is missing.
                if (fullscreenAdDialog != null && fullscreenAdDialog.isShowing()) {
                    fullscreenAdDialog.dismiss();
                }
                if (adWrapper != null) {
                    if (adModuleInfo == null || getContext() == null) {
                        AppLogger.logDebug("mAdModuleInfoBean = null and 错过了上传adclick statistic");
                        return;
                    }
                    AdSdkApi.sdkAdClickStatistic(getContext(), adModuleInfo.getSdkAdControlInfo(), adWrapper, "");
                }
            }

            @Override
            public void onAdClosed(Object o) {

            }
        }, new AdSdkManager.IAdControlInterceptor() {
            @Override
            public boolean isLoadAd(BaseModuleDataItemBean itemBean) {
                return shouldLoadAd(musicCount, itemBean);
            }
        });
    }

    /**
     * Chooses one ad from the module. The SDK source list wins when present, using its first
     * wrapper if that holds a native ad; otherwise the first fallback AdInfoBean is used. In both
     * cases the cover or banner and the icon are fetched on a new thread, and the dialog is built
     * afterwards on the main thread.
     */
    public void showAdInfo(final AdModuleInfoBean moduleInfo) {
        System.out.println("onAdInfoFinish");
        // Kept for onAdClicked, which needs the module's SDK control info to report the click.
        adModuleInfo = moduleInfo;
        List<AdInfoBean> infoList = moduleInfo.getAdInfoList();
        SdkAdSourceAdInfoBean sdkAdInfoBean = moduleInfo.getSdkAdSourceAdInfoBean();

        if (sdkAdInfoBean != null) {
            //facebook
            DebugLog.debugLog("jdoe", "get FB AD");
            List<SdkAdSourceAdWrapper> adWrapperList = sdkAdInfoBean.getAdViewList();
            if (adWrapperList != null && !adWrapperList.isEmpty()) {
                // Stored in the field so onAdClicked and the show statistic refer to the same
                // wrapper.
                adWrapper = adWrapperList.get(0);
                Object sourceAd = adWrapper.getAdObject();
                if (sourceAd instanceof NativeAd) {
                    final NativeAd nativeAd = (NativeAd) sourceAd;
                    final NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                    final NativeAd.Image icon = nativeAd.getAdIcon();

                    // loadImageSync blocks, so both downloads run on a plain background thread
                    // instead of the main one.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(coverImage.getUrl());
                            final Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(icon.getUrl());

                            AsyncThreads.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The page may have been hidden, or the activity gone, while
                                    // the images loaded; only when neither happened is the dialog
                                    // created and shown and the show statistic sent.
                                    if (visible && MusicGlobals.getMainActivity() != null) {
                                        fullscreenAdDialog = new OnlineModuleAdDialog(MusicGlobals.getMainActivity());
                                        fullscreenAdDialog.showFacebookAd(bitmap, iconBitmap, nativeAd, new OnlineModuleAdDialog.OnlineAdListener() {
                                            @Override
                                            public void onAction() {

                                            }

                                        }, new OnlineModuleAdDialog.OnlineAdListener() {
                                            // Stamps the show time and resets the skip counter to
                                            // 0; shouldLoadAd reads both values to space out the
                                            // next ad.
                                            @Override
                                            public void onAction() {
                                                MusicPreferences.getDefault().putLong("last_show_fullscreen_ad_time", System.currentTimeMillis());
                                                MusicPreferences.getDefault().putInt("last_online_fullscreen_ad", 0);
                                                MusicPreferences.getDefault().apply();
                                            }

                                        }, null);
                                        fullscreenAdDialog.show();
                                        AdSdkApi.sdkAdShowStatistic(getContext(), moduleInfo.getSdkAdControlInfo(), adWrapper, "");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } else if (infoList != null && !infoList.isEmpty()) {
            // Clears any earlier SDK wrapper so a click on this fallback ad does not send an SDK
            // click statistic.
            adWrapper = null;
            DebugLog.debugLog("jdoe", "显示替补源广告");
            final AdInfoBean adInfo = infoList.get(0);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(adInfo.getBanner());
                    final Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(adInfo.getIcon());

                    DebugLog.debugLog("jdoe", "score:" + adInfo.getScore());
                    DebugLog.debugLog("jdoe", "Banner:" + adInfo.getBanner());
                    DebugLog.debugLog("jdoe", "Icon:" + adInfo.getIcon());

                    AsyncThreads.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (visible && MusicGlobals.getMainActivity() != null) {
                                fullscreenAdDialog = new OnlineModuleAdDialog(MusicGlobals.getMainActivity());
                                fullscreenAdDialog.showAppLovinAd(bitmap, iconBitmap, adInfo, new OnlineModuleAdDialog.OnlineAdListener() {
                                    @Override
                                    public void onAction() {
                                        // First listener reports a click on the fallback ad.
                                        AdSdkApi.clickAdvertWithToast(getApplicationContext(), adInfo, null, "", false);
                                    }
                                }, new OnlineModuleAdDialog.OnlineAdListener() {
                                    @Override
                                    public void onAction() {
                                        // Second listener reports the show, then records the same
                                        // timestamp and counter reset as the SDK branch.
                                        AdSdkApi.showAdvert(getApplicationContext(), adInfo, null, "");

                                        MusicPreferences.getDefault().putLong("last_show_fullscreen_ad_time", System.currentTimeMillis());
                                        MusicPreferences.getDefault().putInt("last_online_fullscreen_ad", 0);
                                        MusicPreferences.getDefault().apply();
                                    }
                                }, null);
                                fullscreenAdDialog.show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Decides on each open whether to fetch an ad. It uses the counter last_online_fullscreen_ad,
     * which reads -1 when absent, is reset to 0 on each show and is incremented on each skip. With
     * 15 songs or fewer it loads every other open after a show; with more songs, the server item's
     * frequency, split-minutes and first-hours values gate the load.
     */
    public boolean shouldLoadAd(int musicCount, BaseModuleDataItemBean itemBean) {
        boolean isShouldLoadAd = false;

        int lastOnlineAdCount = MusicPreferences.getDefault().getInt("last_online_fullscreen_ad", -1);

        // Example: after a show the counter is 0, so the next open skips and stores 1; the open
        // after that sees 1, falls into the else branch and loads. A counter of -1 also loads.
        if (musicCount <= 15) {
            //本地音乐不超过15首时，隔一次加载一次广告
            DebugLog.debugLog("jdoe", "music_count<15");
            if (lastOnlineAdCount != -1 && lastOnlineAdCount < 1) {
                if (lastOnlineAdCount == 0) {
                    DebugLog.debugLog("jdoe", "不满足间隔一次的调教，本次不去加载广告");
                    lastOnlineAdCount++;
                    MusicPreferences.getDefault().putInt("last_online_fullscreen_ad", lastOnlineAdCount);
                    MusicPreferences.getDefault().apply();
                    isShouldLoadAd = false;
                }
            } else {
                DebugLog.debugLog("jdoe", "满足间隔一次的条件，去加载广告");
                isShouldLoadAd = true;
            }

        } else {
            // Example: frequency 2, split 30 and first 24 give minTime 30*60,000 = 1,800,000 ms
            // and firstTime 24*3,600,000 = 86,400,000 ms. After a show the counter goes 0 to 1 to
            // 2 over two skipped opens, and the third open loads if a day has passed since install
            // and 30 minutes since the last show. A missing install time (-1) or show time (0)
            // makes the elapsed time huge, so those checks pass.
            int frequency = itemBean.getAdFrequency();
            int split = itemBean.getAdsplit();
            int first = itemBean.getAdfirst();
            long minTime = split * 60L * 1000L;
            long firstTime = first * 60L * 60L * 1000L;

            long installTime = MusicPreferences.getDefault().getLong("key_install_time", -1L);
            long lastShowTime = MusicPreferences.getDefault().getLong("last_show_fullscreen_ad_time", 0L);
            if (System.currentTimeMillis() - installTime < firstTime
                    || System.currentTimeMillis() - lastShowTime < minTime
                    || (lastOnlineAdCount != -1 && lastOnlineAdCount < frequency)) {
                // Any failed condition counts as a skipped open, so time-based skips also advance
                // the counter toward frequency.
                lastOnlineAdCount++;

                MusicPreferences.getDefault().putInt("last_online_fullscreen_ad", lastOnlineAdCount);
                MusicPreferences.getDefault().apply();

                //不展示
                isShouldLoadAd = false;
            } else {
                isShouldLoadAd = true;
            }
        }

        return isShouldLoadAd;
    }


    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    /**
     * Applies the background, recolours every mask image view found below this layout, then
     * forwards the theme to the bottom play bar, which is null until initViews has run.
     * Color.parseColor throws IllegalArgumentException if the mask colour string is not a valid
     * colour.
     */
    public void applyTheme(Theme theme) {
        ThemeManager.applyBackground(getContext(), this, theme.getThemeBackground());

        //背景蒙版
        List<GLImageView> maskViews = new ArrayList<GLImageView>();
        collectMaskViews(this, maskViews);

        for (GLImageView maskView : maskViews) {
            maskView.setBackgroundColor(Color.parseColor(theme.getMaskColor()));
        }

        if (bottomPlayContainer != null) {
            bottomPlayContainer.onThemeChanged(theme);
        }
    }

    /**
     * Depth-first walk: nested groups are searched but never collected themselves, so only leaf
     * GLImageViews carrying the mask id end up in the list.
     */
    public void collectMaskViews(GLViewGroup parent, List<GLImageView> maskViews) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            GLView childView = parent.getChildAt(i);

            if (childView instanceof GLViewGroup) {
                collectMaskViews((GLViewGroup) childView, maskViews);
            } else {
                if (childView.getId() == R.id.music_main_operator_mask && childView instanceof GLImageView) {
                    maskViews.add((GLImageView) childView);
                }
            }
        }
    }

    @Override
    public void showView(boolean show, boolean refreshViewWhenShow, Object... args) {
        DebugLog.debugLog("jdoe", "GLMusicActivityOnLine Visible:" + show);
        // Stored first so that pending ad callbacks see the new state.
        this.visible = show;
        if (show) {
            //进入应用10分钟内打开在线模块时，标记满足退出广告条件
            long last_enter_app_time = MusicPreferences.getDefault().getLong("key_enter_app_time", 0L);
            if (System.currentTimeMillis() - last_enter_app_time <= 1000 * 60 * 10) {
                MusicPreferences.getDefault().putBoolean("key_exit_app_ad_condtion", true);
                MusicPreferences.getDefault().apply();
            }

            // Priority 500 orders this receiver in ordered delivery of the show-play-view
            // broadcast, where its abortBroadcast keeps lower-priority receivers from getting it.
            registerPlayViewReceiver(500);
            // listView exists only after initViews, so refresh, title and theme are skipped on a
            // page that was never refreshed.
            if (listView != null) {
                listView.refreshData();
                updateTitle(tabType);

                applyCurrentTheme();
            }
        } else {
            // Hiding releases the receiver so the page stops reacting to show-play-view broadcasts
            // while it is hidden.
            unregisterPlayViewReceiver();
            ToastUtils.cancelToast();
        }
        super.setVisible(show);
    }

    @Override
    public void bindView(ViewFactory controller) {
        this.controller = controller;
    }

    @Override
    public int getViewType() {
        // Same tab-to-id mapping as closeView; tab 2 or any other value falls through to 0.
        if (tabType == 0) {
            return R.id.music_id_activity_online_latest_layout;
        } else if (tabType == 1) {
            return R.id.music_id_activity_online_popular_layout;
        } else if (tabType == 3) {
            return R.id.music_id_activity_online_genres_layout;
        }
        return 0;
    }

    @Override
    public void refreshView() {
        initViews();
    }

    @Override
    public void releaseView() {
    }

    @Override
    public boolean isSameView(MusicPage page) {
        // Always false, so the host never treats another page as this one.
        return false;
    }

    @Override
    public void setActivatedState(boolean activated) {
        // Deactivated pages ignore touches.
        setTouchEnabled(activated);
    }

    @Override
    public void onClick(GLView view) {
        int id = view.getId();
        switch (id) {
            case R.id.music_tab_left_icon:
                closeView();
                break;
            case R.id.main_main_operator_play:
                Log.d("asmith", "main_main_operator_play_btn click");
                List<MusicFileInfo> list = MusicDataManager.getInstance().getPlayQueue();
                // Does nothing on an empty or null queue; otherwise it pauses while playing or
                // starts playback.
                if (list != null && list.size() > 0) {
                    if (MusicGlobals.getSecondaryHelper().isPlaying()) {
                        MusicGlobals.getSecondaryHelper().pause();
                    } else {
                        int index = MusicGlobals.getSecondaryHelper().getPlayingIndex();
                        // Clamps a stale playing index to 0: for example, -1, or 5 with a 3-song
                        // queue, both start the first song.
                        if (index < 0 || index >= MusicDataManager.getInstance().getPlayQueue().size()) {
                            index = 0;
                        }
                        MusicGlobals.getSecondaryHelper().onMusicPlay(index, 2);
                    }
                    // Event value 1 marks the play button and value 2 the playlist button.
                    MusicStatistics.reportEvent("player_cli", "1", "");
                }
                break;
            case R.id.main_main_operator_playlist_btn:
                Log.d("asmith", "main_main_operator_playlist_btn click");
                List<MusicFileInfo> infoList = MusicDataManager.getInstance().getPlayQueue();
                MusicGlobals.getCallback().createView(R.id.music_id_playing_list_layout, false, infoList);
                MusicStatistics.reportEvent("player_cli", "2", "");
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back first collapses the expanded play bar (state 2) and consumes the key; this relies
        // on initViews having set bottomPlayContainer.
        if (keyCode == KeyEvent.KEYCODE_BACK && bottomPlayContainer.getState() == 2) {
            bottomPlayContainer.collapse();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releases the receiver before leaving; unregisterPlayViewReceiver does nothing if it
            // is already gone.
            unregisterPlayViewReceiver();
            //返回到主界面
            closeView();
            result = true;
        }
        return result;
    }

    /**
     * Returns to the default view through the bound controller, then requests the overlay for this
     * tab's layout id with false. Tab values other than 0, 1 and 3 only return to the default
     * view.
     */
    private void closeView() {
        ToastUtils.cancelToast();

        controller.createDefaultView(false, new Object[0]);   //返回到主界面
        if (tabType == 0) {
            MusicGlobals.getCallback().createOverlayView(R.id.music_id_activity_online_latest_layout, false);
        } else if (tabType == 1) {
            MusicGlobals.getCallback().createOverlayView(R.id.music_id_activity_online_popular_layout, false);
        } else if (tabType == 3) {
            MusicGlobals.getCallback().createOverlayView(R.id.music_id_activity_online_genres_layout, false);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (GLImageView) rootView.findViewById(R.id.music_tab_left_icon);
        backButton.setImageResource(R.drawable.music_btn_back_selector);
        backButton.setOnClickListener(this);

        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        updateTitle(tabType);

        // Each call builds a new list view for the tab and adds it to the container.
        listView = new GLMusicActivityOnLineListView(mContext, tabType);
        listContainer = (GLFrameLayout) findViewById(R.id.id_music_activitt_online_framelayout);
        GLAbsListView.LayoutParams params = new GLAbsListView.LayoutParams(-1, -1);
        listContainer.addView(listView, params);

        bottomPlayContainer = (GLMusicBottomPlayContainer) findViewById(R.id.id_music_play_operator_framlayout);
        playButton = (GLImageView) findViewById(R.id.main_main_operator_play_btn);
        loadingView = (GLImageView) findViewById(R.id.main_main_operator_play_loading);

        playContainer = (GLFrameLayout) findViewById(R.id.main_main_operator_play);
        // Reflects the player's current buffering state before its next change event arrives.
        setLoadingVisible(MusicGlobals.getSecondaryHelper().isBuffering());
        playContainer.setOnClickListener(this);
        playlistButton = findViewById(R.id.main_main_operator_playlist_btn);
        playlistButton.setOnClickListener(this);
        // The initial icon matches the player state: pause while playing, play otherwise.
        if (MusicGlobals.getSecondaryHelper().isPlaying()) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.music_common_pause_selector));
        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.music_common_play_selector));
        }

        // Only warns; the list is still built without a network.
        if (!NetworkUtils.isNetworkOK(mContext)) {
            ToastUtils.showNetworkErrorToast();
        }

        updatePlayState();
    }

    private void updatePlayState() {
    }

    /**
     * 更新标题
     */
    private void updateTitle(int type) {
        if (titleView != null) {
            if (type == 0) {
                titleView.setText(R.string.music_tab_activity_online_latest);
            } else if (type == 1) {
                titleView.setText(R.string.music_tab_activity_online_popular);
            } else if (type == 3) {
                titleView.setText(getGenreTitle());
            }
        }
    }

    /**
     * Looks up the genre entry in the rank group cache by the global tab index and returns its
     * name.
     */
    private String getGenreTitle() {
        int index = MusicGlobals.getTabIndex();
        MusicOnLineListInfo onLineListInfo = (MusicOnLineListInfo) OnlineMusicListCache.getInstance().getRankGroupMap().get(index);
        return onLineListInfo.getName();
    }

    /**
     * 设置加载视图显示状态
     */
    public void setLoadingVisible(boolean visable) {
        // Clears any running animation before toggling, so hiding stops the spinner and showing
        // restarts it through LoadingAnimator.
        loadingView.clearAnimation();
        loadingView.setVisible(visable);
        if (visable) {
            LoadingAnimator.start(loadingView, null);
        }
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
        // Posted through AsyncThreads to the main thread so the icon change runs there; each
        // progress tick sets the pause icon.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                updatePlayState();
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.music_common_pause_selector));
            }
        });

    }

    @Override
    public void onPlayStopped() {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.music_common_play_selector));
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The enabled flag drives the loading spinner.
        setLoadingVisible(enabled);
    }

    @Override
    public void onPlayFinished() {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.music_common_pause_selector));
    }

    /**
     * 组件释放
     */
    @Override
    public void cleanup() {
        super.cleanup();
        // Pairs with the constructor's addVisualizerListener.
        MusicGlobals.getSecondaryHelper().removeVisualizerListener(this);
    }

    /**
     * 注册显示播放视图的广播接收器
     *
     * @param priority 广播优先级
     */
    private void registerPlayViewReceiver(int priority) {
        // Each registration creates a new receiver instance, held in playViewReceiver.
        playViewReceiver = new PlayViewReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GLMusicBottomPlayContainer.ACTION_SHOW_PLAY_VIEW);
        intentFilter.setPriority(priority);
        mContext.registerReceiver(playViewReceiver, intentFilter);
    }

    /**
     * 解除显示播放视图的广播接收器
     */
    private void unregisterPlayViewReceiver() {
        if (playViewReceiver != null) {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered; the exception is caught, and the field then keeps its value.
                mContext.unregisterReceiver(playViewReceiver);
                playViewReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示播放视图的广播接收器
     */
    class PlayViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.logDebug("Receive show play view");
            if (TextUtils.equals(intent.getAction(), GLMusicBottomPlayContainer.ACTION_SHOW_PLAY_VIEW)) {
                // Aborting stops lower-priority receivers from handling the same ordered
                // broadcast; the bottom bar then opens its play view.
                abortBroadcast();//拦截广播
                bottomPlayContainer.showPlayView();
            }
        }
    }
}
