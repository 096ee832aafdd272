package com.evrotia.go.music.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's database by URI: a table URI reaches the whole table, a row URI only the row of that
 * _id; a row URI takes no further selection, and no other table is reached. New playlist ids
 * never repeat, even when made within one millisecond.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicProviderTest {

    private static final Uri ALARMS = Uri.parse("content://com.musicplayer.master.data/music_alarm_table");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void rowUriReachesOnlyItsRow() {
        Uri first = resolver.insert(ALARMS, alarm("wake up"));
        Uri second = resolver.insert(ALARMS, alarm("gym"));
        assertNotNull(second);
        assertEquals("vnd.android.cursor.item/music_alarm_table", resolver.getType(second));
        assertEquals("vnd.android.cursor.dir/music_alarm_table", resolver.getType(ALARMS));

        assertEquals("gym", onlyNote(resolver.query(second, null, null, null, null)));
        assertEquals(1, resolver.update(first, alarm("wake up early"), null, null));
        assertEquals(1, resolver.delete(second, null, null));
        assertEquals("wake up early", onlyNote(resolver.query(ALARMS, null, null, null, null)));
    }

    @Test
    public void otherSelectionsAndTablesAreRefused() {
        Uri row = resolver.insert(ALARMS, alarm("wake up"));
        assertRefused(() -> resolver.query(row, null, "_note=?", new String[]{"gym"}, null));
        assertRefused(() -> resolver.insert(row, alarm("gym")));
        assertRefused(() -> resolver.query(Uri.parse("content://com.musicplayer.master.data/sqlite_master"),
                null, null, null, null));
        assertRefused(() -> resolver.delete(Uri.parse(ALARMS + "/1/2"), null, null));
    }

    @Test
    public void playlistIdsNeverRepeat() {
        long last = DatabaseIdGenerator.nextId();
        for (int i = 0; i < 1000; i++) {
            long id = DatabaseIdGenerator.nextId();
            assertTrue(id > last);
            last = id;
        }
    }

    private static ContentValues alarm(String note) {
        ContentValues values = new ContentValues();
        values.put("_alarmTime", 1000L);
        values.put("_note", note);
        return values;
    }

    private static String onlyNote(Cursor cursor) {
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("_note"));
        } finally {
            cursor.close();
        }
    }

    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException | UnsupportedOperationException expected) {
            // refused
        }
    }
}
