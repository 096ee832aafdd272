package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrotia.go.music.MusicGlobals;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * A song tapped in an online list plays, streamed from the music server's URL.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineStreamTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void tearDown() {
        MusicHost.uninstall();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void tappedOnlineSongStreamsFromTheServer() throws Exception {
        server = OnlineServer.startWithApp(temp);
        // The media player reads a URL's length as it streams it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OnlineServer.SONG_URL),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        // On Wi-Fi, streaming needs no leave to use mobile data.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Pages.clickText(OnlineServer.openLatest(), "Sunny Road");
        Screens.waitFor("the stream", () -> MusicGlobals.getSecondaryHelper().isPlaying());
        assertEquals(OnlineServer.SONG_URL, MusicGlobals.getSecondaryHelper().getPlayingPath());
    }
}
