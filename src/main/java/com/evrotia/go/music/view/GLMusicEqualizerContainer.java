package com.evrotia.go.music.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of music_drawer_eq_layout: the equalizer presets of the player, the one in use marked, and
 * a level bar for each of its bands (up to five). A tap applies the preset to the playing session
 * and saves it in the "music_eq" preferences; moving a bar sets that band at once and saves the
 * custom preset (-1) with the bars' levels (custom_seekbar_1..5). The player restores either
 * when it is created again.
 */
public class GLMusicEqualizerContainer extends GLMusicBasePage implements GLView.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private GLLinearLayout presetsLayout;
    private GLTextView emptyView;
    private List<GLTextView> presetViews = new ArrayList<GLTextView>();
    private LinearLayout bandsLayout;
    private int minBandLevel;

    public GLMusicEqualizerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        ((GLTextView) findViewById(R.id.music_tab_title)).setText(getResources().getString(R.string.music_equalizer_title));
        presetsLayout = (GLLinearLayout) findViewById(R.id.music_eq_presets);
        emptyView = (GLTextView) findViewById(R.id.music_eq_empty);
        bandsLayout = new LinearLayout(getContext());
        bandsLayout.setOrientation(LinearLayout.VERTICAL);
        ((GLViewWrapper) findViewById(R.id.music_eq_bands)).setView(bandsLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getViewType() {
        return R.id.music_id_drawer_equalizer;
    }

    @Override
    protected void onShow(Object... args) {
        loadPresets();
        loadBands();
    }

    /**
     * One bar per band, from the lowest level to the highest, at the band's level now. The saved
     * custom levels cover five bands.
     */
    private void loadBands() {
        bandsLayout.removeAllViews();
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        int[] range = client.getBandLevelRange();
        minBandLevel = range[0];
        int bands = Math.min(client.getNumberOfBands(), 5);
        for (int band = 0; band < bands; band++) {
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(range[1] - range[0]);
            bar.setProgress(client.getValueAt(band) - minBandLevel);
            bar.setTag(band);
            bar.setOnSeekBarChangeListener(this);
            bandsLayout.addView(bar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        MusicGlobals.getSecondaryHelper().setEqualizerBand((Integer) bar.getTag(), progress + minBandLevel);
        SharedPreferences.Editor editor = getPreferences().edit().putInt("eq_current_preset", -1);
        for (int band = 0; band < bandsLayout.getChildCount(); band++) {
            editor.putInt("custom_seekbar_" + (band + 1),
                    ((SeekBar) bandsLayout.getChildAt(band)).getProgress() + minBandLevel);
        }
        editor.apply();
        markPreset(-1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    /**
     * The player names its presets by index; the first index without a name (null, or empty past
     * the last preset) ends the list. A player without an equalizer names none.
     */
    private void loadPresets() {
        presetsLayout.removeAllViews();
        presetViews.clear();
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        String name;
        for (int i = 0; !TextUtils.isEmpty(name = client.getTextAt(i)); i++) {
            GLTextView presetView = (GLTextView) GLLayoutInflater.from(getContext())
                    .inflate(R.layout.music_eq_preset_item, null);
            presetView.setText(name);
            presetView.setTag(i);
            presetView.setOnClickListener(this);
            presetsLayout.addView(presetView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            presetViews.add(presetView);
        }
        emptyView.setVisible(presetViews.isEmpty());
        markPreset(getPreferences().getInt("eq_current_preset", -1));
    }

    private void markPreset(int preset) {
        for (int i = 0; i < presetViews.size(); i++) {
            presetViews.get(i).setTextColor(getResources().getColor(i == preset
                    ? R.color.music_title_color_style_a : R.color.music_title_color_style_b));
        }
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("music_eq", 0);
    }

    @Override
    public void onClick(GLView view) {
        if (view.getId() == R.id.music_tab_left_icon) {
            close();
        } else if (view.getTag() instanceof Integer) {
            int preset = (Integer) view.getTag();
            MusicGlobals.getSecondaryHelper().setEqualizerPreset(preset);
            getPreferences().edit().putInt("eq_current_preset", preset).apply();
            markPreset(preset);
            // The preset sets every band.
            loadBands();
        }
    }
}
