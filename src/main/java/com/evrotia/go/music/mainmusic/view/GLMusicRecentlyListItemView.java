/*
 * A card showing up to three song tiles, for either the recent songs (tab 0) or the recent play
 * list (tab 1), with a title that opens the full list. loadTab takes the de-duplicated list, sets
 * tabType (2 for tab 0, 1 for tab 1) and rebuilds the tiles; the title text, title clicks and
 * statistics then branch on tabType. The constructor computes the tile size once from the panel
 * width so three tiles and their margins fill the row. Clicking a tile posts a MusicPlayStateInfo
 * event and enqueues the loaded list from that tile's index.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.convert.ListUtils;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicPlayStateInfo;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.view.GLMusicImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 最近添加/最近播放 标签条目，最多展示三首歌曲
 */
public class GLMusicRecentlyListItemView extends GLMusicListAbsItemView implements GLView.OnClickListener {

    private GLRelativeLayout titleLayout;
    private GLTextView titleText;
    /**
     * These three are reassigned for each tile built, so after showMusicItems they point at the
     * last tile.
     */
    private GLMusicImageView coverImage;
    private GLTextView nameText;
    private GLTextView artistText;
    private GLLinearLayout contentLayout;
    private GLLinearLayout genresLayout;
    private GLView genresLine;
    private GLTextView genresTitle;
    /**
     * The de-duplicated list from the last loadTab; tile indexes refer to it, so enqueueMusic gets
     * matching positions.
     */
    private List<MusicFileInfo> musicList;

    /**
     * Pixel margins converted once when the class loads: the outer margin at the row edges, the
     * small one between tiles.
     */
    public static final int HORIZONTAL_MARGIN = DisplayUtils.dpToPx(20.0F);
    public static final int SMALL_MARGIN = DisplayUtils.dpToPx(10.0F);
    public static final int TOP_MARGIN = DisplayUtils.dpToPx(12.0F);

    private int itemWidth;
    private int itemHeight;
    /**
     * Stays 0 until loadTab runs with tab 0 or 1; while it is 0, updateTitle and onTitleClick do
     * nothing.
     */
    private int tabType;

    public GLMusicRecentlyListItemView(Context context) {
        super(context);
        GLLayoutInflater inflater = GLLayoutInflater.from(context);
        inflater.inflate(R.layout.music_recently_tablist_item, this);
        titleLayout = (GLRelativeLayout) findViewById(R.id.id_music_recently_tabitem_title_layout);
        titleLayout.setOnClickListener(this);
        titleText = (GLTextView) findViewById(R.id.id_music_recently_tabitem_title);
        contentLayout = (GLLinearLayout) findViewById(R.id.id_music_recently_tabitem_framelayout);
        genresLayout = (GLLinearLayout) this.findViewById(R.id.id_online_genrs_view);
        genresLine = this.findViewById(R.id.id_online_genrs_img_line);
        genresTitle = (GLTextView) this.findViewById(R.id.id_online_genres_title);
        computeItemSize();
    }


    public void loadTab(int tab) {
        // Tabs above 1 are ignored, which leaves the list, title and tiles as they were.
        if (tab <= 1) {
            if (tab == 0) {
                musicList = ListUtils.distinctElements(MusicDataManager.getInstance().getRecentSongs());
                tabType = 2;
            }
            if (tab == 1) {
                // Only the recent play list tab hides the genres block.
                genresTitle.setVisibility(GONE);
                genresLine.setVisibility(GONE);
                genresLayout.setVisibility(GONE);
                musicList = ListUtils.distinctElements(MusicDataManager.getInstance().getRecentPlayList());
                tabType = 1;
            }
            updateTitle();
            showMusicItems();
        }
    }

    @Override
    public void onClick(GLView glView) {
        switch (glView.getId()) {
            case R.id.id_music_recently_tabitem_title_layout:
                onTitleClick();
                break;
            default:
                break;
        }
    }

