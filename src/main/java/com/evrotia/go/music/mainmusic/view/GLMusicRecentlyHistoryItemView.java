/*
 * A list row that shows one song's cover, name and artist, with a "more" button and a header that
 * can be shown above it. bindData fills the row and stores the song and its index; onClick later
 * reads both, so bindData must run before a click is handled. The `type` given at construction
 * decides which song list a row click enqueues and whether the row compares its song with the
 * player's current path. When the song matches, the row gets the highlight colour, and the playing
 * animation also runs if the player is playing.
 */
package com.evrotia.go.music.mainmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.convert.ListUtils;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.statics.MenuStatistics;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.view.GLMusicImageView;

/**
 * 最近历史列表中的歌曲条目view
 */
@SuppressLint("WrongViewCast")
public class GLMusicRecentlyHistoryItemView extends GLMusicListAbsItemView implements GLView.OnClickListener {

    private GLMusicImageView coverImage;
    private GLTextView nameText;
    private GLTextView artistText;
    private GLImageView moreButton;
    private GLRelativeLayout noPlayedHead;
    private GLView lineView;
    /**
     * Song from the last non-null bindData; the more-button menu is opened for it.
     */
    private MusicFileInfo currentInfo;
    /**
     * Index from the last non-null bindData, passed to enqueueMusic as the start point when the
     * row is clicked.
     */
    private int position;
    private GLLinearLayout genresLayout;
    private GLView genresLine;
    private GLTextView genresTitle;
    private GLRelativeLayout historyLayout;
    private GLViewWrapper animWrapper;
    private ImageView playingImage;

    /**
     * 1 plays from the recent play list, 2 from the recent songs, 0 from all songs; with 0 the
     * playing highlight and animation are never shown.
     */
    private int type;

    private boolean dirty = false;

