/*
 * A flashlight screen that switches the camera torch on and off and blinks it on a timer. At
 * creation, checkPermissions checks the camera and flashlight permissions and builds a
 * Camera2Flash on SDK above 21 or a Camera1Flash otherwise. If a permission is missing or the
 * build throws, flashSupported is cleared and a dialog sends the user to the app's settings.
 * Tapping the button flips torchOn, and restartBlink then runs a Timer that toggles lightOn and
 * drives flashController.setTorch and the background image on the UI thread. The radio group
 * chooses fast or normal blinking, and onDestroy cancels the timer and releases the controller.
 */
package com.evrotia.go.music.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.flash.Camera1Flash;
import com.evrotia.go.music.flash.Camera2Flash;
import com.evrotia.go.music.flash.FlashControl;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DialogUtils;
import com.evrotia.go.music.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FlashActivity extends BaseActivity implements View.OnClickListener, RadioGroup
        .OnCheckedChangeListener {
    private ImageView backgroundView;
    private ImageView flashButton;
    private View toastLayout;
    private Timer blinkTimer;
    private RadioButton flashModeButton;
    private RadioButton normalModeButton;
    /**
     * True selects fast blinking (166 ms period) and false selects normal blinking (500 ms
     * period).
     */
    private boolean flashMode = true;
    /**
     * The user's on/off switch; while it is false, timer ticks stop themselves.
     */
    private boolean torchOn = false;
    /**
     * The current blink phase, toggled on every timer tick and passed to setTorch.
     */
    private boolean lightOn = false;
    private TextView tapTipView;
    private TextView titleView;
    private FlashControl flashController;
    /**
     * Cleared when permissions are missing or the controller cannot be built; taps then open the
     * permission dialog instead of lighting the torch.
     */
    private boolean flashSupported = true;
    /**
     * Records whether the first switch-on has already happened, so that only the first one goes
     * through the mode radio button.
     */
    private boolean modeChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        initViews();
        bindTexts();
        checkPermissions();

        // Marks in preferences that the light screen has been opened.
        MusicPreferences.getDefault().putBoolean("key_is_enter_light_module", true).apply();
        if (getIntent() != null) {
            // -1 means the extra is absent, and in that case no entry event is reported.
            int flag = getIntent().getIntExtra("flag", -1);
            if (flag != -1) {
                MusicStatistics.reportEvent("fla_mode_ent", "", String.valueOf(flag));
            }
        }
    }

    private void initViews() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        flashModeButton = (RadioButton) findViewById(R.id.rb_flash_mode);
        normalModeButton = (RadioButton) findViewById(R.id.rb_normal_mode);
        titleView = (TextView) findViewById(R.id.flash_light_tv_title);
        tapTipView = (TextView) findViewById(R.id.flash_light_tv_taptip);
        View iconView = findViewById(R.id.music_tab_left_icon);
        iconView.setOnClickListener(this);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        flashButton = (ImageView) findViewById(R.id.iv_btn);
        blinkTimer = new Timer();
        flashButton.setOnClickListener(this);
        toastLayout = findViewById(R.id.toast_layout);
        hideToastIfSeen();
    }

    /**
     * The hint stays visible until flash_is_show_toast becomes true, which restartBlink sets the
     * first time blinking starts.
     */
    private void hideToastIfSeen() {
        if (toastLayout != null) {
            boolean showToast = MusicPreferences.getDefault().getBoolean("flash_is_show_toast",
                    false);
            if (showToast) {
                toastLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void checkPermissions() {
        if (!hasPermission(MusicGlobals.getAppContext(), Manifest.permission.CAMERA)
                || !hasPermission(MusicGlobals.getAppContext(), Manifest.permission.FLASHLIGHT)) {
            flashSupported = false;
        } else {
            // SDK 22 and above use Camera2Flash; SDK 21 and below use Camera1Flash.
            if (Build.VERSION.SDK_INT > 21) {
                try {
                    flashController = new Camera2Flash();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A constructor failure is treated like a missing permission, and the dialog
                    // is shown.
                    flashSupported = false;
                }
            } else {
                try {
                    flashController = new Camera1Flash();
                } catch (Exception e) {
                    flashSupported = false;
                }
            }
        }
        if (!flashSupported) {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        DialogUtils.showAlertDialog(this, getResources().getString(R.string
                        .flash_permission_dialog_title),
                getResources().getString(R.string.flash_permission_dialog_content),
                getResources().getString(R.string.flash_permission_dialog_ok), "", new DialogUtils
                        .DialogClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        openAppSettings();
                    }

                    @Override
                    public void onCancel(View v) {
                        finish();
                    }
                });
    }

    /**
     * On SDK M and above, an app targeting M or higher uses Context.checkSelfPermission, while an
     * older target uses PermissionChecker. Below M, or if any lookup throws, the result stays
     * true.
     */
    public boolean hasPermission(Context context, String permission) {
        boolean result = true;
        try {
            int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                    }
                } else if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * SDK 9 and above open the app-details settings page for this package; older SDKs open the
     * legacy InstalledAppDetails activity with the package name as an extra. Either way this
     * screen then closes.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings" +
                    ".InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Synchronized so that cancelling the old timer and scheduling a new one cannot interleave. A
     * cancelled java.util.Timer accepts no more tasks, which is why a new Timer is created for
     * every restart.
     */
    private synchronized void restartBlink() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (torchOn) {
            boolean showToast = MusicPreferences.getDefault().getBoolean("flash_is_show_toast",
                    false);
            if (!showToast) {
                MusicPreferences.getDefault().putBoolean("flash_is_show_toast", true).apply();
                hideToastIfSeen();
            }
            // Blinking starts with lightOn equal to torchOn (true). The first tick fires
            // immediately and flips it to false, so the lamp goes dark with the shine background,
            // then turns on again one period later.
            lightOn = torchOn;
            // At 166 ms per toggle the torch changes state about six times a second, which is
            // three on-off cycles; normal mode changes state twice a second.
            long duration = flashMode ? 166 : 500;
            blinkTimer = new Timer();
            blinkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so the torch and the background
                    // image are changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!torchOn) {
                                // cancel() here belongs to the enclosing TimerTask, and a tick
                                // that runs after the torch is off leaves the lamp untouched.
                                cancel();
                                return;
                            }
                            lightOn = !lightOn;
                            // With no controller, the tick only flips lightOn and changes neither
                            // the torch nor the background.
                            if (flashController != null) {
                                flashController.setTorch(lightOn);
                                if (lightOn) {
                                    backgroundView.setImageResource(R.mipmap.bg_flash_on);
                                } else {
                                    backgroundView.setImageResource(R.mipmap.bg_flash_on_shine);
                                }
                            }
                        }
                    });
                }
            }, 0, duration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (flashController != null) {
            flashController.release();
            flashController = null;
        }
        ToastUtils.cancelToast();
    }

    /**
     * The mode is stored and the event reports "1" for fast and "2" for normal; if the torch is
     * on, blinking restarts at the new period.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_flash_mode:
                flashMode = true;
                break;
            case R.id.rb_normal_mode:
                flashMode = false;
                break;
        }
        MusicStatistics.reportEvent("fla_mode_cli", "", flashMode ? "1" : "2");
        if (torchOn) {
            restartBlink();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn:
                // Without a camera flash the tap only shows a one-second toast, and torchOn is
                // left unchanged.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    ToastUtils.showToast(getResources().getString(R.string.flash_not_flash), 1000);
                    return;
                }
                torchOn = !torchOn;
                if (flashSupported && hasPermission(MusicGlobals.getAppContext(), Manifest
                        .permission.CAMERA) && hasPermission(MusicGlobals
                        .getAppContext(), Manifest.permission.FLASHLIGHT)) {
                    // Any running blink is stopped and the torch forced off before the new state
                    // is applied.
                    if (blinkTimer != null) {
                        blinkTimer.cancel();
                    }
                    flashController.setTorch(false);
                    if (torchOn) {
                        flashButton.setImageResource(R.mipmap.bg_flash_btn_on);
                        backgroundView.setImageResource(R.mipmap.bg_flash_on);
                        // On the first switch-on, checking the flash mode button starts blinking via onCheckedChanged
                        if (!modeChosen) {
                            modeChosen = true;
                            // setChecked on a button that is already checked fires no change
                            // callback, so in that case, or when normal mode was picked
                            // beforehand, blinking is started directly.
                            if (flashMode && !flashModeButton.isChecked()){
                                flashModeButton.setChecked(true);
                            } else {
                                restartBlink();
                            }
                        } else {
                            restartBlink();
                        }
                    } else {
                        flashButton.setImageResource(R
                                .drawable.bg_flash_btn_off_selector);
                        // Switching off stops the timer; a tick already queued sees torchOn false
                        // and cancels itself.
                        backgroundView.setImageResource(R.mipmap.bg_flash_off);
                        if (blinkTimer != null) {
                            blinkTimer.cancel();
                            blinkTimer = null;
                        }
                    }
                    // The event reports the new switch state as "1" for on and "0" for off.
                    MusicStatistics.reportEvent("fla_mode_close", "", torchOn ? "1" : "0");
                } else {
                    showPermissionDialog();
                }
                break;
            case R.id.music_tab_left_icon:
                finish();
                break;
        }
    }

    /**
     * Every close path, including the dialog's cancel and the settings redirect, ends with the
     * fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.close_fade_in, R.anim.close_fade_out);
    }

    /**
     * A null configuration only reloads the label texts; any real configuration goes to the
     * default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            bindTexts();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Reads the tap hint, title and both mode labels from resources, so the call must follow
     * initViews.
     */
    private void bindTexts() {
        tapTipView.setText(getResources().getString(R.string.flash_touch_open));
        titleView.setText(getResources().getString(R.string.flash_title));
        flashModeButton.setText(getResources().getString(R.string.flash_fast_mode));
        normalModeButton.setText(getResources().getString(R.string.flash_normal_mode));
    }
}
