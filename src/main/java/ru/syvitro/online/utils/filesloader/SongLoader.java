/*
 * Turns media store rows into SongFiles through one shared projection and row reader. getSongs
 * queries any songs or member uri and reads the id from a chosen column, while getSongsBy reads
 * all music once and buckets it by a key column. columns puts the chosen id column into slot 0 of
 * the fixed projection, and getSong reads every field by column name, so the projection and the
 * reader must name the same columns.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.syvitro.online.model.locale.SongFiles;

/**
 * Reads the device's songs from the media store, as TotalDataManager's device library does: only
 * rows flagged as music. The other loaders read their songs through here.
 */
public class SongLoader {

    /**
     * Music-only filter; PlaylistSongLoader passes null instead, so its results are not filtered
     * this way.
     */
    static final String MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " = 1";

    /**
     * Slot 0 is replaced by columns() with the caller's id column; the other entries must match
     * the columns getSong reads.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST
    };

    /** All songs by title. */
    public static List<SongFiles> getAllSongs(Context context) {
        // On the media uri the row's own _ID is the song id.
        return getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MUSIC_SELECTION, MediaStore.Audio.Media.TITLE);
    }

    /**
     * Songs of a media store uri. Member uris (genres, playlists) name the song in idColumn
     * (AUDIO_ID), as their own _ID is the member row's. No cursor gives an empty list.
     */
    static List<SongFiles> getSongs(Context context, Uri uri, String idColumn, String selection,
                                    String sortOrder) {
        // A query with no rows also gives an empty list, and the cursor closes even if reading a
        // row throws.
        List<SongFiles> songs = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, columns(idColumn), selection,
                null, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                songs.add(getSong(cursor, idColumn));
            }
        }
        return songs;
    }

    /**
     * All songs in the given order, grouped by the value of keyColumn (ALBUM_ID or ARTIST_ID).
     */
    static Map<Long, List<SongFiles>> getSongsBy(Context context, String keyColumn, String sortOrder) {
        // LinkedHashMap keeps keys in the order their first song appears, and each list keeps the
        // query's sort order.
        Map<Long, List<SongFiles>> groups = new LinkedHashMap<>();
        // The key column is appended after the song columns, so getSong still finds its columns by
        // name; e.g. with ALBUM_ID the projection has nine columns, ALBUM_ID last.
        String[] columns = columns(MediaStore.Audio.Media._ID);
        String[] withKey = new String[columns.length + 1];
        System.arraycopy(columns, 0, withKey, 0, columns.length);
        withKey[columns.length] = keyColumn;
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, withKey, MUSIC_SELECTION, null, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                // Looked up by name on every row; a key column missing from the cursor throws.
                long key = cursor.getLong(cursor.getColumnIndexOrThrow(keyColumn));
                List<SongFiles> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                // Here the song id is the media row's own _ID.
                group.add(getSong(cursor, MediaStore.Audio.Media._ID));
            }
        }
        return groups;
    }

    private static String[] columns(String idColumn) {
        // Cloning leaves the shared SONG_COLUMNS unchanged between calls.
        String[] columns = SONG_COLUMNS.clone();
        columns[0] = idColumn;
        return columns;
    }

    /**
     * Reads by column name, so the projection order does not matter, but each named column must be
     * in it or getColumnIndexOrThrow throws; the id comes from idColumn, which is AUDIO_ID for
     * member uris.
     */
    private static SongFiles getSong(Cursor cursor, String idColumn) {
        return new SongFiles(
                cursor.getLong(cursor.getColumnIndexOrThrow(idColumn)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
    }
}
