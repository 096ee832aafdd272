package com.evrotia.go.music.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrotia.go.music.info.MusicTagInfo;
import com.evrotia.go.music.pickphoto.PhotoCandidate;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Album info and pictures from the online services: a GET tries again after a failed attempt, as
 * many times as asked, and gives "" when no attempt got a 2xx reply (the server runs on this
 * machine); of the reply, the largest image of each kind is taken, and an error reply or one
 * without the expected parts gives no image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineMusicApiTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void failedAttemptsAreRetriedAsOftenAsAsked() throws Exception {
        final AtomicInteger attempts = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first two attempts of every three fail.
        server.createContext("/album", exchange -> {
            boolean ok = attempts.incrementAndGet() % 3 == 0;
            byte[] body = (ok ? "{\"album\":{}}" : "busy").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 503, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/album";

        assertEquals("", OnlineMusicApi.httpGet(url, 1, 5000));
        assertEquals(2, attempts.get());
        attempts.set(0);
        assertEquals("{\"album\":{}}", OnlineMusicApi.httpGet(url, 2, 5000));
        assertEquals(3, attempts.get());
    }

    @Test
    public void noServerGivesAnEmptyReply() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        assertEquals("", OnlineMusicApi.getWithRetryCount("http://127.0.0.1:" + port + "/album", 1));
    }

    @Test
    public void albumCoverPrefersTheLargestOfEachKind() throws Exception {
        MusicTagInfo info = MusicJsonParser.parseAlbum(new JSONObject("{\"album\":{\"artist\":\"The Beams\","
                + "\"name\":\"Road Trip\",\"image\":[" + image("small") + "," + image("large") + ","
                + image("medium") + "," + image("extralarge") + "]}}"));
        assertEquals("extralarge.png", info.getGenre());
        assertEquals("large.png", info.getAlbum());

        // With no big image the small one stands in for it.
        info = MusicJsonParser.parseAlbum(new JSONObject("{\"album\":{\"artist\":\"The Beams\","
                + "\"name\":\"Road Trip\",\"image\":[" + image("medium") + "]}}"));
        assertEquals("medium.png", info.getGenre());
        assertEquals("medium.png", info.getAlbum());
    }

    @Test
    public void errorReplyGivesNoAlbumImage() throws Exception {
        MusicTagInfo info = MusicJsonParser.parseAlbum(new JSONObject("{\"error\":6,\"message\":\"Album not found\"}"));
        assertNull(info.getAlbum());
        assertNull(info.getGenre());
    }

    @Test
    public void pictureSearchKeepsMatchesWithABigImage() throws Exception {
        List<PhotoCandidate> photos = MusicJsonParser.parseArtistMatches(new JSONObject(
                "{\"results\":{\"artistmatches\":{\"artist\":[{\"image\":[" + image("small") + "]},"
                        + "{\"image\":[" + image("medium") + "," + image("extralarge") + "]}]}}}"));
        assertEquals(1, photos.size());
        assertEquals("extralarge.png", photos.get(0).getImageUrl());

        assertTrue(MusicJsonParser.parseArtistMatches(new JSONObject("{\"error\":6}")).isEmpty());
        assertTrue(MusicJsonParser.parseAlbumMatches(new JSONObject("{\"results\":{}}")).isEmpty());
    }

    private static String image(String size) {
        return "{\"size\":\"" + size + "\",\"#text\":\"" + size + ".png\"}";
    }
}
