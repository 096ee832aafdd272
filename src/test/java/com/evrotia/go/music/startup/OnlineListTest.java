package com.evrotia.go.music.startup;

import static org.junit.Assert.assertTrue;

import com.go.gl.view.GLView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * "Latest", opened from the recent list, asks the music server for its lists and shows the songs
 * once they arrive.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineListTest {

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
    public void openedLatestListShowsTheServersSongs() throws Exception {
        server = OnlineServer.startWithApp(temp);

        GLView latest = OnlineServer.openLatest();
        assertTrue(Pages.texts(latest).toString(), Pages.texts(latest).contains("The Beams"));
    }
}
