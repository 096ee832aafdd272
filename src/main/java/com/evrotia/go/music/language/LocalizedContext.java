/*
 * Wraps a context so its resources come from the language manager, falling back to the wrapped
 * context's own resources if that lookup throws.
 */
package com.evrotia.go.music.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.evrotia.go.music.MusicGlobals;

public class LocalizedContext extends ContextWrapper {

    public LocalizedContext(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        try {
            return MusicGlobals.getLanguageManager().getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }
    }
}
