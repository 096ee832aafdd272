/*
 * Set of activity lifecycle callbacks, plus the back key, for objects that want these events
 * passed to them.
 */
package com.evrotia.go.music;

import android.content.res.Configuration;
import android.os.Bundle;


public interface LifecycleListener {

    void onCreate(Bundle savedInstanceState);
        void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();
}
