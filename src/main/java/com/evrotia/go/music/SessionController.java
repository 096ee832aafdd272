/*
 * Owns a FileMonitor that starts on construction. pause stops it and resume refreshes it, while
 * onFileAdded passes each reported path to a media library scan.
 */
package com.evrotia.go.music;

import android.content.Context;

import com.evrotia.go.music.data.a.MediaLibrary;

public class SessionController {
    private Context context;
    private FileMonitor scheduler;

    public SessionController(Context c) {
        context = c;
        scheduler = new FileMonitor(context);
        scheduler.start();
    }

    public void pause() {
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    public void onFileAdded(String ev) {
        MediaLibrary.getInstance(MusicGlobals.getAppContext()).scanFile(ev);
    }

    public void resume() {
        if (scheduler != null) {
            scheduler.refresh();
        }
    }
}
