/*
 * Lists the media store's genres sorted by name, each with the number of its music songs, and
 * reads one genre's songs. getAllGenres calls getSongs for each genre just to count, so it makes
 * one members query per genre on top of the genre query.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.model.locale.GenreFiles;
import ru.syvitro.online.model.locale.SongFiles;

/**
 * The device's genres by name with their song counts, and the songs of one genre.
 */
public class GenreLoader {

    public static List<GenreFiles> getAllGenres(Context context) {
        List<GenreFiles> genres = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, MediaStore.Audio.Genres.NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // The count is the size of a full song list, so a genre whose members are all
                // non-music counts 0.
                genres.add(new GenreFiles(id, cursor.getString(1), getSongs(context, id).size()));
            }
        }
        return genres;
    }

    /** The genre's songs by title. */
    public static List<SongFiles> getSongs(Context context, long genreId) {
        // Genre member rows carry the song id in AUDIO_ID, which SongLoader reads instead of the
        // member row's own _ID; only rows flagged as music are kept.
        return SongLoader.getSongs(context,
                MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                MediaStore.Audio.Genres.Members.AUDIO_ID, SongLoader.MUSIC_SELECTION,
                MediaStore.Audio.Genres.Members.TITLE);
    }
}
