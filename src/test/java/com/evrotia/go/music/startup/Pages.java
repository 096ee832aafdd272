package com.evrotia.go.music.startup;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicShellFrame;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the main screen's pages: find the open page, read its texts, tap a text or
 * a view, swipe the main screen's lists; after each step the app settles.
 */
final class Pages {

    private Pages() {
    }

    /**
     * Starts the app from the launcher with a folder of two songs: "Morning Drive" (named by its
     * file) and "Night Lights" by The Beams (named by its tags).
     */
    static void startWithTwoSongs(TemporaryFolder temp) throws IOException, InterruptedException {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        StartFromLauncherTest.writeWav(new File(folder, "track02.wav"), 12, "Night Lights", "The Beams");
        MusicHost.install(folder);
        AppStart.fromLauncher();
    }

    /** The open page with this page id. */
    static GLView page(int pageId) {
        GLView page = ((MusicShellFrame) MusicGlobals.getCallback()).findMusicView(pageId);
        assertNotNull("page not open: " + pageId, page);
        return page;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (ScreenTexts.Line line : ScreenTexts.of(root)) {
            texts.add(line.text);
        }
        return texts;
    }

    static void click(View view) throws InterruptedException {
        view.performClick();
        AppStart.settle();
    }

    /** Taps the shown text: the click lands on the nearest clickable view holding it. */
    static void clickText(View root, String text) throws InterruptedException {
        View view = findText(root, text);
        assertNotNull("no text shown: " + text + " in " + texts(root), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static void longClickText(View root, String text) throws InterruptedException {
        View view = findText(root, text);
        assertNotNull("no text shown: " + text, view);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        AppStart.settle();
    }

    /** The first view of that type in the tree, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Swipes the main screen's lists from right to left, to the next list. */
    static void swipeToNextList() throws InterruptedException {
        swipe(0.8f, 0.1f);
    }

    /** Swipes the main screen's lists from left to right, to the previous list. */
    static void swipeToPreviousList() throws InterruptedException {
        swipe(0.1f, 0.8f);
    }

    private static void swipe(float from, float to) throws InterruptedException {
        View space = MusicGlobals.getScrollSpace();
        float y = space.getHeight() / 2f;
        float width = space.getWidth();
        long down = SystemClock.uptimeMillis();
        dispatch(space, down, down, MotionEvent.ACTION_DOWN, width * from, y);
        for (int step = 1; step <= 3; step++) {
            float x = width * (from + (to - from) * step / 3f);
            dispatch(space, down, down + 10 * step, step < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y);
        }
        AppStart.settle();
    }

    private static void dispatch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
