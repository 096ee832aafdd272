package com.evrotia.go.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadManager;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.widget.NotificationUtil;

/**
 * The switches the app reads elsewhere: automatic song repair ("is_auto_fix_open"), the daily
 * reminder notification ("key_is_music_notif_open"), the daily recommendation
 * ("is_close_daily_recommend", stored inverted) and downloads over mobile data
 * ("allow_down_all_netstate"). Opened from the daily reminder with "setting_entrance" 1.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox autoFixBox;
    private CheckBox notificationBox;
    private CheckBox recommendBox;
    private CheckBox mobileDownloadBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        autoFixBox = (CheckBox) findViewById(R.id.setting_cb_auto_fix);
        notificationBox = (CheckBox) findViewById(R.id.setting_cb_notification);
        recommendBox = (CheckBox) findViewById(R.id.setting_cb_daily_recommend);
        mobileDownloadBox = (CheckBox) findViewById(R.id.setting_cb_mobile_download);
        findViewById(R.id.setting_btn_back).setOnClickListener(this);
        findViewById(R.id.setting_item_auto_fix).setOnClickListener(this);
        findViewById(R.id.setting_item_notification).setOnClickListener(this);
        findViewById(R.id.setting_item_daily_recommend).setOnClickListener(this);
        findViewById(R.id.setting_item_mobile_download).setOnClickListener(this);

        // The defaults are those of the code that reads each preference.
        MusicPreferences prefs = MusicPreferences.getDefault();
        autoFixBox.setChecked(prefs.getBoolean("is_auto_fix_open", true));
        notificationBox.setChecked(prefs.getBoolean("key_is_music_notif_open", true));
        recommendBox.setChecked(!prefs.getBoolean("is_close_daily_recommend", false));
        mobileDownloadBox.setChecked(prefs.getBoolean(DownloadManager.ALLOW_DOWN_ALL_NETSTATE, false));
    }

    @Override
    public void onClick(View v) {
        MusicPreferences prefs = MusicPreferences.getDefault();
        switch (v.getId()) {
            case R.id.setting_btn_back:
                finish();
                return;
            case R.id.setting_item_auto_fix:
                autoFixBox.toggle();
                prefs.putBoolean("is_auto_fix_open", autoFixBox.isChecked());
                break;
            case R.id.setting_item_notification:
                notificationBox.toggle();
                prefs.putBoolean("key_is_music_notif_open", notificationBox.isChecked());
                break;
            case R.id.setting_item_daily_recommend:
                recommendBox.toggle();
                prefs.putBoolean("is_close_daily_recommend", !recommendBox.isChecked());
                break;
            case R.id.setting_item_mobile_download:
                mobileDownloadBox.toggle();
                prefs.putBoolean(DownloadManager.ALLOW_DOWN_ALL_NETSTATE, mobileDownloadBox.isChecked());
                break;
        }
        prefs.apply();
        if (v.getId() == R.id.setting_item_notification && notificationBox.isChecked()) {
            // Switched back on: the reminder chain starts again.
            NotificationUtil.startEveryDayNotification();
        }
    }
}
