package com.evrotia.go.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.music.mainmusic.view.MainMusicManager;
import com.evrotia.go.music.utils.DebugLog;

/**
 * Registered at app start for the storage and media-scanner broadcasts. Songs come and go with
 * the storage they are on, so the library is read again from the media store when storage is
 * mounted, unmounted, removed or shared, and when the system scanner finishes. A scanner start
 * changes nothing yet.
 */
public class SdCardStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        DebugLog.debugLog("MusicScan", "storage state: " + action);
        if (action == null || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
            return;
        }
        MainMusicManager.getInstance().loadMusicLibrary();
    }
}
