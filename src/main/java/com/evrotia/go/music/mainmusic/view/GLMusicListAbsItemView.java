/*
 * Base class for list item views that start playback: enqueueMusic replaces the play queue with
 * the given songs, then asks the secondary helper to play the song at position.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;

import java.util.List;

public abstract class GLMusicListAbsItemView extends GLLinearLayout {
    public GLMusicListAbsItemView(Context context) {
        super(context);
    }

    public GLMusicListAbsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void enqueueMusic(List<MusicFileInfo> datas, int position) {
        // Locks on this item view, so concurrent calls on one view cannot interleave the queue
        // swap and the play request.
        synchronized (this) {
            // A null or empty list leaves the queue and playback untouched.
            if (datas != null && !datas.isEmpty()) {
                MusicDataManager.getInstance().replaceQueue(datas);
                MusicGlobals.getSecondaryHelper().onMusicPlay(position, 6);
            }
        }
    }
}
