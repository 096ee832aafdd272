package com.evrotia.go.music.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrotia.go.music.data.MusicDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the home screen does: the application is created, the launcher activity named
 * by the manifest is created, started and resumed, every activity it opens is brought up the same
 * way, and the main looper runs until the music library has been read and the screen has settled.
 */
final class AppStart {

    private static final long TIMEOUT_MS = 20000;
    private static final long QUIET_MS = 500;

    private AppStart() {
    }

    /**
     * Returns the activity in front once the start has settled.
     */
    static Activity fromLauncher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return from(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the app with this intent to one of its activities, as the system does for another
     * app; returns the activity in front once the start has settled.
     */
    static Activity from(Intent intent) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity front = null;
        while (intent != null) {
            Activity activity = launch(intent);
            if (!activity.isFinishing()) {
                front = activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        settle();
        return front;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class for " + intent, e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.create();
        if (controller.get().isFinishing()) {
            // An activity that finishes while it is created is destroyed without being shown.
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        return controller.get();
    }

    /**
     * Runs the main looper until the library is loaded and nothing has been queued on it for a
     * while (background threads post their results there).
     */
    static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            } else if (MusicDataManager.getInstance().isLoaded()
                    && System.currentTimeMillis() - quietSince >= QUIET_MS) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
