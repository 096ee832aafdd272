package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.cutview.CutActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.pickphoto.SearchPhotoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A picture from the gallery, cropped, becomes an artist's picture: from the artist's page; a
 * picture found online becomes an artist's picture or an album's cover.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtistCoverTest {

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
    public void croppedGalleryPictureBecomesTheArtistsPicture() throws Exception {
        // The picture search's server; its address comes from the app's settings (music_info_api_base_url).
        server = OnlineServer.bind(8081);
        String base = "http://127.0.0.1:8081/";
        Bitmap found = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        found.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        found.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] foundPng = png.toByteArray();
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String kind = query.contains("method=artist.search") ? "artist" : query.contains("method=album.search") ? "album" : null;
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? foundPng : kind == null ? new byte[0]
                    : ("{\"results\":{\"" + kind + "matches\":{\"" + kind + "\":[{\"image\":["
                    + "{\"size\":\"extralarge\",\"#text\":\"" + base + kind + ".png\"},"
                    + "{\"size\":\"mega\",\"#text\":\"" + base + kind + "-big.png\"}]}]}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "track02.wav"), 12, "Night Lights", "The Beams");
        MusicHost.install(folder);
        Activity main = AppStart.fromLauncher();
        File picture = temp.newFile("band.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The artists list, the artist's page, and its picture button.
        for (int i = 0; i < 4; i++) {
            Pages.swipeToNextList();
        }
        Pages.clickText(MusicGlobals.getScrollSpace(), "The Beams");
        GLView artist = Pages.page(R.id.music_id_common_playlist_layout);
        Pages.click(artist.findViewById(R.id.music_tab_right_icon));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        AppStart.settle();

        // The gallery hands back the picture; the crop screen opens on it.
        ShadowActivity mainShadow = shadowOf(main);
        ShadowActivity.IntentForResult pick = mainShadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        mainShadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppStart.settle();
        ShadowActivity.IntentForResult crop = mainShadow.getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), crop.intent.getComponent().getClassName());
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, crop.intent).setup().get();
        Pages.click(cut.findViewById(R.id.ibFinish));
        assertTrue(cut.isFinishing());
        mainShadow.receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        AppStart.settle();

        // The cropped square is the artist's picture.
        String path = MusicDataManager.getInstance().getArtistSongsMap().get("The Beams").get(0)
                .getArtistInfo().getArtistImagePath();
        assertNotNull(path);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(saved.getWidth(), saved.getHeight());
        // Red, as near as JPEG keeps it.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);

        // A picture found online: the artist's picture, then the album's cover (its songs' picture).
        pickFirstFoundPicture();
        assertEquals(base + "artist.png", MusicDataManager.getInstance().getArtistSongsMap().get("The Beams").get(0)
                .getArtistInfo().getArtistImagePath());
        Pages.click(artist.findViewById(R.id.music_tab_left_icon));
        Pages.swipeToNextList();
        Pages.clickText(MusicGlobals.getScrollSpace(), "Road Trip");
        pickFirstFoundPicture();
        assertEquals(base + "album-big.png", MusicDataManager.getInstance().getAlbumSongsMap().get("Road Trip").get(0)
                .getMusicImagePath());
    }

    /** On the open artist or album page: the picture button, the online search, its first find. */
    private static void pickFirstFoundPicture() throws Exception {
        Pages.click(Pages.page(R.id.music_id_common_playlist_layout).findViewById(R.id.music_tab_right_icon));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SearchPhotoActivity search = Screens.openStarted(SearchPhotoActivity.class);
        final GridView grid = (GridView) search.findViewById(R.id.gridView);
        // The found picture (blue) is shown in the first tile.
        Screens.waitFor("the found picture", () -> grid.getChildCount() > 0 && shows(grid.getChildAt(0), Color.BLUE));
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        AppStart.settle();
        assertTrue(search.isFinishing());
    }

    private static boolean shows(android.view.View tile, int color) {
        android.graphics.drawable.Drawable shown = ((ImageView) tile.findViewById(R.id.iv_pic)).getDrawable();
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == color;
    }
}
