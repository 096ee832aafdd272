package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Instrumentation;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.LifecycleListener;
import com.evrotia.go.music.MusicGlobals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's frame tells its listeners each step of the activity's life by the same name,
 * and keeps them past a pause; an old screen destroyed after a new one has opened leaves the new
 * one registered as the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenLifecycleTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void frameFollowsTheMainScreensLife() throws Exception {
        MusicHost.install(temp.newFolder("Music"));
        GOMusicMainActivity first = (GOMusicMainActivity) AppStart.fromLauncher();
        List<String> steps = new ArrayList<String>();
        MusicGlobals.getCallback().addListener(new Recorder(steps));

        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(first);
        instrumentation.callActivityOnResume(first);
        instrumentation.callActivityOnPause(first);
        instrumentation.callActivityOnStop(first);
        instrumentation.callActivityOnStart(first);
        assertEquals(Arrays.asList("pause", "resume", "pause", "stop", "start"), steps);

        ActivityController<GOMusicMainActivity> second = Robolectric.buildActivity(GOMusicMainActivity.class).create();
        List<String> secondSteps = new ArrayList<String>();
        MusicGlobals.getCallback().addListener(new Recorder(secondSteps));
        instrumentation.callActivityOnDestroy(first);
        assertSame(second.get(), MusicGlobals.getMainActivity());

        second.destroy();
        assertEquals(Arrays.asList("destroy"), secondSteps);
    }

    private static final class Recorder implements LifecycleListener {
        private final List<String> steps;

        Recorder(List<String> steps) {
            this.steps = steps;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            steps.add("create");
        }

        @Override
        public void onBackPressed() {
            steps.add("back");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onResume() {
            steps.add("resume");
        }

        @Override
        public void onPause() {
            steps.add("pause");
        }

        @Override
        public void onStart() {
            steps.add("start");
        }

        @Override
        public void onStop() {
            steps.add("stop");
        }

        @Override
        public void onDestroy() {
            steps.add("destroy");
        }
    }
}
