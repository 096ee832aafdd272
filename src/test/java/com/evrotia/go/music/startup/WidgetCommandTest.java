package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.widget.GOMusicWidget4x2Provider;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home-screen widget's pause and next buttons reach the player through the playback service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetCommandTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        Playback.startWithThreeSongs(temp);
    }

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void widgetButtonsReachThePlayer() throws Exception {
        MusicPlayerClient client = MusicGlobals.getSecondaryHelper();
        client.setPlayMode(0);
        Playback.tapSong("Night Lights");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(widgets).createWidget(GOMusicWidget4x2Provider.class,
                R.layout.music_widget_4x2_new);
        View widget = shadowOf(widgets).getViewFor(widgetId);

        widget.findViewById(R.id.id_widget_music_pause).performClick();
        Playback.deliverWidgetCommand();
        assertFalse(client.isPlaying());

        widget.findViewById(R.id.id_widget_music_next).performClick();
        Playback.deliverWidgetCommand();
        assertTrue(client.isPlaying());
        assertEquals(Playback.queue().get(2).getMusicPath(), client.getPlayingPath());
    }
}
