package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.common.blur.BlurSource;
import com.evrotia.go.music.common.blur.GLPlayViewBlurView;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.visualization.simple.SimpleMusicVisualizerView;

import java.util.List;

/**
 * Root of music_play_layout: the player page. It shows the current song over its blurred cover
 * with the spectrum visualizer and a seek bar, and has play/pause, previous, next, the play mode,
 * the favourite switch and the play queue. Player callbacks and the data manager's refresh of
 * all views refresh it.
 */
public class GLMusicPlayContainer extends GLMusicBasePage implements GLView.OnClickListener,
        MusicPlayerClient.VisualizerListener, BlurSource, TaskListener {

    private GLMusicImageView coverImage;
    private GLTextView nameView;
    private GLTextView artistView;
    private GLTextView positionView;
    private SeekBar seekBar;
    private GLTextView modeView;
    private GLTextView favoriteView;
    private GLImageView playButton;
    private SimpleMusicVisualizerView visualizerView;
    private MusicFileInfo currentSong;

    public GLMusicPlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        ((GLPlayViewBlurView) findViewById(R.id.music_play_blur)).setSource(this);
        coverImage = (GLMusicImageView) findViewById(R.id.music_play_cover);
        coverImage.setScaleType(GLImageView.ScaleType.FIT_XY);
        nameView = (GLTextView) findViewById(R.id.music_tab_title);
        artistView = (GLTextView) findViewById(R.id.music_play_artist);
        positionView = (GLTextView) findViewById(R.id.music_play_position);
        seekBar = new SeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    MusicGlobals.getSecondaryHelper().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((GLViewWrapper) findViewById(R.id.music_play_seek)).setView(seekBar,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        modeView = (GLTextView) findViewById(R.id.music_play_mode);
        modeView.setOnClickListener(this);
        favoriteView = (GLTextView) findViewById(R.id.music_play_favorite);
        favoriteView.setOnClickListener(this);
        playButton = (GLImageView) findViewById(R.id.music_play_toggle);
        playButton.setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_previous)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_next)).setOnClickListener(this);
        ((GLView) findViewById(R.id.music_play_queue)).setOnClickListener(this);
        visualizerView = new SimpleMusicVisualizerView(getContext());
        visualizerView.setDataSource(MusicGlobals.getSecondaryHelper());
        ((GLFrameLayout) findViewById(R.id.music_play_visualizer)).addView(visualizerView);
        MusicGlobals.getSecondaryHelper().addVisualizerListener(this);
        MusicDataManager.getInstance().setPlayerView(17, this);
    }

    @Override
    public int getViewType() {
        return R.id.music_id_play_layout;
    }

    @Override
    protected void onShow(Object... args) {
        refreshPlayInfo();
    }

    @Override
    public void showView(boolean show, boolean animate, Object... args) {
        visualizerView.setShown(show);
        if (show) {
            // Starts the audio capture the visualizer draws.
            MusicGlobals.getSecondaryHelper().setVisible(true);
        } else {
            MusicGlobals.getSecondaryHelper().setVisible(false);
        }
        super.showView(show, animate, args);
    }

    private void refreshPlayInfo() {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        currentSong = MusicDataManager.getInstance().getCurrentPlayingSong();
        if (currentSong != null) {
            nameView.setText(currentSong.getMusicName());
            artistView.setText(currentSong.getArtist());
            coverImage.loadCover(currentSong, -1, true, true, false);
            favoriteView.setText(getResources().getString(GLMusicMenuContainer.isFavorite(currentSong)
                    ? R.string.music_menu_remove_favorite : R.string.music_menu_add_favorite));
        } else {
            nameView.setText("");
            artistView.setText("");
            favoriteView.setText(getResources().getString(R.string.music_menu_add_favorite));
        }
        boolean playing = client.isPlaying();
        playButton.setImageResource(playing ? R.drawable.music_common_pause_selector
                : R.drawable.music_common_play_selector);
        visualizerView.setAnimating(playing);
        showPosition();
        String[] modes = getResources().getStringArray(R.array.music_play_modes);
        int mode = client.getPlayMode();
        modeView.setText(mode >= 0 && mode < modes.length ? modes[mode] : modes[0]);
    }

    /**
     * The playing position, in the text and on the seek bar (whose scale is the song's duration in
     * milliseconds).
     */
    private void showPosition() {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        long position = client.getPosition();
        long duration = client.getDuration();
        positionView.setText(formatTime(position) + " / " + formatTime(duration));
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
    }

    private static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(GLView view) {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        switch (view.getId()) {
            case R.id.music_tab_left_icon:
                close();
                break;
            case R.id.music_play_toggle:
                List<MusicFileInfo> queue = MusicDataManager.getInstance().getPlayQueue();
                if (client.isPlaying()) {
                    client.pause();
                } else if (client.getState() == 2) {
                    client.resumePlayback();
                } else if (!queue.isEmpty()) {
                    int index = client.getPlayingIndex();
                    // A stale index falls back to the first song of the queue.
                    if (index < 0 || index >= queue.size()) {
                        index = 0;
                    }
                    client.onMusicPlay(index, 2);
                }
                break;
            case R.id.music_play_previous:
                client.skipPrevious();
                break;
            case R.id.music_play_next:
                client.skipNext();
                break;
            case R.id.music_play_mode:
                // Sequential, repeat all, shuffle and repeat one, in turn.
                client.setPlayMode((client.getPlayMode() + 1) % 4);
                break;
            case R.id.music_play_favorite:
                client.toggleFavorite();
                break;
            case R.id.music_play_queue:
                mCallback.createView(R.id.music_id_playing_list_layout, true,
                        MusicDataManager.getInstance().getPlayQueue());
                break;
            default:
                break;
        }
        refreshPlayInfo();
    }

    /**
     * Player callbacks may come from the binder thread.
     */
    private void postRefresh() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                refreshPlayInfo();
            }
        });
    }

    @Override
    public void onPlayStarted() {
        postRefresh();
    }

    @Override
    public void onPlayPaused() {
        postRefresh();
    }

    @Override
    public void onPlayStopped() {
        postRefresh();
    }

    @Override
    public void onPlayFinished() {
        postRefresh();
    }

    @Override
    public void onVolumeChanged(float volume) {
        // The engine's once-a-second progress push while playing, and after a seek.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                showPosition();
            }
        });
    }

    @Override
    public void onProgressChanged(int position) {
        postRefresh();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onPositionChanged(int position) {
        postRefresh();
    }

    /**
     * The data manager's refresh after a background change, such as a favourite's removal.
     */
    @Override
    public void onFinish() {
        postRefresh();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int pgs) {
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public int getSourceWidth() {
        return coverImage.getWidth();
    }

    @Override
    public int getSourceHeight() {
        return coverImage.getHeight();
    }

    @Override
    public void drawSource(GLCanvas canvas) {
        coverImage.draw(canvas);
    }

    @Override
    public void cleanup() {
        MusicGlobals.getSecondaryHelper().removeVisualizerListener(this);
        MusicDataManager.getInstance().removeExtraView(this);
        super.cleanup();
    }
}
