package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.onlinemusic.GLMusicDownLoadItemView;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadManager;
import com.evrotia.go.music.settings.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A song downloaded from an online list on mobile data, through the warning's "Download" button,
 * is saved as an audio file and joins the library and the "Downloads" playlist.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineDownloadTest {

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
    public void downloadedSongJoinsTheLibraryAndDownloads() throws Exception {
        server = OnlineServer.startWithApp(temp);
        GLView latest = OnlineServer.openLatest();
        // A download-list row that showed this song and was then bound to another follows only
        // the other.
        MusicOnLineInfo sunny = new MusicOnLineInfo();
        sunny.setMusicFilePath(OnlineServer.SONG_URL);
        MusicOnLineInfo other = new MusicOnLineInfo();
        other.setMusicFilePath(OnlineServer.SONG_URL + "-live");
        other.setState(DownloadManager.STATE_NO_START);
        GLMusicDownLoadItemView row = new GLMusicDownLoadItemView(latest.getContext());
        row.bindData(sunny, 0, true);
        row.bindData(other, 0, true);

        // The device is on mobile data, so the download asks first.
        Pages.click(latest.findViewById(R.id.id_activity_online_item_download));
        Dialog warning = ShadowDialog.getLatestDialog();
        // The other button only closes the warning.
        assertEquals("Cancel", ((TextView) warning.findViewById(R.id.id_activity_online_detail_continue))
                .getText().toString());
        Pages.clickText(warning.getWindow().getDecorView(), "Download");

        final File song = new File(AppConfig.StoragePaths.downloadDir, "Sunny Road.wav");
        Screens.waitFor("the song in the library",
                () -> MusicDataManager.getInstance().getSongPathMap().get(song.getAbsolutePath()) != null);
        assertEquals(GLView.VISIBLE, row.findViewById(R.id.id_activity_online_item_download).getVisibility());
        Pages.click(latest.findViewById(R.id.music_tab_left_icon));
        Pages.swipeToNextList();
        Pages.clickText(MusicGlobals.getScrollSpace(), "Manage playlists");
        Pages.clickText(Pages.page(R.id.music_id_playlist_layout), "Downloads");
        GLView downloads = Pages.page(R.id.music_id_common_playlist_layout);
        assertTrue(Pages.texts(downloads).toString(), Pages.texts(downloads).contains("Sunny Road"));
    }
}
