/*
 * Hosts the app's GL-rendered main screen and routes everything that reaches it through the shell
 * controller, which gets every lifecycle, key, configuration and saved-state callback after the
 * activity's own handling. onCreate sets up in a fixed order: it registers with EventBus and
 * MusicGlobals, picks a first-run theme, builds the GL surface and its overlays, and restores
 * controller state. It then handles the launch intent, the enter-app ad, the auto song-fix service
 * and the daily language check. Preference flags written in onStop and read in onStart track
 * foreground/background use, a usage timer and the launcher ad. A static dialog shared across
 * instances pauses online playback when the network drops.
 */
package com.evrotia.go.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.go.gl.Timer;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.go.music.abtest.ABTestManager;
import com.evrotia.go.music.abtest.TestUser;
import com.evrotia.go.music.ad.AdDialogHelper;
import com.evrotia.go.music.ad.FbAdController;
import com.evrotia.go.music.ad.LauncherAdManager;
import com.evrotia.go.music.ad.haveatry.TrialAdManager;
import com.evrotia.go.music.activity.BaseGLActivity;
import com.evrotia.go.music.activity.LauncherAdActivity;
import com.evrotia.go.music.activity.ScanMusicActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.dialog.EnterAppAdDialog;
import com.evrotia.go.music.dialog.SongFixDialog;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicIdHolder;
import com.evrotia.go.music.l.RateManager;
import com.evrotia.go.music.language.LanguageLoadCallback;
import com.evrotia.go.music.language.languageUtils.LanguageBean;
import com.evrotia.go.music.language.languageUtils.LanguageStateSyncer;
import com.evrotia.go.music.mainmusic.view.GLMusicMainContainer;
import com.evrotia.go.music.onlinemusic.connectutil.NetworkStateListener;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.service.SongFixService;
import com.evrotia.go.music.settings.RuntimeFlags;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.DialogUtils;
import com.evrotia.go.music.utils.MeizuWindowHelper;
import com.evrotia.go.music.utils.MusicInfoFinder;
import com.evrotia.go.music.utils.ToastUtils;
import com.evrotia.go.music.view.GLSongFixSuccView;
import com.evrotia.go.music.widget.NotificationUtil;
import com.evrotia.go.music.widget.WidgetState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.velririo.multi.enter.PNativeAd;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements NetworkStateCallback so that NetworkStateListener, registered in onCreate and
 * unregistered in onDestroy, calls onNetworkStateChanged and cancelToasts here.
 */
public class GOMusicMainActivity extends BaseGLActivity implements NetworkStateListener.NetworkStateCallback {
    /**
     * Current GL surface. reCreateSurfaceView replaces it with the base class's new surface and
     * rebinds glController to it.
     */
    private GLContentView glContentView;
    /**
     * Created in initGlViews, so restoreGlState and every lifecycle forward after it find it set.
     * The key handlers call it without a null check.
     */
    private MusicShellFrame glController;
    /**
     * Plain Android view group that the GL surface draws over, attached through
     * setOverlayedViewGroup.
     */
    private FrameLayout overlayFrame;
    /**
     * Full-screen frame added with addContentView, so it sits above the GL surface in the window.
     */
    private FrameLayout contentOverlay;

    /**
     * Set in onStop and cleared in onStart and onResume. showWifiDisconnectedDialog reads it
     * through isStopped() to avoid showing a dialog on a stopped activity.
     */
    private boolean stopped;
    /**
     * Together with stopped, decides isInForeground(): true only after onResume and before the
     * next onPause or onStop.
     */
    private boolean paused;
    /**
     * Remembered so the full-screen state can be reapplied when focus returns and when the status
     * bar height first arrives.
     */
    private boolean fullScreen;
    /**
     * Makes onGetStatusBarStaticHeight reapply full screen only on its first call.
     */
    private boolean statusBarHeightHandled;
    /**
     * Starts at 0, which matches no portrait or landscape constant, so the first configuration
     * change with a real orientation counts as a change.
     */
    private int lastOrientation;
    /**
     * Static, so it outlives this instance. Once the user taps the confirm button of the network
     * dialog, later network losses no longer pause online playback.
     */
    public static boolean wifiDialogConfirmed = false;//确保只允许显示一张dialog
    /**
     * Marks that this instance paused playback for a network loss. Only then does a reconnect
     * resume playback.
     */
    private boolean wifiDialogShown = false;

    /**
     * Shared by every instance and by the static showWifiDisconnectedDialog. It is built once and
     * then reshown, and set back to null when building throws.
     */
    private static Dialog wifiDisconnectedDialog = null;

