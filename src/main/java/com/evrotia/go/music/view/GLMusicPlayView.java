package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeManager;

/**
 * The player opened from the bottom bar of the main screen: the current song's cover, name and
 * artist, with previous, play/pause and next, and a button that folds it back into the bar. Its
 * buttons are handled by the bar's container, which finds them by id.
 */
public class GLMusicPlayView extends GLFrameLayout {

    private GLMusicImageView coverImage;
    private GLTextView nameText;
    private GLTextView artistText;
    private GLImageView playButton;

    public GLMusicPlayView(Context context) {
        this(context, null);
    }

    public GLMusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GLView root = GLLayoutInflater.from(context).inflate(R.layout.music_play_view_layout, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverImage = (GLMusicImageView) root.findViewById(R.id.music_play_view_cover);
        coverImage.setScaleType(GLImageView.ScaleType.FIT_XY);
        nameText = (GLTextView) root.findViewById(R.id.music_play_view_name);
        artistText = (GLTextView) root.findViewById(R.id.music_play_view_artist);
        playButton = (GLImageView) root.findViewById(R.id.music_play_view_play);
    }

    /**
     * Shows the song (none: empty texts and the default cover) and whether it is playing.
     */
    public void bindSong(MusicFileInfo song, boolean playing) {
        if (song != null) {
            nameText.setText(song.getMusicName());
            artistText.setText(song.getArtist());
        } else {
            nameText.setText(getResources().getString(R.string.music_bar_no_song));
            artistText.setText("");
        }
        coverImage.loadCover(song, -1, true, true, false);
        playButton.setImageResource(playing ? R.drawable.music_common_pause_selector
                : R.drawable.music_common_play_selector);
    }

    public void onThemeChanged(Theme theme) {
        ThemeManager.applyBackground(getContext(), this, theme.getThemeBackground());
    }
}
