package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.playservice.MusicIntentReceiver;
import com.evrotia.go.music.playservice.MusicPlayBackService;
import com.evrotia.go.music.utils.HeadsetManager;
import com.evrotia.go.music.widget.WidgetState;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * What the playback tests share: the app started with three songs, a song tapped in the song
 * list, the play bar, and time passing while music plays.
 */
final class Playback {

    private Playback() {
    }

    /**
     * Starts the app with "Morning Drive" (11 s), "Night Lights" (12 s) and "Slow Rain" (13 s).
     */
    static void startWithThreeSongs(TemporaryFolder temp) throws IOException, InterruptedException {
        installThreeSongs(temp);
        AppStart.fromLauncher();
    }

    /** The device holds those three songs in the folder "Road Trip"; the app is not started. */
    static void installThreeSongs(TemporaryFolder temp) throws IOException {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        StartFromLauncherTest.writeWav(new File(folder, "track02.wav"), 12, "Night Lights", "The Beams");
        StartFromLauncherTest.writeWav(new File(folder, "track03.wav"), 13, "Slow Rain", "The Beams");
        MusicHost.install(folder);
    }

    /** Taps the song in the main screen's song list, which queues the list and plays it. */
    static void tapSong(String title) throws InterruptedException {
        Pages.swipeToNextList();
        Pages.swipeToNextList();
        Pages.clickText(MusicGlobals.getScrollSpace(), title);
    }

    /** The play bar at the bottom of the main screen, with the player it opens. */
    static View bar() {
        return Pages.page(R.id.music_id_main).findViewById(R.id.id_music_play_operator_framlayout);
    }

    static List<String> barTexts() {
        return Pages.texts(bar().findViewById(R.id.music_play_operator_bar));
    }

    static List<MusicFileInfo> queue() {
        return MusicDataManager.getInstance().getPlayQueue();
    }

    static void idle(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppStart.settle();
    }

    /** Plays the queue's song at index from its start and lets it run to its end. */
    static void playToEnd(int index) throws InterruptedException {
        MusicGlobals.getSecondaryHelper().onMusicPlay(index, 6);
        AppStart.settle();
        assertEquals(index, MusicGlobals.getSecondaryHelper().getPlayingIndex());
        idle((int) (MusicGlobals.getSecondaryHelper().getDuration() / 1000) + 1);
    }

    /** The system hands the widget's service start to the running playback service. */
    static void deliverWidgetCommand() throws InterruptedException {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!WidgetState.ACTION_SERVICE.equals(intent.getAction()));
        MusicPlayBackService service = (MusicPlayBackService) HeadsetManager.getInstance()
                .getHeadSetListener();
        service.onStartCommand(intent, 0, 1);
        AppStart.settle();
    }

    /**
     * A headset or media button press, as the system delivers it to the app's media button
     * receiver: a new receiver object for each broadcast.
     */
    static void pressMediaButton(int keyCode) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        new MusicIntentReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        AppStart.settle();
    }
}
