package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.content.res.Configuration;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;

/**
 * Header of the recent page on the main screen. Its content is a row of entries to the online
 * lists (latest, popular, and a "more" arrow); below it a tip tells that no song has been played
 * yet, when the page lists the library's songs instead of the recent ones.
 */
public class GLMusicRecentlyAbsHeaderView extends GLFrameLayout implements GLView.OnClickListener {

    private GLView contentView;
    private GLTextView latestView;
    private GLTextView popularView;
    private GLImageView moreButton;
    protected GLTextView stateView;
    private GLTextView tipView;

    public GLMusicRecentlyAbsHeaderView(Context context) {
        super(context);
        GLView root = GLLayoutInflater.from(context).inflate(R.layout.music_recently_header, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = root.findViewById(R.id.recently_header_content);
        latestView = (GLTextView) root.findViewById(R.id.recently_header_latest);
        popularView = (GLTextView) root.findViewById(R.id.recently_header_popular);
        moreButton = (GLImageView) root.findViewById(R.id.recently_header_more);
        stateView = (GLTextView) root.findViewById(R.id.recently_header_state);
        tipView = (GLTextView) root.findViewById(R.id.recently_header_tip);
        latestView.setOnClickListener(this);
        popularView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(GLView view) {
        switch (view.getId()) {
            case R.id.recently_header_latest:
            case R.id.recently_header_more:
                MusicGlobals.getCallback().createView(R.id.music_id_activity_online_latest_layout, true);
                break;
            case R.id.recently_header_popular:
                MusicGlobals.getCallback().createView(R.id.music_id_activity_online_popular_layout, true);
                break;
            default:
                break;
        }
    }

    public void hideContent() {
        contentView.setVisibility(GONE);
    }

    public void showContent() {
        contentView.setVisibility(VISIBLE);
    }

    /**
     * VISIBLE, INVISIBLE or GONE for the "no song played yet" tip.
     */
    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    public void hideMoreButton() {
        moreButton.setVisibility(GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null config asks for the texts again in the current language.
        if (newConfig == null) {
            latestView.setText(getResources().getString(R.string.music_tab_activity_online_latest));
            popularView.setText(getResources().getString(R.string.music_tab_activity_online_popular));
            tipView.setText(getResources().getString(R.string.music_recently_no_played_tip));
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
