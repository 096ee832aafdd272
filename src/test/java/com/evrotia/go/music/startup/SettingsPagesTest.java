package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.go.gl.view.GLView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.TermOfServiceWebViewActivity;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.themeselector.GLMusicThemeContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEqualizer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The pages the side menu opens: equalizer, themes and about.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = SettingsPagesTest.DeviceEqualizer.class)
public class SettingsPagesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        MusicHost.install(folder);
        AppStart.fromLauncher();
    }

    private static void openFromSideMenu(int itemId) throws InterruptedException {
        GLView main = Pages.page(R.id.music_id_main);
        Pages.click(main.findViewById(R.id.music_tab_left_icon));
        Pages.click(main.findViewById(itemId));
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void equalizerThemeAndAboutPages() throws Exception {
        openFromSideMenu(R.id.music_drawer_item_equalizer);
        Pages.clickText(Pages.page(R.id.music_id_drawer_equalizer), "Rock");
        // The player's equalizer, the only one made.
        assertEquals(1, DeviceEqualizer.made.size());
        assertEquals(1, DeviceEqualizer.made.get(0).equalizer.getCurrentPreset());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("music_eq", 0)
                .getInt("eq_current_preset", -1));
        // A bar for each of the five bands; a tap at the second one's right end sets that band to
        // its highest level and saves the custom preset the player restores.
        ViewGroup bands = (ViewGroup) Pages.find(Pages.page(R.id.music_id_drawer_equalizer), SeekBar.class).getParent();
        assertEquals(5, bands.getChildCount());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bands.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bands.getWidth(), 1, 0));
        }
        AppStart.settle();
        assertEquals(1500, DeviceEqualizer.made.get(0).equalizer.getBandLevel((short) 1));
        assertEquals(-1, RuntimeEnvironment.getApplication().getSharedPreferences("music_eq", 0)
                .getInt("eq_current_preset", 1));
        assertEquals(1500, RuntimeEnvironment.getApplication().getSharedPreferences("music_eq", 0)
                .getInt("custom_seekbar_2", 0));
        Pages.click(Pages.page(R.id.music_id_drawer_equalizer).findViewById(R.id.music_tab_left_icon));

        openFromSideMenu(R.id.music_drawer_item_theme);
        GLMusicThemeContainer themes = (GLMusicThemeContainer) Pages.page(R.id.music_id_theme);
        GLView tiles = (GLView) themes.findViewById(R.id.music_theme_tiles);
        // The second tile of the first row.
        Pages.click(((GLView) ((GLView) tiles.getChildAt(0)).getChildAt(1)));
        assertEquals(ThemeManager.getThemes(themes.getContext()).get(1).getThemeBackground(),
                ThemeManager.getCurrentTheme(themes.getContext()).getThemeBackground());
        Pages.click(themes.findViewById(R.id.music_tab_left_icon));

        openFromSideMenu(R.id.music_drawer_item_about);
        Pages.clickText(Pages.page(R.id.music_id_about), "Privacy policy");
        // The policy page opens a moment after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TermOfServiceWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http", started.getData().getScheme());
    }

    /**
     * A device equalizer with three presets and band levels from -15 dB to 15 dB.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {

        private static final String[] PRESETS = {"Normal", "Rock", "Jazz"};

        static final List<DeviceEqualizer> made = new ArrayList<DeviceEqualizer>();

        @RealObject
        Equalizer equalizer;

        public DeviceEqualizer() {
            made.add(this);
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
            int code = param.getInt(0);
            if (code == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                        .putShort(0, (short) -1500).putShort(2, (short) 1500));
            }
            if (code == Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder())
                        .putShort(0, (short) PRESETS.length));
            }
            if (code == Equalizer.PARAM_GET_PRESET_NAME && param.remaining() >= 8) {
                byte[] name = PRESETS[param.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
                ByteBuffer value = ByteBuffer.allocate(name.length + 1);
                value.put(name).put((byte) 0).flip();
                return Optional.of(value);
            }
            return super.getDefaultParameter(parameter);
        }
    }
}
