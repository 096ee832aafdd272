package com.evrotia.go.music.startup;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The music server the app's settings point at (online_api_base_url, port 8080 of this machine):
 * its "Latest" list holds one song, "Sunny Road" by The Beams (15 s), whose file it serves as a
 * download names it, "sunny-road.wav". Also the local servers other tests run (bind, serve).
 */
final class OnlineServer {

    static final String SONG_URL = "http://127.0.0.1:8080/songs/sunny-road";

    private OnlineServer() {
    }

    /**
     * Starts the server, then the app with no song of one's own yet, so that the recent list
     * offers the online lists.
     */
    static HttpServer startWithApp(TemporaryFolder temp) throws Exception {
        File wav = temp.newFile("sunny-road.wav");
        StartFromLauncherTest.writeWav(wav, 15, "Sunny Road", "The Beams");
        String categories = "{\"contents\":[{\"type\":1214,\"contents\":[{\"type\":1222,\"contents\":[{"
                + "\"song_name\":\"Sunny Road\",\"singer\":\"The Beams\",\"song_play_time\":\"0:15\","
                + "\"song_download_url\":\"" + SONG_URL + "\"}]}]}]}";
        HttpServer server = bind(8080);
        serve(server, "/music/categories", categories.getBytes(StandardCharsets.UTF_8), null);
        serve(server, "/songs/sunny-road", Files.readAllBytes(wav.toPath()),
                "attachment; filename=\"sunny-road.wav\"");
        server.start();
        MusicHost.install(temp.newFolder("Music"));
        AppStart.fromLauncher();
        return server;
    }

    /** Opens "Latest" from the recent list's header and waits for the server's song to show. */
    static GLView openLatest() throws Exception {
        Pages.clickText(MusicGlobals.getScrollSpace(), "Latest");
        final GLView latest = Pages.page(R.id.music_id_activity_online_latest_layout);
        Screens.waitFor("the latest songs", () -> Pages.texts(latest).contains("Sunny Road"));
        return latest;
    }

    /** A server on this machine's port, not started yet. */
    static HttpServer bind(int port) throws Exception {
        // Another run may still hold the port for a moment.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Answers path with body, as an attachment of that name when disposition is given. */
    static void serve(HttpServer server, String path, final byte[] body, final String disposition) {
        server.createContext(path, exchange -> {
            try {
                if (disposition != null) {
                    exchange.getResponseHeaders().add("Content-Disposition", disposition);
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (IOException e) {
                exchange.close();
            }
        });
    }
}
