/*
 * Lists the media store's artists sorted by name and attaches each artist's music songs. All music
 * is read once and grouped by ARTIST_ID in title order, and each artist row looks up its group by
 * id.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.syvitro.online.model.locale.ArtistFiles;
import ru.syvitro.online.model.locale.SongFiles;

/**
 * The device's artists by name, each with its songs by title. An artist with no music keeps an
 * empty song list.
 */
public class ArtistLoader {

    public static List<ArtistFiles> getAllArtists(Context context) {
        // A single query serves every artist; the grouping map keeps each artist's songs in title
        // order.
        Map<Long, List<SongFiles>> songsByArtist = SongLoader.getSongsBy(context,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE);
        List<ArtistFiles> artists = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST},
                null, null, MediaStore.Audio.Artists.ARTIST)) {
            // A null cursor gives an empty list, and the cursor is closed on every path.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // An artist with no music songs has no group and gets a fresh empty list, never
                // null.
                List<SongFiles> songs = songsByArtist.get(id);
                artists.add(new ArtistFiles(id, cursor.getString(1),
                        songs != null ? songs : new ArrayList<>()));
            }
        }
        return artists;
    }
}
