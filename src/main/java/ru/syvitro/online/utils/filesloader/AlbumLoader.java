/*
 * Lists the media store's albums sorted by album title and attaches each album's music songs. All
 * music is read once and grouped by ALBUM_ID, sorted by track number then title, and each album
 * row looks up its group by id.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.syvitro.online.model.locale.AlbumFiles;
import ru.syvitro.online.model.locale.SongFiles;

/**
 * The device's albums by title, each with its songs in track order. An album with no music keeps
 * an empty song list.
 */
public class AlbumLoader {

    public static List<AlbumFiles> getAllAlbums(Context context) {
        // One query for all songs instead of one per album; each group keeps the track-then-title
        // order of that query.
        Map<Long, List<SongFiles>> songsByAlbum = SongLoader.getSongsBy(context,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE);
        List<AlbumFiles> albums = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM},
                null, null, MediaStore.Audio.Albums.ALBUM)) {
            // A null cursor gives an empty list, and try-with-resources closes the cursor even if
            // a row fails.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // An album with no music songs has no group and gets a fresh empty list, never
                // null.
                List<SongFiles> songs = songsByAlbum.get(id);
                albums.add(new AlbumFiles(id, cursor.getString(1),
                        songs != null ? songs : new ArrayList<>()));
            }
        }
        return albums;
    }
}
