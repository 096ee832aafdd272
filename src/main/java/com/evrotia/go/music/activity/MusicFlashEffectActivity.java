package com.evrotia.go.music.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.view.MusicVisualizer;
import com.evrotia.go.music.visualization.fountain.FountainMusicVisualizeView;
import com.evrotia.go.music.visualization.simple.SimpleMusicVisualizerView;

/**
 * The visual effects screen: a full-screen visualizer drawing the playing music from the
 * player's capture (MusicPlayerClient as the AudioDataSource), with the song's title and artist
 * over it. It moves while music plays and rests while it is paused. The switch button changes
 * between the two effects, the bars (SimpleMusicVisualizerView) and the fountains
 * (FountainMusicVisualizeView).
 */
public class MusicFlashEffectActivity extends BaseGLActivity implements View.OnClickListener,
        MusicPlayerClient.VisualizerListener {

    private GLContentView contentView;
    private MusicVisualizer visualizer;
    private TextView titleView;
    private TextView artistView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new GLContentView(getApplicationContext(), false);
        showEffect(new SimpleMusicVisualizerView(getApplicationContext()));
        setSurfaceView(contentView, true);

        View overlay = LayoutInflater.from(this).inflate(R.layout.activity_music_flash_effect, null);
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = (TextView) overlay.findViewById(R.id.flash_effect_tv_title);
        artistView = (TextView) overlay.findViewById(R.id.flash_effect_tv_artist);
        overlay.findViewById(R.id.flash_effect_btn_back).setOnClickListener(this);
        overlay.findViewById(R.id.flash_effect_btn_switch).setOnClickListener(this);

        // The feature tips stop offering the visualizer once it has been opened.
        MusicPreferences.getDefault().putBoolean("key_is_enter_visualizer_module", true).apply();
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        // The player captures the audio only while a visualizer is on screen.
        client.setVisible(true);
        client.addVisualizerListener(this);
        refresh();
    }

    /**
     * Puts the effect on screen in place of the one shown, drawing from the player.
     */
    private void showEffect(GLView effect) {
        if (visualizer != null) {
            visualizer.cleanup();
        }
        contentView.addContentView(effect);
        visualizer = (MusicVisualizer) effect;
        visualizer.setDataSource(MusicGlobals.getSecondaryHelper());
        visualizer.setShown(true);
    }

    private void refresh() {
        MusicFileInfo song = MusicDataManager.getInstance().getCurrentPlayingSong();
        titleView.setText(song != null ? song.getMusicName() : "");
        artistView.setText(song != null ? song.getArtist() : "");
        visualizer.setActive(MusicGlobals.getSecondaryHelper().isPlaying());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flash_effect_btn_switch) {
            showEffect(visualizer instanceof SimpleMusicVisualizerView
                    ? new FountainMusicVisualizeView(getApplicationContext())
                    : new SimpleMusicVisualizerView(getApplicationContext()));
            refresh();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        MusicGlobals.getSecondaryHelper().removeVisualizerListener(this);
        MusicGlobals.getSecondaryHelper().setVisible(false);
        visualizer.cleanup();
        super.onDestroy();
    }

    @Override
    public void onPlayStarted() {
        refresh();
    }

    @Override
    public void onPlayPaused() {
        visualizer.setActive(false);
    }

    @Override
    public void onPlayStopped() {
        visualizer.setActive(false);
    }

    @Override
    public void onPlayFinished() {
        visualizer.setActive(false);
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onProgressChanged(int position) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onPositionChanged(int position) {
    }
}
