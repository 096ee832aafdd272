/*
 * Represents one song row of a playlist, filled from a database cursor and ordered through
 * MusicPriorityItem by its music_order value.
 */
package com.evrotia.go.music.info;

import android.database.Cursor;
import android.text.TextUtils;

import com.evrotia.go.music.n.MusicPriorityItem;

public class MusicPlayItemInfo implements MusicPriorityItem{
    /**
     * -1 and null mark fields that are not loaded yet; loadFromCursor fills only those.
     */
    private long id = -1;
    private long playListId = -1;
    private String path = null;
    private int musicOrder = -1;

    public int getMusicOrder() {
        return musicOrder;
    }

    public long getPlayListId() {
        return playListId;
    }

    public String getPath() {
        return path;
    }

    public MusicPlayItemInfo() {
    }

    /**
     * Reads the cursor's current row without moving it, and keeps any field that is already set,
     * so a second call changes nothing. It returns false only for a null or empty cursor.
     */
    public boolean loadFromCursor(Cursor cursor) {
        boolean isLoadedSuccess = false;
        if (null != cursor && cursor.getCount() > 0) {
            if (-1 == id) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (-1 == playListId) {
                playListId = cursor.getLong(cursor.getColumnIndex("playlist_id"));
            }
            if (TextUtils.isEmpty(path)) {
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
            if (-1 == musicOrder) {
                musicOrder = cursor.getInt(cursor.getColumnIndex("music_order"));
            }
            isLoadedSuccess = true;
        }
        return isLoadedSuccess;
    }



    @Override
    public int getOrder() {
        return musicOrder;
    }

}
