/*
 * Context wrapper that holds back activity launches while the keyguard restricts input. During
 * that time startActivity stores the intent under a single key in a static map, and
 * takePendingIntent later removes and returns it. Only the newest held launch survives, because
 * each put replaces the last.
 */
package com.evrotia.go.music;

import android.app.KeyguardManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.evrotia.go.music.utils.AppLogger;
import com.evrotia.go.music.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class KeyguardAwareContext extends ContextWrapper {

    public static Map<String, Intent> pendingIntents = new HashMap<String, Intent>(1);
    private Context baseContext;

    public KeyguardAwareContext(Context base) {
        // Wraps the application context, but keeps the given context for component callbacks.
        super(base.getApplicationContext());
        baseContext = base;
    }

    public static Context wrap(Context context) {
        return new KeyguardAwareContext(context);
    }

    /**
     * Returns null when nothing is pending; a stored intent is handed out only once.
     */
    public static Intent takePendingIntent() {
        return pendingIntents.remove("key_targetIntent");
    }

    @Override
    public Context getBaseContext() {
        DebugLog.debugLog("gejs", "getBaseContext()");
        return super.getBaseContext();
    }


    @Override
    public Context getApplicationContext() {
        // Returns itself so callers asking for the application context still go through this
        // wrapper's startActivity.
        return this;
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        baseContext.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        baseContext.unregisterComponentCallbacks(callback);
    }

    @Override
    public void startActivity(Intent intent) {
        DebugLog.debugLog("gejs", "start activity intent : " + intent.toString());
        boolean keyguardFlag = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        DebugLog.debugLog("gejs", "keyguardFlag:" + keyguardFlag);
        // While the keyguard is shown the launch is kept for later instead of started
        if (keyguardFlag) {
            // Replaces any earlier pending intent; nothing is started, and the intent stays unused
            // unless takePendingIntent is called.
            pendingIntents.put("key_targetIntent", intent);
        } else {
            super.startActivity(intent);
        }
        AppLogger.logDebug("sIntents size : " + pendingIntents.size());
    }

}
