package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.view.GLMusicImageView;
import com.evrotia.go.music.view.GLMusicPlayView;

/**
 * The play bar along the bottom of the main screen and of the online pages, with the player it
 * expands to. Both come from the layout: the bar shows the current song (cover, name, artist)
 * with play/pause, next and the play queue, and a thin line for the position in the song; the
 * player (GLMusicPlayView) covers the page. A tap on the bar opens the player, and back or the
 * player's fold button closes it. getState tells which is shown: 1 the bar, 2 the player.
 */
public class GLMusicBottomPlayContainer extends GLFrameLayout implements GLView.OnClickListener {

    /**
     * Ordered broadcast asking the topmost page that has a play bar to open its player.
     */
    public static final String ACTION_SHOW_PLAY_VIEW = "com.musicplayer.master.action.SHOW_PLAY_VIEW";

    private static final int STATE_BAR = 1;
    private static final int STATE_EXPANDED = 2;

    private int state = STATE_BAR;

    private GLView barLayout;
    private GLMusicImageView barCover;
    private GLTextView barName;
    private GLTextView barArtist;
    private GLView playFrame;
    private GLImageView playButton;
    private GLView nextButton;
    private ProgressBar progressLine;
    private GLMusicPlayView playView;

    public GLMusicBottomPlayContainer(Context context) {
        super(context);
    }

    public GLMusicBottomPlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        barLayout = findViewById(R.id.music_play_operator_bar);
        barCover = (GLMusicImageView) findViewById(R.id.music_bar_cover);
        barName = (GLTextView) findViewById(R.id.music_bar_name);
        barArtist = (GLTextView) findViewById(R.id.music_bar_artist);
        playFrame = findViewById(R.id.main_main_operator_play);
        playButton = (GLImageView) findViewById(R.id.main_main_operator_play_btn);
        nextButton = findViewById(R.id.music_bar_next);
        playView = (GLMusicPlayView) findViewById(R.id.music_play_view);
        progressLine = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        ((GLViewWrapper) findViewById(R.id.music_bar_progress)).setView(progressLine,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((GLView) barLayout).setOnClickListener(this);
        playFrame.setOnClickListener(this);
        ((GLView) nextButton).setOnClickListener(this);
        ((GLView) findViewById(R.id.main_main_operator_playlist_btn)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_view_collapse)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_view_previous)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_view_play)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_view_next)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_view_cover)).setOnClickListener(this);
        refreshPlayInfo();
    }

    @Override
    public void onClick(GLView view) {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        switch (view.getId()) {
            case R.id.music_play_operator_bar:
                showPlayView();
                break;
            case R.id.music_play_view_collapse:
                collapse();
                break;
            case R.id.music_play_view_cover:
                // The cover opens the full player page (play mode, favourite, queue).
                MusicGlobals.getCallback().createView(R.id.music_id_play_layout, true);
                break;
            case R.id.main_main_operator_play:
            case R.id.music_play_view_play:
                if (client.isPlaying()) {
                    client.pause();
                } else {
                    client.resumePlayback();
                }
                refreshPlayInfo();
                break;
            case R.id.music_bar_next:
            case R.id.music_play_view_next:
                client.skipNext();
                break;
            case R.id.music_play_view_previous:
                client.skipPrevious();
                break;
            case R.id.main_main_operator_playlist_btn:
                MusicGlobals.getCallback().createView(R.id.music_id_playing_list_layout, true);
                break;
            default:
                break;
        }
    }

    /**
     * 1 while only the bar shows, 2 while the player is open.
     */
    public int getState() {
        return state;
    }

    /**
     * Shows the bar with the current song; an open player is closed.
     */
    public void showBar() {
        state = STATE_BAR;
        playView.setVisible(false);
        barLayout.setVisibility(VISIBLE);
        refreshPlayInfo();
    }

    public void showPlayView() {
        state = STATE_EXPANDED;
        refreshPlayInfo();
        playView.setVisible(true);
    }

    public void collapse() {
        showBar();
    }

    /**
     * A song was picked for playing: the player opens on it.
     */
    public void onPlayViewShown() {
        showPlayView();
    }

    /**
     * Shows the current song and whether it plays, on the bar and in the player.
     */
    public void refreshPlayInfo() {
        MusicFileInfo song = MusicDataManager.getInstance().getCurrentPlayingSong();
        boolean playing = MusicGlobals.getSecondaryHelper().isPlaying();
        if (song != null) {
            barName.setText(song.getMusicName());
            barArtist.setText(song.getArtist());
        } else {
            barName.setText(getResources().getString(R.string.music_bar_no_song));
            barArtist.setText("");
        }
        barCover.loadCover(song, -1, false, false, false);
        playButton.setImageResource(playing ? R.drawable.music_common_pause_selector
                : R.drawable.music_common_play_selector);
        playView.bindSong(song, playing);
    }

    /**
     * Playback stopped: play shows again and the position line goes back to the start.
     */
    public void resetPlayState() {
        progressLine.setProgress(0);
        playButton.setImageResource(R.drawable.music_common_play_selector);
        playView.bindSong(MusicDataManager.getInstance().getCurrentPlayingSong(), false);
    }

    /**
     * The playing position in milliseconds, shown against the song's duration.
     */
    public void setPlayPosition(int position) {
        long duration = MusicGlobals.getSecondaryHelper().getDuration();
        if (duration > 0) {
            progressLine.setMax((int) duration);
            progressLine.setProgress(Math.max(0, Math.min(position, (int) duration)));
        } else {
            progressLine.setProgress(0);
        }
    }

    /**
     * Whether play/pause and next take taps.
     */
    public void setPlayEnabled(boolean enabled) {
        playFrame.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    public void onThemeChanged(Theme theme) {
        playView.onThemeChanged(theme);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null config asks for the texts again in the current language.
        if (newConfig == null) {
            refreshPlayInfo();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