    /**
     * Created on demand when an intent carries the song_fix_dialog extra, then reused by
     * onNewIntent.
     */
    private SongFixDialog songFixDialog;
    /**
     * Built in onCreate before the first showEnterAd call, which returns early while it is null or
     * already showing.
     */
    private EnterAppAdDialog adDialog;
    /**
     * Registered in onCreate for the enter_ad_moudle_id_action broadcast and unregistered in
     * onDestroy. Each broadcast reruns showEnterAd, which does nothing until a module id is
     * stored.
     */
    private BroadcastReceiver enterAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showEnterAd();

        }
    };

    /**
     * Every ad display path checks this dialog first and does not show an ad while it is showing.
     */
    private Dialog pendingAdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onSongFixSuccEvent to receive events. Paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Later code reads this instance back through MusicGlobals.getMainActivity(): the language
        // dialogs, the widget scan entry and the network dialog. onDestroy clears it only if it
        // still points here.
        MusicGlobals.setMainActivity(this);
        RuntimeFlags.isTestMode = true;
        //主动触发AB test
        if (ABTestManager.getInstance().isVariantUnset()) {
            // Loading the variant here, before the theme check below, lets getVariant() decide the
            // default theme on a first launch.
            ABTestManager.getInstance().loadVariant();
        }
        // Both module-entry flags are set to true on every creation, not only the first.
        MusicPreferences.getDefault().putBoolean("key_is_enter_online_module", true).apply();
        MusicPreferences.getDefault().putBoolean("key_is_enter_news_module", true).apply();

        // A theme is chosen only when none is saved yet. The USER_AAA1 variant gets the theme at
        // index 7 and everyone else gets index 0, so the theme list must hold at least eight
        // entries.
        if (ThemeManager.getCurrentTheme(this) == null) {
            if (ABTestManager.getInstance().getVariant().equals(TestUser.USER_AAA1.getValue())) {
                ThemeManager.setCurrentTheme(this, ThemeManager.getThemes(GOMusicMainActivity.this).get(7));
            } else {
                ThemeManager.setCurrentTheme(this, ThemeManager.getThemes(GOMusicMainActivity.this).get(0));
            }
        }

        // Must come before restoreGlState, because it creates glController. restoreGlState skips
        // silently while that is null.
        initGlViews();

        restoreGlState(savedInstanceState);

        MeizuWindowHelper.applyMeizuStatusBar(getWindow());

        // Has to exist before showEnterAd below; otherwise the first enter-app ad attempt returns
        // without loading anything.
        adDialog = new EnterAppAdDialog(GOMusicMainActivity.this);

        NetworkStateListener.register(this);

        // Counts creations of this activity. For example, a stored 4 becomes 5, and a missing key
        // reads as 0 and becomes 1.
        long value = MusicPreferences.getDefault().getLong("key_enter_app_count", 0);
        MusicPreferences.getDefault().putLong("key_enter_app_count", value + 1).apply();

        // onResume calls playMusicFromIntent again with the same intent, so a launch intent
        // carrying a data Uri also goes through that path there.
        handleLaunchIntent();
        TrialAdManager.getInstance().prepare();

        MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "ent_main", 1, null, null, null, null, null);
        registerReceiver(enterAdReceiver, new IntentFilter("enter_ad_moudle_id_action"));

        // The show count is raised before showEnterAd runs, so the ad controller sees this launch
        // already counted.
        FbAdController.incrementCurrentShowCount();
        showEnterAd();
        showPerfectSupportToast();
        // Auto-fix runs only when all four hold: the setting is on (it defaults to on), the
        // library is loaded, it has at least one song, and the song-fix dialog has never been
        // shown. The service is started 3000 ms later with type 1 through the application context.
        if (MusicPreferences.getDefault().getBoolean("is_auto_fix_open", true) && MusicDataManager
                .getInstance().isLoaded() && MusicDataManager.getInstance().getAllSongs().size() > 0 && !MusicPreferences.getDefault()
                .getBoolean("key_is_shown_song_fix_dialog", false)) {
            //若设置中歌曲修复选项打开，则延迟3s后开启自动修复
            AsyncThreads.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MusicGlobals.getAppContext(), SongFixService.class);
                    intent.putExtra("SONGFIX_TYPE", 1);
                    MusicGlobals.getAppContext().startService(intent);
                }
            }, 3000);
        }
        // A launch intent with song_fix_dialog=true opens the dialog right away. onNewIntent does
        // the same for an instance that is already running.
        if (getIntent().getBooleanExtra("song_fix_dialog", false)) {
            songFixDialog = new SongFixDialog(GOMusicMainActivity.this);
            songFixDialog.show();
        }

        AdDialogHelper.loadMainMenuAd();

        checkLanguageUpdate();
    }

    /**
     * 检查语言更新，每天检测一次
     */
    private void checkLanguageUpdate() {
        // A stored 0 means never checked. The timestamp is written only after a successful
        // request, so a failed request is retried on the next launch of the same day.
        long cDate = MusicPreferences.getDefault().getLong("user_language_last_check_time", 0);
        if (cDate == 0 || !AppUtils.isSameDay(System.currentTimeMillis(), cDate)) {
            //每天检测一次语言更新
            MusicGlobals.getLanguageManager().requestPackageList(new LanguageLoadCallback<Void, Boolean>() {
                @Override
                public void onResult(Void event, Boolean result) {
                    // Only a successful package-list request leads to a language check and a new
                    // timestamp.
                    if (result) {
                        //更新成功
                        //对比系统语言和当前语言
                        if (!MusicPreferences.getDefault().getBoolean("user_language_init", false)) {
                            checkSystemLanguage();
                        } else {
                            //对比语言状态
                            LanguageStateSyncer languageStateSyncer = new LanguageStateSyncer(MusicGlobals.getAppContext());
                            // Brings stored language states in line with the freshly loaded
                            // package list.
                            languageStateSyncer.syncLanguageStates(MusicGlobals.getLanguageManager().getLanguages());
                        }
                        //更新检测时间
                        MusicPreferences.getDefault().putLong("user_language_last_check_time", System.currentTimeMillis()).apply();
                    }
                }
            });
        }
    }

    private void checkSystemLanguage() {
        // Shows the tip only if installation succeeded and a main activity is registered and not
        // finishing, so no dialog is attached to a dead window.
        MusicGlobals.getLanguageManager().ensureLanguageInstalled(new LanguageLoadCallback<Void, Boolean>() {
            @Override
            public void onResult(Void event, Boolean result) {
                if (result && MusicGlobals.getMainActivity() != null && !MusicGlobals.getMainActivity().isFinishing()) {
                    //弹出提示
                    showLanguageTipDialog();
                }
            }
        });
    }

    private void showLanguageTipDialog() {
        // Posted to the main thread because callers include language-loading callbacks, and the
        // dialog must be built on the UI thread.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                String language = MusicGlobals.getLanguageManager().getSystemLanguage();
                // With no bean for the system language, no dialog appears and no statistic is
                // reported.
                LanguageBean languageBean = MusicGlobals.getLanguageManager().getLanguageBean(language);
                if (languageBean != null) {
                    MusicStatistics.reportEvent("lang_module_f000_out");
                    // The title and the message each insert the language's display name into their
                    // format string.
                    DialogUtils.showAlertDialog(MusicGlobals.getMainActivity(),
                            String.format(MusicGlobals.getAppContext().getResources().getString(R.string.language_tip_title), languageBean.getDisplayName()),
                            String.format(MusicGlobals.getAppContext().getResources().getString(R.string.language_tip_content), languageBean.getDisplayName()),
                            MusicGlobals.getAppContext().getResources().getString(R.string.language_tip_change_on),
                            MusicGlobals.getAppContext().getResources().getString(R.string.music_alarm_dialog_cancel),
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void onConfirm(View confirmView) {
                                    // Confirming switches the app to the system language and sets
                                    // user_language_init, so checkLanguageUpdate stops offering
                                    // the switch.
                                    MusicStatistics.reportEvent("lang_module_f000_bu");
                                    MusicPreferences.getDefault().putBoolean("user_language_init", true).apply();
                                    MusicGlobals.getLanguageManager().setLanguage(MusicGlobals.getLanguageManager().getSystemLanguage());
                                }

                                @Override
                                public void onCancel(View cancelView) {
                                    // Cancelling also sets user_language_init, so the daily check
                                    // no longer prompts. The onResume check can still prompt after
                                    // a later system language change.
                                    MusicPreferences.getDefault().putBoolean("user_language_init", true).apply();
                                }
                            });

                }

            }
        });


    }

    /**
     * 显示当前机型的完美支持提示
     */
    private void showPerfectSupportToast() {
        // A one-time toast. The flag is written before the toast is posted, so leaving within the
        // 1000 ms delay still uses up the single showing.
        boolean isShowToast = MusicPreferences.getDefault().getBoolean("key_is_show_perfect_toast", false);
        if (DeviceSupportUtil.isPerfectSupported() && !isShowToast) {
            MusicPreferences.getDefault().putBoolean("key_is_show_perfect_toast", true).apply();
            AsyncThreads.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the toast when the model string is empty or only whitespace, which
                    // would leave a blank name in the message.
                    if (!TextUtils.isEmpty(Build.MODEL) && !TextUtils.isEmpty(Build.MODEL.trim())) {
                        // Shown for 5000 ms, centred, with the device model inserted into the
                        // prefect_support string.
                        ToastUtils.showToastWithDuration(String.format(getResources().getString(R.string.prefect_support), Build.MODEL), 5000, Gravity.CENTER);
                    }
                }
            }, 1000);
        }
    }

    public void showEnterAd() {
        // -1 is the default for a missing preference and means no enter-app ad module is set, so
        // nothing is loaded.
        final int abIdModuleId = MusicPreferences.getDefault().getInt("enter_app_ab_ad_module_id", -1);
        if (abIdModuleId == -1) {
            return;
        }
        // No new load starts while the pending dialog or the ad dialog is already on screen.
        if (pendingAdDialog != null && pendingAdDialog.isShowing()) {
            return;
        }
        if (adDialog == null || adDialog.isShowing()) {
            return;
        }

        AppLogger.logDebug("");

        // A new controller for each attempt, keyed by the stored module id. Results arrive through
        // the callback below.
        FbAdController mController = new FbAdController(abIdModuleId);
        mController.checkAndLoad(new FbAdController.AdCallback() {
            @Override
            public void onInfoLoaded(AdModuleInfoBean moduleInfoBean) {

                AppLogger.logDebug("");
                //如果这个时候dialog正在展示,则不进行处理
                if (adDialog == null || !adDialog.isShowing()) {
                    showAdFromModule(moduleInfoBean);
                }

            }

            @Override
            public void onClicked2() {
                // A click reported by the controller closes the ad dialog if it is open.
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }
            }

            @Override
            public void onNativeLoaded(PNativeAd pNativeAd) {

                if (adDialog == null || !adDialog.isShowing()) {
                    adDialog.showNtraceAd(pNativeAd);
                }
            }
        });
    }

    /**
     * 处理从其他地方过来的Intent
     */
    private void handleLaunchIntent() {
        // Three routes. The download action opens the drawer and returns without playing. The
        // widget action handles its bundle and then falls through. Any other intent goes straight
        // to playMusicFromIntent.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getAction() != null) {
                if (TextUtils.equals(intent.getAction(), "com.evrotia.intent.action.download")) {
                    // Builds or fetches the main view. The drawer and scroll-space steps apply
                    // only if it is a GLMusicMainContainer.
                    GLView glView = MusicGlobals.getCallback().createView(R.id.music_id_main, false);
                    if (glView instanceof GLMusicMainContainer) {
                        GLMusicMainContainer main = (GLMusicMainContainer) glView;
                        main.showDrawer();
                        if (MusicGlobals.getScrollSpace() != null) {
                            // Moves the scroll space to screen index 2 when it exists.
                            MusicGlobals.getScrollSpace().setCurrentScreen(2);
                            return;
                        }
                    }
                    // Every path of the download action ends here or at the return above, so
                    // playMusicFromIntent never runs for it.
                    return;
                } else if (TextUtils.equals(intent.getAction(), WidgetState.ACTION_WIDGET_START)) {
                    if (intent.getExtras() != null) {
                        handleWidgetBundle(intent.getExtras());
                    }
                }
            }

            playMusicFromIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.infoLog("INFO", "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleLaunchIntent, and the
        // playMusicFromIntent(getIntent()) call in onResume, act on the new intent and not the
        // original one.
        setIntent(intent);
        handleLaunchIntent();
        if (intent.getBooleanExtra("song_fix_dialog", false)) {
            // Reuses an existing dialog and shows it only if it is not already visible, so
            // repeated intents never stack two song-fix dialogs.
            if (songFixDialog == null) {
                songFixDialog = new SongFixDialog(GOMusicMainActivity.this);
            }
            if (!songFixDialog.isShowing()) {
                songFixDialog.show();
            }
        }
    }

    private void initGlViews() {
        GLCanvas.setDefaultFov(60f);

        // Turns off the GL timer's automatic update for the key hashCode() of this activity.
        Timer.setAutoUpdate(hashCode(), false);
        GLContentView.sEnableAutoCleanUp = true;
        GLContentView.resetFrameTimeStamp();
        // The static view is created before the content view below is constructed.
        GLContentView.createStaticView(this);

        // The anonymous subclass only forwards onSizeChanged to the superclass and adds nothing to
        // it.
        glContentView = new GLContentView(getApplicationContext(), false) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
            }
        };

        overlayFrame = new FrameLayout(getApplicationContext());
        glContentView.setOverlayedViewGroup(overlayFrame);
        // Makes this surface the activity's GL surface. reCreateSurfaceView later gets its
        // replacement through getSurfaceView().
        this.setSurfaceView(glContentView, true);

        // The controller wraps the content view. Every lifecycle, key and configuration forward in
        // this class goes to it.
        glController = new MusicShellFrame(getApplicationContext(), glContentView);

        contentOverlay = new FrameLayout(getApplicationContext());
        addContentView(contentOverlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // When bar colours are supported, the window draws its own status and navigation bar
        // backgrounds. Otherwise, on devices with translucent bars, both bars are made translucent
        // and the views are laid out underneath them.
        if (com.evrotia.go.music.utils.AppConfig.barColorSupported) {
            ScreenMetrics.setDrawsStatusBar(getWindow(), true);
            ScreenMetrics.setDrawsNavigationBar(getWindow(), true);
        } else if (com.evrotia.go.music.utils.AppConfig.translucentBarSupported) {
            ScreenMetrics.setTranslucentStatus(getWindow(), true);
            // For example, with a navigation bar the flag becomes LAYOUT_FULLSCREEN (0x400) |
            // LAYOUT_HIDE_NAVIGATION (0x200) = 0x600. Without one it stays 0x400.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (com.evrotia.go.music.utils.AppConfig.hasNavigationBar()) {
                ScreenMetrics.setTranslucentNavigation(getWindow(), true);
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            // The same flag goes to all three views, so the GL surface and both overlays lay out
            // under the same bars.
            MusicBaseComponent.setSystemUiFlags(glContentView, flag);
            MusicBaseComponent.setSystemUiFlags(overlayFrame, flag);
            MusicBaseComponent.setSystemUiFlags(contentOverlay, flag);
        }
    }

    /**
     * 处理widget发送过来的Intent
     */
    private void handleWidgetBundle(Bundle mBundle) {
        if (mBundle == null) {
            DebugLog.infoLog("INFO", "mBundle=null");
            return;
        }

        // Bundle.getInt returns 0 when the key is absent. Only an explicit -1 skips building the
        // default view and sub view.
        int mWidgetStartViewId = mBundle.getInt(WidgetState.KEY_START_VIEW_ID);
        DebugLog.infoLog("INFO", "mWidgetStartViewId=" + mWidgetStartViewId);
        if (mWidgetStartViewId != -1) {
            // For any id other than -1, the default view is built first and the requested sub view
            // on top of it, before the switch below adds per-id work.
            MusicGlobals.getCallback().createDefaultView(false);
            MusicGlobals.getCallback().createSubView(mWidgetStartViewId, false);
        }
        DebugLog.infoLog("INFO", "获取intent:" + mWidgetStartViewId);
        // Each known id reports its own statistic. Some also open a view or start an activity, and
        // ids not listed here do nothing more.
        switch (mWidgetStartViewId) {
            case R.id.music_id_search: {
                MusicStatistics.reportEvent("wi_player_cli", "6", "2");
                MusicGlobals.getCallback().createView(R.id.music_id_search, false);
                break;
            }

            case R.id.music_id_main: {
                MusicStatistics.reportEvent("wi_player_cli", "7", "2");
                break;
            }

            case R.id.music_id_drawer_equalizer: {
                MusicStatistics.reportEvent("wi_player_cli", "5", "2");
                MusicGlobals.getCallback().createView(R.id.music_id_drawer_equalizer, false);
                DebugLog.infoLog("INFO", "显示均衡播放器");
                break;
            }
            case R.id.music_id_recently_played_layout: {
                MusicStatistics.reportEvent("wi_player_cli", "4", "2");
                DebugLog.infoLog("INFO", "最近播放");
                // The recently played view opens only when there is at least one recent song.
                // Otherwise only the statistic is reported.
                if (MusicDataManager.getInstance().getRecentSongs().size() > 0) {
                    DebugLog.infoLog("INFO", "show最近播放");
                    MusicGlobals.getCallback().createView(R.id.music_id_recently_played_layout, false);
                }
                DebugLog.infoLog("INFO", "----------------------------------- 3-1");
                break;
            }
            case R.id.music_id_recently_added_layout: {
                MusicStatistics.reportEvent("new_noti_a000");
                // Clears the added-music count, then opens the view only if getRecentPlayList() is
                // non-empty.
                NotificationUtil.claerAddMusicCount();
                if (MusicDataManager.getInstance().getRecentPlayList().size() > 0) {
                    MusicGlobals.getCallback().createView(R.id.music_id_recently_added_layout, false);
                }
                break;
            }
            // Literal ids 1 and 2 do not open any view. They only record notification statistics.
            case 1: {
                MusicStatistics.reportEvent("new_noti_ne_a000");
                break;
            }
            case 2: {
                if (mBundle.containsKey("extra_data")) {
                    // The boolean extra_data maps to the statistic value "1" for true and "2" for
                    // false. Without the key, nothing is reported.
                    MusicStatistics.reportEvent("noti_cli", null, mBundle.getBoolean("extra_data") ? "1" : "2");
                }
                break;
            }
            case R.id.music_id_scan_music_result: {
                Intent intent = new Intent(MusicGlobals.getMainActivity(), ScanMusicActivity.class);
                // Starts the scan result screen with entrance -1 through the registered main
                // activity.
                intent.putExtra("entrance", -1);
                MusicGlobals.getMainActivity().startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void reCreateSurfaceView() {
        // The old surface is kept only to find its parent, because the base class swaps in a new
        // surface.
        GLContentView prev = glContentView;

        super.reCreateSurfaceView(false);

        glContentView = getSurfaceView();
        // The controller must be pointed at the new surface before the view swap, or it would keep
        // driving the detached one.
        glController.setContentView(glContentView);

        ViewGroup parent = (ViewGroup) prev.getParent();
        parent.removeViewInLayout(prev);
        // Inserted at index 0 so the new surface sits below any overlays already in the same
        // parent.
        parent.addView(glContentView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onGetStatusBarStaticHeight(int height) {
        // The first time the static status bar height is known, the stored full-screen setting is
        // applied again so the layout accounts for that height.
        if (!statusBarHeightHandled) {
            setFullScreen(fullScreen);
        }
        statusBarHeightHandled = true;
    }

    @Override
    public void setFullScreen(boolean full) {
        // Stored before delegating, so onWindowFocusChanged and onGetStatusBarStaticHeight can
        // reapply the same value.
        fullScreen = full;
        super.setFullScreen(full);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Full screen is reapplied whenever focus returns, for example after a dialog closes,
            // while full screen is on.
            if (fullScreen) {
                setFullScreen(true);
            }
        }
    }

    private void restoreGlState(Bundle savedInstanceState) {
        if (glController != null) {
            // Restores the controller from the same bundle that saveGlState filled in
            // onSaveInstanceState.
            glController.onCreate(savedInstanceState);
        }
    }

    private void saveGlState(Bundle outState) {
        if (glController != null) {
            glController.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        Log.i("INFO", "GOMusicMainActivity...onResume()");
        DebugLog.debugLog("dev_ui", "activity onResume()");
        // Both flags are cleared before super.onResume(), so isInForeground() already returns true
        // during the rest of resume.
        paused = false;
        stopped = false;
        super.onResume();
        // An empty stored value means first run, so the current system language is recorded and
        // nothing is shown.
        String lastLanguage = MusicPreferences.getDefault().getString("last_set_system_language", "");
        if (TextUtils.isEmpty(lastLanguage)) {
            //记录当前系统语言
            MusicPreferences.getDefault().putString("last_set_system_language", MusicGlobals.getLanguageManager().getSystemLanguage()).apply();
        } else {
            //对比上次系统语言，和当前系统语言
            if (!TextUtils.equals(lastLanguage, MusicGlobals.getLanguageManager().getSystemLanguage())) {
                //如果与上次语言不一致
                if (!TextUtils.equals(MusicGlobals.getLanguageManager().getSystemLanguage(), MusicGlobals.getLanguageManager().getCurrentLanguage())) {
                    //且系统语言不是当前语言,提示用户
                    showLanguageTipDialog();
                    // The stored language is updated only when a prompt was shown. If the system
                    // language changed but already matches the app language, the old value stays,
                    // and later resumes see the same match and show no prompt.
                    MusicPreferences.getDefault().putString("last_set_system_language", MusicGlobals.getLanguageManager().getSystemLanguage()).apply();
                }
            }
        }
        if (glController != null) {
            // The controller resumes only after the activity and the language check have.
            glController.onResume();
        }
        // Runs on every resume with the current intent, so an intent that still carries a data Uri
        // is played again on each resume.
        playMusicFromIntent(getIntent());
    }

    /**
     * 使用第三方应用打开MP3文件
     */
    private void playMusicFromIntent(Intent intent) {
        if (intent != null) {
            Log.i("info", "playMusicByFileAction" + intent.getAction());
            // Only intents with a data Uri are played. The file lookup runs on a background thread
            // through AsyncThreads.
            Uri uri = intent.getData();
            if (uri != null) {
                //有数据,播放数据中的音乐
                AppLogger.logDebug("");
                AsyncThreads.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The Uri's path is matched to a known music file. If no match is found,
                        // nothing is played.
                        MusicFileInfo info = MusicInfoFinder.findMusicFile(GOMusicMainActivity.this, uri.getPath());
                        if (info != null) {
                            List<MusicFileInfo> fileInfos = MusicDataManager.getInstance().getPlayQueue();
                            if (fileInfos != null) {
                                // The queue list returned by getPlayQueue() is changed in place,
                                // so the file is removed from that same list if it is there.
                                if (fileInfos.contains(info)) {
                                    //如果在播放队列已经包含该条音乐,则移除该音乐
                                    AppLogger.logDebug(" playing list contains current info");
                                    fileInfos.remove(info);
                                }
                            }
                            //添加当前待播放的音乐到队列
                            MusicDataManager.getInstance().removeSongFromLists(info);
                            // After removeSongFromLists, playback starts at queue index 0 with
                            // source code 6.
                            MusicGlobals.getSecondaryHelper().onMusicPlay(0, 6);
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        if (glController != null) {
            // The controller is paused after the activity and after paused is set, so
            // isInForeground() already reads false.
            glController.onPause();
        }
    }

    @Override
    protected void onStop() {
        DebugLog.infoLog("INFO", "-----onStop() ----------");
        stopped = true;
        super.onStop();
        if (glController != null) {
            glController.onStop();
        }
        // Runs only when the whole app, not just this activity, has left the foreground.
        if (!BaseActivity.isAppForeground(getApplicationContext())) {
            // Without playback, the app counts as no longer in use, so the next onStart reports
            // p001 again.
            if (!MusicGlobals.getSecondaryHelper().isPlaying()) {//若音乐未播放
                MusicPreferences.getDefault().putBoolean("key_is_app_in_use", false).apply();
                DebugLog.debugLog("dev_main", "没有使用App");
                if (WidgetState.isTiming) {
                    // Logs the usage time in seconds. For example, a start 90000 ms earlier logs
                    // 90. The timer is then reset.
                    DebugLog.debugLog("dev_main", "endTime:" + (System.currentTimeMillis() - WidgetState.useStartTime) / 1000);
                    WidgetState.useStartTime = 0;
                    WidgetState.isTiming = false;
                }

            }
            //标记app处于后台
            MusicPreferences.getDefault().putBoolean("key_is_app_in_background", true).apply();
            // Loads the launcher ad in the background, so onStart can show it from
            // LauncherAdActivity.cachedAd when the app comes back.
            LauncherAdActivity.loadAd();
            DebugLog.debugLog("dev_main", "app运行在后台");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //若是App已安装并打开，则第一次在onStart()中打点
        if (!MusicPreferences.getDefault().getBoolean("key_is_app_in_use", false)) {
            MusicPreferences.getDefault().putBoolean("key_is_app_in_use", true).apply();
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "p001",
                    1, null, null, null, null, null);
        }

        // A one-time statistic per install, because the flag is never cleared here.
        if (!MusicPreferences.getDefault().getBoolean("key_parbat_setup", false)) {
            //第一次在onStart()中打点
            MusicPreferences.getDefault().putBoolean("key_parbat_setup", true).apply();
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null, "par_f000",
                    1, null, null, null, null, null);
        }

        // True only after onStop marked the app as backgrounded. It is cleared at once, so this
        // block runs once per return to the foreground.
        if (MusicPreferences.getDefault().getBoolean("key_is_app_in_background", false)) {
            //标记app处于前台
            MusicPreferences.getDefault().putBoolean("key_is_app_in_background", false).apply();
            // The launcher ad screen starts only if the manager allows it and onStop's preload has
            // left a cached ad.
            if (LauncherAdManager.getInstance().canShowAd(false) && LauncherAdActivity.cachedAd != null) {
                //若能够展示广告,则拉起启动广告页面
                Intent intent = new Intent(GOMusicMainActivity.this, LauncherAdActivity.class);
                startActivity(intent);
            }
            // Restarts the usage timer that onStop stopped, unless it is still running.
            if (!WidgetState.isTiming) {
                WidgetState.useStartTime = System.currentTimeMillis();
                WidgetState.isTiming = true;
            }
            DebugLog.debugLog("dev_main", "app 正在前台运行");
        }
        DebugLog.infoLog("INFO", "-----onStart() ----------");
        stopped = false;
        if (glController != null) {
            glController.onStart();
        }

        // 最近播放数量达到10时展示评分页面
        int playCount = MusicPreferences.getDefault().getInt("recently_played", 0);
        // showRateDialog is called on every start once the stored recently_played count reaches
        // 10. For example, 9 skips it and 10 calls it.
        if (playCount >= 10) {
            RateManager.getInstance().showRateDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.logDebug("");
        if (glController != null) {
            glController.onStop();
        }
    }

    @Subscribe
    public void onSongFixSuccEvent(MusicIdHolder plhId) {
        DebugLog.debugLog("dev_main", "onSongFixSuccEvent......");
        GLSongFixSuccView glSongFixSuccView = (GLSongFixSuccView) GLLayoutInflater.from(GOMusicMainActivity.this).inflate(R.layout.dialog_song_fix_succ, null);
        // Inflates the song-fix result view and shows the value carried by the event.
        glSongFixSuccView.showResult(plhId.getValue());
    }

    @Override
    protected void onDestroy() {
        DebugLog.infoLog("INFO", "mainmusicActivity------------onDestroy");
        // Undoes the registrations made in onCreate: EventBus, the network listener and the
        // enter-ad receiver.
        EventBus.getDefault().unregister(this);
        RuntimeFlags.isTestMode = false;
        NetworkStateListener.unregister(this);
        unregisterReceiver(enterAdReceiver);
        if (MusicGlobals.getTertiaryHelper() != null) {
            // Pauses the tertiary helper when one exists.
            MusicGlobals.getTertiaryHelper().pause();
        }

        //Clean app out
        if (glContentView != null) {
            ((ViewGroup) glContentView.getParent()).removeAllViewsInLayout();
        }

        // Controller teardown, release and unregistering happen only if this instance is still the
        // registered main activity. A newer instance may already have registered itself.
        if (MusicGlobals.getMainActivity() == this) {
            // Only the instance still registered in MusicGlobals shuts down its controller and
            // clears the registration.
            glController.onDestroy();
            releaseResources();
            MusicGlobals.setMainActivity(null);
        }
        super.onDestroy();
    }

    private void releaseResources() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When newConfig is null, everything is skipped, including super.onConfigurationChanged.
        if (newConfig != null) {
            super.onConfigurationChanged(newConfig);
            boolean orientationChanged = lastOrientation != newConfig.orientation;
            if (orientationChanged) {
                lastOrientation = newConfig.orientation;
                if (glContentView != null) {
                    // The surface is told only about real orientation changes, with true for
                    // portrait.
                    glContentView.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
                }
            }

            // Applies the same bar settings as initGlViews again, without setting the system UI
            // layout flags a second time.
            if (com.evrotia.go.music.utils.AppConfig.barColorSupported) {
                ScreenMetrics.setDrawsStatusBar(getWindow(), true);
                ScreenMetrics.setDrawsNavigationBar(getWindow(), true);
            } else if (com.evrotia.go.music.utils.AppConfig.translucentBarSupported) {
                ScreenMetrics.setTranslucentStatus(getWindow(), true);
                if (com.evrotia.go.music.utils.AppConfig.hasNavigationBar()) {
                    ScreenMetrics.setTranslucentNavigation(getWindow(), true);
                }
            }

            if (glController != null) {
                // The controller sees the new configuration after the surface and the window bars
                // are updated.
                glController.onConfigurationChanged(newConfig);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller writes into the same bundle after the framework's own state, and
        // restoreGlState reads it back in onCreate.
        super.onSaveInstanceState(outState);
        saveGlState(outState);

    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isInForeground() {
        // False after onPause or onStop, and true again only after onResume clears both flags.
        return !stopped && !paused;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller handles the key first. The activity's default handling runs only if the
        // controller returns false.
        boolean ret = glController.onKeyDown(keyCode, event);
        return ret ? ret : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu key-ups are always consumed and never reach the controller, while menu key-downs
        // still go to it through onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            boolean ret = glController.onKeyUp(keyCode, event);
            return ret ? ret : super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses use the same rule: the controller first, the framework only if the
        // controller does not consume it.
        boolean ret = glController.onKeyLongPress(keyCode, event);
        return ret ? ret : super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Repeated key events use the same rule: the controller first, the framework only if the
        // controller does not consume it.
        boolean ret = glController.onKeyMultiple(keyCode, repeatCount, event);
        return ret ? ret : super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public void showAdFromModule(final AdModuleInfoBean adModuleInfoBean) {
        System.out.println("onAdInfoFinish");
        // An SDK ad, when present, takes priority over the plain ad list. In both cases only the
        // first entry is used.
        final List<AdInfoBean> adInfoBeanList = adModuleInfoBean.getAdInfoList();
        final SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
        if (sdkAdSourceAdInfoBean != null) {//若返回SDK广告
            DebugLog.debugLog("dev_main", "get FB AD");
            List<SdkAdSourceAdWrapper> adSet = sdkAdSourceAdInfoBean.getAdViewList();
            if (adSet != null && !adSet.isEmpty()) {
                final SdkAdSourceAdWrapper sdkAdWrapper = adSet.get(0);
                Object adObj = sdkAdWrapper.getAdObject();
                DebugLog.debugLog("dev_main", adObj.getClass().getSimpleName());
                // The concrete ad object type picks the display path. Other object types show
                // nothing.
                if (adObj instanceof NativeAd) {
                    // 加载内容
                    final NativeAd nativeAd = (NativeAd) adObj;
                    // The cover image is downloaded first. If it fails or is cancelled, the dialog
                    // is not shown.
                    NativeAd.Image image = nativeAd.getAdCoverImage();
                    ImageLoader.getInstance().loadImage(image.getUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // 加载失败
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            // 加载完成

                            if (pendingAdDialog == null || !pendingAdDialog.isShowing()) {
                                // The show statistic is recorded once the image is ready, before
                                // the dialog is posted to the main thread.
                                AdSdkApi.sdkAdShowStatistic(getApplicationContext(), adModuleInfoBean.getSdkAdControlInfo(), sdkAdWrapper, "");
                                AsyncThreads.postToMain(new Runnable() {
                                    @Override
                                    public void run() {

                                        adDialog.showFacebookAd(loadedImage, nativeAd, new EnterAppAdDialog.AdActionListener() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }, new EnterAppAdDialog.AdActionListener() {
                                            @Override
                                            public void onAction() {
                                                // The second listener records the enter-app show
                                                // through FbAdController.
                                                FbAdController.recordEnterAppShow();
                                            }
                                        });


                                    }
                                });

                            }


                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                } else if (adObj instanceof NativeContentAd) {
                    // Content and app-install ads need no image download, so they are recorded and
                    // shown right away if the pending dialog is not on screen.
                    if (pendingAdDialog == null || !pendingAdDialog.isShowing()) {
                        DebugLog.debugLog("dev_main", "nativeContentAd");
                        final NativeContentAd nativeContentAd = (NativeContentAd) adObj;
                        AdSdkApi.sdkAdShowStatistic(getApplicationContext(),
                                adModuleInfoBean.getSdkAdControlInfo(), sdkAdWrapper, "");

                        adDialog.showAdmobContentAd(nativeContentAd);

                    }

                } else if (adObj instanceof NativeAppInstallAd) {
                    if (pendingAdDialog == null || !pendingAdDialog.isShowing()) {
                        DebugLog.debugLog("dev_main", "nativeAppInstallAd");
                        AdSdkApi.sdkAdShowStatistic(getApplicationContext(),
                                adModuleInfoBean.getSdkAdControlInfo(), sdkAdWrapper, "");
                        final NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) adObj;
                        adDialog.showAdmobInstallAd(nativeAppInstallAd);
                    }

                }
            }
        } else if (adInfoBeanList != null && !adInfoBeanList.isEmpty()) {
            // Fallback to the first plain ad: its banner image is loaded, then the dialog is shown
            // on the UI thread.
            final AdInfoBean adInfo = adInfoBeanList.get(0);
            ImageLoader.getInstance().loadImage(adInfo.getBanner(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingAdDialog == null || !pendingAdDialog.isShowing()) {

                                // The first listener reports a click. The second records the ad
                                // show and the enter-app show count.
                                adDialog.showAppLovinAd(loadedImage, adInfo, new EnterAppAdDialog.AdActionListener() {
                                    @Override
                                    public void onAction() {
                                        AdSdkApi.clickAdvertWithToast(getApplicationContext(), adInfo, null, "", false);
                                    }
                                }, new EnterAppAdDialog.AdActionListener() {
                                    @Override
                                    public void onAction() {
                                        AdSdkApi.showAdvert(getApplicationContext(), adInfo, null, "");
                                        FbAdController.recordEnterAppShow();
                                    }
                                });
                            }

                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * Pauses playback and asks the user when the network drops during an online track. Resumes
     * the current track once the network comes back.
     */
    @Override
    public void onNetworkStateChanged(boolean mConnectedNetwork) {
        // Reconnect branch: only when this instance paused for a loss and nothing is playing. It
        // dismisses the dialog, restarts the current queue index and clears the flag.
        if (mConnectedNetwork && wifiDialogShown && !MusicGlobals.getSecondaryHelper().isPlaying()) {
            //重新连上网络
            //隐藏dialog
            if (wifiDisconnectedDialog != null && wifiDisconnectedDialog.isShowing()) {
                wifiDisconnectedDialog.dismiss();
            }
            MusicGlobals.getSecondaryHelper().onMusicPlay(MusicGlobals.getSecondaryHelper().getPlayingIndex(), 6);
            wifiDialogShown = false;

        } else if (AppUtils.isUrl(MusicGlobals.getSecondaryHelper().getPlayingPath())
                && MusicGlobals.getSecondaryHelper().isPlaying() && !mConnectedNetwork
                && !wifiDialogConfirmed) {
            // Loss branch: online (URL) playback is paused only if the user has not confirmed
            // earlier. For example, a stream playing when the network drops is paused and the
            // dialog appears.
            MusicGlobals.getSecondaryHelper().pause();
            wifiDialogShown = true;
            if (wifiDisconnectedDialog == null) {
                // The static builder assigns the field itself. It returns null while the main
                // activity is stopped or finishing, so the next loss tries again.
                wifiDisconnectedDialog = showWifiDisconnectedDialog(GOMusicMainActivity.this);
            } else if (!wifiDisconnectedDialog.isShowing()) {
                wifiDisconnectedDialog.show();
            }
        }
    }

    @Override
    public void cancelToasts() {
        // Shows the network error toast through ToastUtils.
        ToastUtils.showNetworkErrorToast();
    }

    public static Dialog showWifiDisconnectedDialog(final Context context) {
        // Builds or shows the dialog only for a registered main activity that is neither stopped
        // nor finishing. Otherwise it returns null without touching the field.
        if (MusicGlobals.getMainActivity() != null
                && !MusicGlobals.getMainActivity().isStopped()
                && !MusicGlobals.getMainActivity().isFinishing()) {
            try {
                if (wifiDisconnectedDialog == null) {
                    wifiDisconnectedDialog = new AlertDialog.Builder(MusicGlobals.getMainActivity()).create();
                    // show() is called before setContentView, so the custom layout replaces the
                    // content that AlertDialog installs when first shown.
                    wifiDisconnectedDialog.show();
                    wifiDisconnectedDialog.setCanceledOnTouchOutside(true);
                    wifiDisconnectedDialog.setCancelable(true);
                    Window window = wifiDisconnectedDialog.getWindow();
                    window.setContentView(R.layout.dialog_wifi_disconnected);
                    //dialog尺寸自适应
                    Window lpWindow = wifiDisconnectedDialog.getWindow();
                    WindowManager.LayoutParams params = lpWindow.getAttributes();
                    // Full-width dialog whose height wraps its content.
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lpWindow.setAttributes(params);
                    window.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming restarts the current track and sets wifiDialogConfirmed,
                            // so later network losses no longer pause online playback.
                            MusicGlobals.getSecondaryHelper().onMusicPlay(MusicGlobals.getSecondaryHelper().getPlayingIndex(), 6);
                            wifiDialogConfirmed = true;
                            wifiDisconnectedDialog.dismiss();
                        }
                    });
                    window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes the dialog. Playback stays paused until a
                            // reconnect resumes it in onNetworkStateChanged.
                            wifiDisconnectedDialog.dismiss();
                        }
                    });
                } else {
                    wifiDisconnectedDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Setting the field to null makes the next call build a new dialog instead of
                // reshowing a broken one.
                wifiDisconnectedDialog = null; //下次进来重新构造
            }
            return wifiDisconnectedDialog;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with non-null data reach the dispatcher. Cancelled results and
        // results without data are dropped.
        if (resultCode == RESULT_OK && data != null) {
            ActivityResultDispatcher.getInstance().dispatch(requestCode, data);
        }
    }

    @Override
    public void refreshLanguageViews(String languageName) {
        // Passes the root content of the GL surface, cast to GLViewGroup, so the language manager
        // can refresh the GL views for the new language.
        MusicGlobals.getLanguageManager().dispatchConfigChangedGL((GLViewGroup) glContentView.getContentView());
    }
}
