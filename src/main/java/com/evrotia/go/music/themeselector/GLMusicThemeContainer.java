package com.evrotia.go.music.themeselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of music_theme_layout: the themes as tiles, three to a row, the current one marked. A tap
 * on a tile makes that theme current and paints every page with it.
 */
public class GLMusicThemeContainer extends GLMusicBasePage implements GLView.OnClickListener,
        ThemeChoiceItem.OnThemeItemClickListener {

    private static final int COLUMNS = 3;

    private GLLinearLayout tilesLayout;
    private List<ThemeChoiceItem> items = new ArrayList<ThemeChoiceItem>();

    public GLMusicThemeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        ((GLTextView) findViewById(R.id.music_tab_title)).setText(getResources().getString(R.string.music_theme_title));
        tilesLayout = (GLLinearLayout) findViewById(R.id.music_theme_tiles);
        buildTiles();
    }

    private void buildTiles() {
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (10 * density);
        // Three tiles and their margins fill the panel width; tiles have the screen's 9:16 shape.
        int width = (DisplayUtils.getPanelWidth() - margin * 2 * COLUMNS) / COLUMNS;
        int height = width * 16 / 9;
        int markSize = (int) (24 * density);
        int markPadding = (int) (6 * density);
        List<Theme> themes = ThemeManager.getThemes(getContext());
        GLLinearLayout row = null;
        for (int i = 0; i < themes.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new GLLinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = margin;
                tilesLayout.addView(row, rowParams);
            }
            ThemeChoiceItem item = new ThemeChoiceItem(getContext(), themes.get(i), i, width, height,
                    markSize, markPadding, markPadding, margin, true);
            item.setListener(this);
            row.addView(item.getContainer(), item.getLayoutParams());
            items.add(item);
        }
    }

    @Override
    public int getViewType() {
        return R.id.music_id_theme;
    }

    @Override
    public void onThemeItemClick(int index) {
        ThemeChoiceItem chosen = items.get(index);
        if (chosen.isCurrentTheme()) {
            return;
        }
        for (ThemeChoiceItem item : items) {
            if (item.isCurrentTheme()) {
                item.hideChooseMark();
            }
        }
        ThemeManager.setCurrentTheme(getContext(), chosen.mTheme);
        chosen.showChooseMark();
        MusicGlobals.getCallback().applyTheme(chosen.mTheme);
    }

    @Override
    public void onClick(GLView view) {
        if (view.getId() == R.id.music_tab_left_icon) {
            close();
        }
    }
}
