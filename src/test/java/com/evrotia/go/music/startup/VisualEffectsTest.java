package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.MusicFlashEffectActivity;
import com.evrotia.go.music.visualization.fountain.FountainMusicVisualizeView;
import com.evrotia.go.music.visualization.simple.SimpleMusicVisualizerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The visual effects from the feature tips, opened before any song has played: the queue's first
 * song starts, the screen's visualizer draws from the player's capture of the music, and the user
 * switches between the two effects.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualEffectsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void effectsScreenIsFedByThePlayer() throws Exception {
        Playback.startWithThreeSongs(temp);
        Screens.openFromTips(MusicGlobals.getMainActivity(), 5);
        MusicFlashEffectActivity effects = Screens.openStarted(MusicFlashEffectActivity.class);

        final MusicPlayerClient player = MusicGlobals.getSecondaryHelper();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getPlayingIndex());
        String first = Playback.queue().get(0).getMusicName();
        assertTrue(Pages.texts(effects.getWindow().getDecorView()).toString(),
                Pages.texts(effects.getWindow().getDecorView()).contains(first));
        assertTrue(Pages.find(effects.getWindow().getDecorView(), SimpleMusicVisualizerView.class).isShown());

        // The switch shows the fountains in place of the bars, and back.
        Pages.click(effects.findViewById(R.id.flash_effect_btn_switch));
        assertTrue(Pages.find(effects.getWindow().getDecorView(), FountainMusicVisualizeView.class).isShown());
        assertNull(Pages.find(effects.getWindow().getDecorView(), SimpleMusicVisualizerView.class));
        Pages.click(effects.findViewById(R.id.flash_effect_btn_switch));
        assertTrue(Pages.find(effects.getWindow().getDecorView(), SimpleMusicVisualizerView.class).isShown());
        assertNull(Pages.find(effects.getWindow().getDecorView(), FountainMusicVisualizeView.class));

        // The player captures while the effects show; the device's spectrum reaches the drawing.
        Screens.waitFor("the capture", () -> player.getVisualizer() != null && player.getVisualizer().getEnabled());
        Visualizer visualizer = player.getVisualizer();
        ShadowVisualizer device = shadowOf(visualizer);
        device.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Bin 1 (bytes 2 and 3) has real part 3 and imaginary part 4.
                fft[2] = 3;
                fft[3] = 4;
                return Visualizer.SUCCESS;
            }
        });
        device.triggerDataCapture();
        float[] spectrum = player.getCaptureData(false);
        assertNotNull(spectrum);
        assertEquals(25f, spectrum[1], 0f);
    }
}
