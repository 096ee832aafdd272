package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.content.res.Configuration;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.view.GLMusicBasePage;

/**
 * About page: the installed version, the update check and the privacy policy.
 */
public class GLMusicAboutView extends GLMusicBasePage implements GLView.OnClickListener {

    private GLTextView titleView;
    private GLTextView versionView;
    private GLTextView checkUpdateView;
    private GLTextView privacyView;

    public GLMusicAboutView(Context context) {
        super(context);
        GLLayoutInflater.from(context).inflate(R.layout.music_about_layout, this);
        findViewById(R.id.music_tab_left_icon).setOnClickListener(this);
        titleView = (GLTextView) findViewById(R.id.music_tab_title);
        versionView = (GLTextView) findViewById(R.id.music_about_version);
        checkUpdateView = (GLTextView) findViewById(R.id.music_about_check_update);
        checkUpdateView.setOnClickListener(this);
        privacyView = (GLTextView) findViewById(R.id.music_about_privacy);
        privacyView.setOnClickListener(this);
        updateTexts();
    }

    @Override
    public int getViewType() {
        return R.id.music_id_about;
    }

    @Override
    public void onClick(GLView view) {
        switch (view.getId()) {
            case R.id.music_tab_left_icon:
                close();
                break;
            case R.id.music_about_check_update:
                MainMusicManager.getInstance().checkForUpdate();
                break;
            case R.id.music_about_privacy:
                MainMusicManager.getInstance().openPrivacyPolicy();
                break;
            default:
                break;
        }
    }

    private void updateTexts() {
        titleView.setText(getResources().getString(R.string.music_about_title));
        versionView.setText(String.format(getResources().getString(R.string.music_about_version),
                AppUtils.getVersionName(getContext(), getContext().getPackageName())));
        checkUpdateView.setText(getResources().getString(R.string.music_about_check_update));
        privacyView.setText(getResources().getString(R.string.music_about_privacy));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null config re-reads the localized texts.
        if (newConfig == null) {
            updateTexts();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