    private void computeItemSize() {
        // The two outer and two inner margins are taken from the panel width and the rest is split
        // three ways. Example: a 1080 px panel with margins of 60 and 30 px gives (1080 - 120 -
        // 60) / 3 = 300 px.
        itemWidth = (int) (((float) DisplayUtils.getPanelWidth() - HORIZONTAL_MARGIN * 2 - SMALL_MARGIN * 2) / 3f);
        // Height equals width, so the covers are square.
        itemHeight = (int) (itemWidth * 1f / 1f);
    }

    /**
     * Rebuilds the tile row from musicList.
     */
    private void showMusicItems() {
        // Items from an earlier load are removed first, so a null or empty list leaves the row
        // empty.
        contentLayout.removeAllViews();
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        int showSize = 0;
        // showSize is min(size, 3): 5 songs give 3 tiles, 2 songs give 2.
        if (musicList.size() >= 3) {
            showSize = 3;
        }
        if (musicList.size() < 3) {
            showSize = musicList.size();
        }
        for (int i = 0; i < showSize; i++) {
            GLLayoutInflater inflater = GLLayoutInflater.from(mContext);
            GLLinearLayout item = (GLLinearLayout) inflater.inflate(R.layout.music_recently_tabitem_music, null);

            coverImage = (GLMusicImageView) item.findViewById(R.id.id_music_recently_tabitem_music_image);
            coverImage.setScaleType(GLImageView.ScaleType.FIT_XY);
            nameText = (GLTextView) item.findViewById(R.id.id_music_recently_tabitem_music_name);
            artistText = (GLTextView) item.findViewById(R.id.id_music_recently_tabitem_music_artist);


            coverImage.loadCover(musicList.get(i), -1, false, false, false);
            nameText.setText(musicList.get(i).getMusicName());
            artistText.setText(musicList.get(i).getArtist());

            // The tile takes the computed width with a wrapped height, while the cover inside gets
            // a fixed square size.
            LinearLayout.LayoutParams paramsRelative = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);

            coverImage.setLayoutParams(params);
            // The first tile gets the outer margin on its left and the third on its right, with
            // small margins inward and none on the middle tile, so a full row uses exactly the 2
            // outer plus 2 inner margins that computeItemSize subtracted.
            if (i == 0) {
                paramsRelative.leftMargin = HORIZONTAL_MARGIN;
                paramsRelative.rightMargin = SMALL_MARGIN;
            } else if (i == 2) {
                paramsRelative.leftMargin = SMALL_MARGIN;
                paramsRelative.rightMargin = HORIZONTAL_MARGIN;
            }
            paramsRelative.topMargin = TOP_MARGIN;
            // The anonymous listener needs a final copy of the loop index to know which song it
            // opens.
            final int finalI = i;
            item.setOnClickListener(new GLView.OnClickListener() {
                @Override
                public void onClick(GLView glView) {
                    onMusicItemClick(finalI);
                }
            });
            contentLayout.addView(item, paramsRelative);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A null configuration only refreshes the title text; a real one goes to the parent.
        if (newConfig == null) {
            updateTitle();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    private void updateTitle() {
        if (titleText != null && tabType != 0) {
            if (tabType == 1) {
                titleText.setText(getContext().getResources().getText(R.string.music_recently_added));
            } else if (tabType == 2) {
                titleText.setText(getContext().getResources().getText(R.string.music_recently_played));
            }
        }
    }

    private void onTitleClick() {
        if (tabType == 1) {
            // Opens the full recently-added or recently-played screen for this card and reports
            // the matching event; with tabType 0 nothing happens.
            MusicGlobals.getCallback().showView(R.id.music_id_recently_added_layout, true);
            MusicStatistics.reportEvent("re_added");
        } else if (tabType == 2) {
            MusicGlobals.getCallback().showView(R.id.music_id_recently_played_layout, true);
            MusicStatistics.reportEvent("re_played");
        }
    }


    private void onMusicItemClick(int pos) {
        // The play-state event is posted before the queue changes, then the whole shown list is
        // enqueued starting at the tapped tile.
        EventBus.getDefault().post(new MusicPlayStateInfo());
        enqueueMusic(musicList, pos);
        if (tabType == 1) {
            MusicStatistics.reportEvent("re_added_cli", null, "1");
        } else if (tabType == 2) {
            MusicStatistics.reportEvent("re_played_cli", null, "1");
        }
    }
}
