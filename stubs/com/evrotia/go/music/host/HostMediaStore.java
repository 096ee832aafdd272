// Stand-in for Android's media provider (authority "media"), the host's MediaStore, which the app
// only reads through ContentResolver. It answers the MediaStore.Audio (media, albums, artists,
// playlists with members, genres with members) and MediaStore.Files queries from the audio files
// of one folder and its subfolders, as the media scanner would have indexed them (see
// AudioFileInfo). The rows live in an in-memory SQLite database, so selections, sort orders,
// inserts, updates and deletes work as on a device. No folder, or an empty one, is an empty media
// store. A file the media scanner is asked about later (MediaStore.scanFile) is listed the same way.
package com.evrotia.go.music.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostMediaStore extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUMS_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTISTS_ID = 6;
    private static final int PLAYLISTS = 7;
    private static final int PLAYLISTS_ID = 8;
    private static final int PLAYLIST_MEMBERS = 9;
    private static final int PLAYLIST_MEMBERS_ID = 10;
    private static final int GENRES = 11;
    private static final int GENRES_ID = 12;
    private static final int GENRE_MEMBERS = 13;
    private static final int FILES = 14;
    private static final int FILES_ID = 15;

    private static final int MEDIA_TYPE_AUDIO = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#", ARTISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members/#", PLAYLIST_MEMBERS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#", GENRES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILES_ID);
    }

    private final SQLiteDatabase db;
    private final List<AudioFileInfo> tracks = new ArrayList<AudioFileInfo>();
    // Kept across index calls, so a file scanned later joins the ids already given out.
    private final Map<String, Long> artistIds = new HashMap<String, Long>();
    private final Map<String, Long> albumIds = new HashMap<String, Long>();

    /**
     * A media store holding the audio files found under the folder (none if it is null or
     * missing).
     */
    public HostMediaStore(File folder) {
        // Registered by hand rather than from a manifest, so the provider is attached here: calls
        // (ContentResolver.call, which the media scanner uses) are checked against its authority.
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        attachInfoForTesting(null, info);
        db = SQLiteDatabase.create(null);
        createTables();
        if (folder != null && folder.isDirectory()) {
            List<File> files = new ArrayList<File>();
            collect(folder, files);
            index(files);
        }
    }

    /**
     * The audio files this media store lists, in _id order.
     */
    public List<AudioFileInfo> getTracks() {
        return tracks;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private void createTables() {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " title TEXT, duration INTEGER, artist_id INTEGER, artist TEXT, album_id INTEGER, album TEXT,"
                + " is_music INTEGER, track INTEGER, year INTEGER, composer TEXT, bucket_display_name TEXT,"
                // The sounds' flags RingtoneManager selects by; the folder's files are none of them.
                + " title_key TEXT, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, NULL AS album_art,"
                + " COUNT(*) AS numsongs FROM files WHERE media_type=2 GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
                + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM files WHERE media_type=2"
                + " GROUP BY artist_id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, name TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, m.audio_id AS audio_id,"
                + " m.playlist_id AS playlist_id, m.play_order AS play_order, f._data AS _data,"
                + " f.title AS title, f.artist AS artist, f.album AS album, f.duration AS duration"
                + " FROM audio_playlists_map m LEFT JOIN files f ON f._id = m.audio_id");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " audio_id INTEGER, genre_id INTEGER)");
    }

    private static void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (AudioFileInfo.isAudioFile(child)) {
                out.add(child);
            }
        }
    }

    private void index(List<File> files) {
        for (File file : files) {
            AudioFileInfo info = AudioFileInfo.read(file);
            if (info == null) {
                continue;
            }
            Long artistId = artistIds.get(info.artist);
            if (artistId == null) {
                artistId = (long) artistIds.size() + 1;
                artistIds.put(info.artist, artistId);
            }
            Long albumId = albumIds.get(info.album);
            if (albumId == null) {
                albumId = (long) albumIds.size() + 1;
                albumIds.put(info.album, albumId);
            }
            File parent = file.getAbsoluteFile().getParentFile();
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            values.put("_size", file.length());
            values.put("mime_type", "audio/x-wav");
            values.put("media_type", MEDIA_TYPE_AUDIO);
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("title", info.title);
            values.put("duration", info.durationMs);
            values.put("artist_id", artistId);
            values.put("artist", info.artist);
            values.put("album_id", albumId);
            values.put("album", info.album);
            values.put("is_music", 1);
            values.put("bucket_display_name", parent != null ? parent.getName() : "");
            db.insert("files", null, values);
            tracks.add(info);
        }
    }

    /**
     * The table or view behind the URI, with the condition the URI itself adds and that
     * condition's arguments.
     */
    private static final class Target {
        final String table;
        final String condition;
        final String[] args;

        Target(String table, String condition, String... args) {
            this.table = table;
            this.condition = condition;
            this.args = args;
        }

        String where(String selection) {
            if (condition == null) {
                return selection;
            }
            if (TextUtils.isEmpty(selection)) {
                return condition;
            }
            return "(" + condition + ") AND (" + selection + ")";
        }

        String[] whereArgs(String[] selectionArgs) {
            if (args.length == 0) {
                return selectionArgs;
            }
            int extra = selectionArgs != null ? selectionArgs.length : 0;
            String[] all = Arrays.copyOf(args, args.length + extra);
            for (int i = 0; i < extra; i++) {
                all[args.length + i] = selectionArgs[i];
            }
            return all;
        }
    }

    private Target target(Uri uri, boolean forWrite) {
        List<String> segments = uri.getPathSegments();
        String id = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        String members = forWrite ? "audio_playlists_map" : "playlist_members";
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return new Target("files", "media_type=" + MEDIA_TYPE_AUDIO);
            case AUDIO_ID:
                return new Target("files", "media_type=" + MEDIA_TYPE_AUDIO + " AND _id=?", id);
            case ALBUMS:
                return new Target("albums", null);
            case ALBUMS_ID:
                return new Target("albums", "_id=?", id);
            case ARTISTS:
                return new Target("artists", null);
            case ARTISTS_ID:
                return new Target("artists", "_id=?", id);
            case PLAYLISTS:
                return new Target("playlists", null);
            case PLAYLISTS_ID:
                return new Target("playlists", "_id=?", id);
            case PLAYLIST_MEMBERS:
                return new Target(members, "playlist_id=?", segments.get(3));
            case PLAYLIST_MEMBERS_ID:
                return new Target(members, "playlist_id=? AND _id=?", segments.get(3), id);
            case GENRES:
                return new Target("genres", null);
            case GENRES_ID:
                return new Target("genres", "_id=?", id);
            case GENRE_MEMBERS:
                return new Target("audio_genres_map", "genre_id=?", segments.get(3));
            case FILES:
                return new Target("files", null);
            case FILES_ID:
                return new Target("files", "_id=?", id);
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri, false);
        if (target == null) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target.table);
        return builder.query(db, projection, target.where(selection), target.whereArgs(selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return "vnd.android.cursor.dir/audio";
            case AUDIO_ID:
                return "vnd.android.cursor.item/audio";
            case PLAYLISTS:
                return "vnd.android.cursor.dir/playlist";
            case PLAYLISTS_ID:
                return "vnd.android.cursor.item/playlist";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values != null ? new ContentValues(values) : new ContentValues();
        long now = System.currentTimeMillis() / 1000;
        String table;
        switch (MATCHER.match(uri)) {
            case AUDIO:
                table = "files";
                row.put("media_type", MEDIA_TYPE_AUDIO);
                break;
            case FILES:
                table = "files";
                break;
            case PLAYLISTS:
                table = "playlists";
                if (!row.containsKey("date_added")) {
                    row.put("date_added", now);
                }
                row.put("date_modified", now);
                break;
            case PLAYLIST_MEMBERS:
                table = "audio_playlists_map";
                row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            case GENRES:
                table = "genres";
                break;
            case GENRE_MEMBERS:
                table = "audio_genres_map";
                row.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            default:
                return null;
        }
        long id = db.insert(table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * The media scanner (MediaStore.scanFile, which MediaScannerConnection uses): an audio file
     * not listed yet is read and listed. The reply holds the file's audio URI under
     * Intent.EXTRA_STREAM, or nothing when the file is not a readable audio file.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) || arg == null) {
            return null;
        }
        File file = new File(arg).getAbsoluteFile();
        Long id = findAudioId(file);
        if (id == null && AudioFileInfo.isAudioFile(file)) {
            index(Collections.singletonList(file));
            id = findAudioId(file);
        }
        Bundle reply = new Bundle();
        if (id != null) {
            reply.putParcelable(Intent.EXTRA_STREAM,
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
        }
        return reply;
    }

    private Long findAudioId(File file) {
        Cursor cursor = db.query("files", new String[]{"_id"}, "_data=? AND media_type=" + MEDIA_TYPE_AUDIO,
                new String[]{file.getAbsolutePath()}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri, true);
        if (target == null || isView(target.table)) {
            return 0;
        }
        return db.delete(target.table, target.where(selection), target.whereArgs(selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri, true);
        if (target == null || isView(target.table) || values == null || values.size() == 0) {
            return 0;
        }
        return db.update(target.table, values, target.where(selection), target.whereArgs(selectionArgs));
    }

    private static boolean isView(String table) {
        return table.equals("albums") || table.equals("artists") || table.equals("playlist_members");
    }
}
