package com.evrotia.go.music.convert;

import android.database.Cursor;

/**
 * Cursor reads by column name.
 */
public class CursorUtils {

    /**
     * Null when the cursor has no such column or the value is null.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return null;
        }
        return cursor.getString(index);
    }
}
