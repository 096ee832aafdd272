package com.evrotia.go.music.startup;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens the app opens outside the main screen: the activity it started is brought up as
 * the system would, keys are pressed, and views are found by their tag.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Brings up the activity of this type the app asked to start (earlier starts of other screens
     * are passed over).
     */
    static <T extends Activity> T openStarted(Class<T> type) throws InterruptedException {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + type.getSimpleName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    static void pressBack(Activity activity) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle();
    }

    /**
     * Back on the main screen offers the feature tips; taps the tile of the feature with this id.
     */
    static void openFromTips(Activity main, int featureId) throws InterruptedException {
        pressBack(main);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertNotNull("no feature tips", tips);
        View tile = withTag(tips.getWindow().getDecorView(), featureId);
        assertNotNull("no tip tile " + featureId, tile);
        Pages.click(tile);
    }

    /**
     * Runs the main looper, and its clock, until the condition holds: for work that other threads
     * finish (file watching, scanning) and the app's delayed steps; fails after ten seconds.
     */
    static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        AppStart.settle();
    }

    /**
     * Taps the song in the main screen's song list once the list shows it (it is filled from the
     * library by other threads).
     */
    static void tapSong(final String title) throws Exception {
        Pages.swipeToNextList();
        Pages.swipeToNextList();
        waitFor("the song list", () -> Pages.texts(com.evrotia.go.music.MusicGlobals.getScrollSpace()).contains(title));
        Pages.clickText(com.evrotia.go.music.MusicGlobals.getScrollSpace(), title);
    }

    static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withTag(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
