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
import android.net.Uri;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.cutview.CutActivity;
import com.evrotia.go.music.data.MusicDataManager;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A picture from the gallery, cropped, becomes an artist's picture: from the artist's page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtistCoverTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void croppedGalleryPictureBecomesTheArtistsPicture() throws Exception {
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
    }
}
