package com.evrotia.go.music.onlinemusic.connectutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A song whose server names no length (a chunked reply) is kept once the whole stream has arrived.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void replyWithoutLengthIsKeptWhole() throws Exception {
        final byte[] song = new byte[5000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/songs/long-road", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"long-road.mp3\"");
            // 0: no Content-Length, the body goes in chunks.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(song);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/songs/long-road";

        final List<String> outcome = new ArrayList<String>();
        DownloadTask task = new DownloadTask(url, "Long Road");
        task.setSavePath(temp.getRoot().getPath());
        task.setUseFileExtension(true);
        task.setListener(new DownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onSuccess(String url, String filePath) {
                outcome.add(filePath);
            }

            @Override
            public void onFail(String url) {
                outcome.add("failed");
            }

            @Override
            public void onProgress(String url, float percent) {
            }
        });
        task.run();

        File saved = new File(temp.getRoot(), "Long Road.mp3");
        assertEquals(List.of(saved.getAbsolutePath()), outcome);
        assertArrayEquals(song, Files.readAllBytes(saved.toPath()));
    }
}
