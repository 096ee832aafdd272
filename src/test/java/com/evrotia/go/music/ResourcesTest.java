package com.evrotia.go.music;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void handWrittenRNumbersReachTheResourcePackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.musicplayer.master", app.getPackageName());
        assertEquals(app.getString(R.string.app_name),
                app.getString(com.evrotia.go.music.common.R.string.app_name));
    }
}
