/*
 * Lists the media store's playlists sorted by name as id and name pairs, without their songs,
 * which PlaylistSongLoader reads.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.model.locale.PlaylistFiles;

/**
 * The device's media store playlists by name.
 */
public class PlaylistLoader {

    public static List<PlaylistFiles> getAllPlaylists(Context context) {
        List<PlaylistFiles> playlists = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME)) {
            // A null cursor gives an empty list; column 0 is _ID and 1 is NAME, matching the
            // projection order.
            while (cursor != null && cursor.moveToNext()) {
                playlists.add(new PlaylistFiles(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return playlists;
    }
}
