package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.LanguageActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * A language pack offered by the music server (here a server on this machine, where the app's
 * settings point) is downloaded from the language screen and switches the app's texts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LanguageTest {

    private static final String PACK = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
            + "    <string name=\"drawer_language_title\">Sprache</string>\n"
            + "    <string name=\"music_drawer_scan\">Musik suchen</string>\n</resources>\n";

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
    public void downloadedPackSwitchesTheLanguage() throws Exception {
        // The server's address comes from the app's settings (online_api_base_url).
        server = OnlineServer.bind(8080);
        String packUrl = "http://127.0.0.1:8080/packs/de.xml";
        OnlineServer.serve(server, "/api/v1/1214/200/US/packages", ("[{\"lang\":\"de\",\"name\":\"Deutsch\",\"url\":\""
                + packUrl + "\",\"token\":\"\"}]").getBytes(StandardCharsets.UTF_8), null);
        OnlineServer.serve(server, "/packs/de.xml", PACK.getBytes(StandardCharsets.UTF_8), null);
        server.start();

        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        MusicHost.install(folder);
        AppStart.fromLauncher();
        GLView main = Pages.page(R.id.music_id_main);
        Pages.click(main.findViewById(R.id.music_tab_left_icon));
        Pages.click(main.findViewById(R.id.music_drawer_item_language));
        final LanguageActivity languages = Screens.openStarted(LanguageActivity.class);
        final View screen = languages.getWindow().getDecorView();
        assertTrue(Pages.texts(screen).toString(), Pages.texts(screen).contains("Deutsch"));

        Pages.clickText(screen, "Deutsch");
        Screens.waitFor("the switch", () -> Pages.texts(screen).contains("Sprache"));
        assertEquals("Musik suchen", MusicGlobals.getAppContext().getResources().getString(R.string.music_drawer_scan));
        assertEquals("de", MusicGlobals.getLanguageManager().getCurrentLanguage());
    }
}