    public GLMusicRecentlyHistoryItemView(Context context, int i) {
        super(context);
        type = i;
        GLLayoutInflater inflater = GLLayoutInflater.from(context);
        inflater.inflate(R.layout.music_recently_history_item, this);
        setBackgroundResource(R.drawable.music_drawer_item_selector);
        this.setOnClickListener(this);
        coverImage = (GLMusicImageView) findViewById(R.id.id_recently_history_item_image);
        coverImage.setScaleType(GLImageView.ScaleType.FIT_XY);
        nameText = (GLTextView) findViewById(R.id.id_recently_history_item_name);
        artistText = (GLTextView) findViewById(R.id.id_recently_history_item_artist);
        moreButton = (GLImageView) findViewById(R.id.id_recently_history_item_more);
        moreButton.setOnClickListener(this);
        noPlayedHead = (GLRelativeLayout) findViewById(R.id.id_music_recently_noplayed_head);
        noPlayedHead.setVisibility(GONE);
        noPlayedHead.setOnClickListener(this);
        lineView = this.findViewById(R.id.img_line);
        genresLine = this.findViewById(R.id.id_online_genrs_img_line);
        genresLayout = (GLLinearLayout) this.findViewById(R.id.id_online_genrs_view);
        historyLayout = (GLRelativeLayout) this.findViewById(R.id.id_recently_history_layout);
        historyLayout.setOnClickListener(this);
        genresTitle = (GLTextView) this.findViewById(R.id.id_online_genres_title);
        // The playing indicator is a plain Android ImageView hosted inside the GL wrapper, sized
        // as a square of music_listening_view_height on both sides.
        animWrapper = (GLViewWrapper) this.findViewById(R.id.viewWrapper);
        playingImage = new ImageView(mContext);
        animWrapper.setView(playingImage, new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.music_listening_view_height), getResources()
                .getDimensionPixelOffset(R.dimen.music_listening_view_height)));
        // startPlayingAnimation casts this drawable to AnimationDrawable, so the resource set here
        // must stay an animation list.
        playingImage.setImageResource(R.drawable.anim_playing_list);

        GLTextView title = (GLTextView) noPlayedHead.findViewById(R.id.tv_guess_u_like);
        title.setText(getContext().getResources().getString(R.string.music_recently_guess_you_like));

    }

    /**
     * A null configuration only reloads the header title string from resources; a real one goes to
     * the parent.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            GLTextView title = (GLTextView) noPlayedHead.findViewById(R.id.tv_guess_u_like);
            title.setText(getContext().getResources().getString(R.string.music_recently_guess_you_like));
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onClick(GLView glView) {
        switch (glView.getId()) {

            case R.id.id_recently_history_item_more:
                // The menu is opened with mode 8 for paths AppUtils.isUrl accepts and mode 2
                // otherwise, and it depends on currentInfo already being set by bindData.
                if (AppUtils.isUrl(currentInfo.getMusicPath())) {
                    MusicGlobals.getCallback().showView(R.id.music_id_menu, true, 8, currentInfo);
                } else {
                    MusicGlobals.getCallback().showView(R.id.music_id_menu, true, 2, currentInfo);
                }
                MenuStatistics.reportMenuEvent("menu_cli", "", "1");
                break;
            case R.id.id_recently_history_layout:
                // For types 1 and 2 the list is de-duplicated before enqueuing, so position is
                // applied to the distinct list.
                if (type == 1) {
                    enqueueMusic(ListUtils.distinctElements(MusicDataManager.getInstance().getRecentPlayList()), position);
                    MusicStatistics.reportEvent("re_added_cli", null, "2");
                    AppUtils.schedulePlayStatistics(2);
                } else if (type == 2) {
                    enqueueMusic(ListUtils.distinctElements(MusicDataManager.getInstance().getRecentSongs()), position);
                    MusicStatistics.reportEvent("re_played_cli", null, "2");
                    AppUtils.schedulePlayStatistics(1);
                } else if (type == 0) {
                    enqueueMusic(MusicDataManager.getInstance().getAllSongs(), position);
                }
                break;
            // Clicking the header reaches the parent list's header and hides its more button, but
            // only when this row sits directly in a GLMusicRecentlyListView.
            case R.id.id_music_recently_noplayed_head:
                GLViewParent viewParent = this.getGLParent();
                if (viewParent instanceof GLMusicRecentlyListView) {
                    GLMusicRecentlyAbsHeaderView headerView = ((GLMusicRecentlyListView) viewParent).getHeaderView();
                    if (headerView instanceof GLMusicRecentlyAbsHeaderView) {
                        headerView.hideMoreButton();
                    }
                }

                break;
            default:
                break;
        }

    }

    private void startPlayingAnimation() {
        ((AnimationDrawable) playingImage.getDrawable()).start();
        animWrapper.setVisible(true);
    }

    /**
     * Hides both inner parts while the row view itself keeps its own visibility.
     */
    public void hideContent() {

        historyLayout.setVisibility(GONE);
        noPlayedHead.setVisibility(GONE);
    }

    public void bindData(MusicFileInfo info, int position, boolean lastItem, boolean isLastFileInfo) {
        if (position == 0 && type == 0 && genresLayout.getVisibility() != VISIBLE) {
            noPlayedHead.setVisibility(VISIBLE);
        }
        historyLayout.setVisibility(VISIBLE);

        // Only this check decides the header's final state, because it overrides the earlier one.
        // Example: position 0, type 0, isLastFileInfo true shows it; position 1 or any other type
        // hides it.
        if (position == 0 && type == 0 && isLastFileInfo) {
            noPlayedHead.setVisibility(VISIBLE);
        } else {
            noPlayedHead.setVisibility(GONE);
        }
        // A null song hides the whole row and returns before currentInfo and position change.
        if (info == null) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        currentInfo = info;
        coverImage.loadCover(currentInfo, -1, true, true, false);

        String name = info.getMusicName();
        String artist = info.getArtist();
        nameText.setText(name);
        artistText.setText(artist);
        this.position = position;

        // The separator line is dropped under the last row.
        lineView.setVisible(!lastItem);

        nameText.setText("");
        artistText.setText("");
        nameText.setText(name);
        artistText.setText(artist);

        // The playing path is compared with both the song's local path and its server path, so a
        // streamed copy of the song also counts as the current song.
        String musicPath = MusicGlobals.getSecondaryHelper().getPlayingPath();

        if (type != 0) {
            // The colour depends only on the path match, so a paused current song still shows
            // style a.
            if (musicPath != null && (TextUtils.equals(info.getMusicPath(), musicPath) || (info.getMusicServerPath() != null && TextUtils.equals(info.getMusicServerPath(), musicPath)))) {
                nameText.setTextColor(getResources().getColor(R.color.music_title_color_style_a));
                artistText.getTextView().setTextColor(getResources().getColor(R.color.music_title_color_style_a));

            } else {
                nameText.setTextColor(getResources().getColor(R.color.music_title_color_style_b));

                artistText.getTextView().setTextColor(getResources().getColor(R.color.music_title_color_style_b));

            }

            // The animation also needs isPlaying. For example, a matching song that is paused
            // keeps the highlight but hides the animation.
            if (musicPath != null && MusicGlobals.getSecondaryHelper().isPlaying() && (TextUtils.equals(info.getMusicPath(), musicPath) || (info.getMusicServerPath() != null && TextUtils.equals(info.getMusicServerPath(), musicPath)))) {
                startPlayingAnimation();
            } else {
                playingImage.clearAnimation();
                animWrapper.setVisible(false);
            }

        } else {
            playingImage.clearAnimation();
            animWrapper.setVisible(false);
        }


    }

    /**
     * Passes isLastFileInfo false, so the header is hidden for every position.
     */
    public void bindDataDefault(MusicFileInfo info, int position, boolean lastItem) {
        bindData(info, position, lastItem, false);
    }


    public void hideMoreButton() {
        moreButton.setVisibility(GONE);

    }
}
