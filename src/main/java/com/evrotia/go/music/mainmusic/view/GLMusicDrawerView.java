package com.evrotia.go.music.mainmusic.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.LanguageActivity;
import com.evrotia.go.music.activity.ScanMusicActivity;
import com.evrotia.go.music.activity.SettingActivity;

/**
 * The side menu of the main screen, shown when the main screen slides aside: themes, equalizer,
 * scan for music, language, sleep timer, settings, rating and about. Each entry opens its page or
 * screen; the sleep timer offers its delays in a dialog.
 */
public class GLMusicDrawerView extends GLFrameLayout implements GLView.OnClickListener {

    private static final int[] ITEM_IDS = {R.id.music_drawer_item_theme, R.id.music_drawer_item_equalizer,
            R.id.music_drawer_item_scan, R.id.music_drawer_item_language, R.id.music_drawer_item_sleep,
            R.id.music_drawer_item_setting,
            R.id.music_drawer_item_rate,
            R.id.music_drawer_item_about};
    private static final int[] ITEM_TEXTS = {R.string.music_theme_title, R.string.music_equalizer_title,
            R.string.music_drawer_scan, R.string.drawer_language_title, R.string.music_drawer_sleep_timer,
            R.string.setting_title,
            R.string.music_drawer_rate,
            R.string.music_about_title};
    /**
     * Delays of the sleep timer's choices (R.array.music_sleep_timer_items), in minutes; 0 is off.
     */
    private static final int[] SLEEP_MINUTES = {15, 30, 60, 0};

    public GLMusicDrawerView(Context context) {
        this(context, null);
    }

    public GLMusicDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GLView content = GLLayoutInflater.from(context).inflate(R.layout.music_drawer_content, null);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int id : ITEM_IDS) {
            ((GLView) findViewById(id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(GLView view) {
        switch (view.getId()) {
            case R.id.music_drawer_item_theme:
                MusicGlobals.getCallback().createView(R.id.music_id_theme, true);
                break;
            case R.id.music_drawer_item_equalizer:
                MusicGlobals.getCallback().createView(R.id.music_id_drawer_equalizer, true);
                break;
            case R.id.music_drawer_item_scan:
                Intent intent = new Intent(getContext(), ScanMusicActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            case R.id.music_drawer_item_language:
                LanguageActivity.launch(getContext());
                break;
            case R.id.music_drawer_item_sleep:
                new AlertDialog.Builder(MusicGlobals.getMainActivity())
                        .setTitle(R.string.music_drawer_sleep_timer)
                        .setItems(R.array.music_sleep_timer_items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The service pauses playback once the delay is over; 0 cancels.
                                MusicGlobals.getSecondaryHelper().setSleepTimer(SLEEP_MINUTES[which] * 60000);
                            }
                        })
                        .show();
                break;
            case R.id.music_drawer_item_setting:
                Intent setting = new Intent(getContext(), SettingActivity.class);
                setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(setting);
                break;
            case R.id.music_drawer_item_rate:
                MainMusicManager.getInstance().rateApp();
                break;
            case R.id.music_drawer_item_about:
                MusicGlobals.getCallback().createView(R.id.music_id_about, true);
                break;
            default:
                break;
        }
    }

    /**
     * The menu was opened: its entries are brought up to date.
     */
    public void onDrawerOpened() {
        refresh();
    }

    /**
     * Reads the entries' texts again, in the current language.
     */
    public void refresh() {
        for (int i = 0; i < ITEM_IDS.length; i++) {
            ((GLTextView) findViewById(ITEM_IDS[i])).setText(getResources().getString(ITEM_TEXTS[i]));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null config asks for the texts again in the current language.
        if (newConfig == null) {
            refresh();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
