/*
 * Backs MediaStore with an in-memory SQLite provider registered under its authority, so the app's
 * song, artist and last-added loaders read known rows. putSongs registers the provider and inserts
 * four audio rows, each pointing at an empty file under Music in the files folder; it is public
 * and static. The tests check three things: only rows marked as music are listed, songs are sorted
 * by title and grouped under their artist, and the last-added list puts the newest date added
 * first.
 */
package ru.syvitro.online.utils.filesloader;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.model.locale.ArtistFiles;
import ru.syvitro.online.model.locale.SongFiles;

@RunWith(RobolectricTestRunner.class)
public class LocalLoadersTest {

    /** The phone's media store: audio rows, and the artists they name. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created in onCreate. SQLiteDatabase.create(null) opens an in-memory database, so its
         * rows last only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, year INTEGER,"
                    + " duration INTEGER, _data TEXT, date_added INTEGER, date_modified INTEGER,"
                    + " album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER, track INTEGER,"
                    + " is_music INTEGER)");
            // Both views derive their rows from the audio table, one per id, so nothing is
            // inserted into them directly. For example, artist_id 7, named Nord, gives a single
            // artists row.
            db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist FROM audio GROUP BY artist_id");
            db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album FROM audio GROUP BY album_id");
            return true;
        }

        private String table(Uri uri) {
            // Any URI ending in "media", such as the external audio content URI, maps to the audio
            // table. Any other URI uses its last segment as the table or view name, for example
            // artists or albums.
            return uri.getLastPathSegment().equals("media") ? "audio" : uri.getLastPathSegment();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order go straight to SQLite, with no
            // grouping or having.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given URI, so the first insert yields .../media/1;
            // SQLiteDatabase.insert returns -1 when the insert fails.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test registers a fresh provider and inserts the songs again.
        putSongs();
    }

    /**
     * The media store of the tests: three songs and a ringtone (not music), each with its file.
     */
    public static void putSongs() {
        // setupContentProvider creates the provider and registers it under MediaStore.AUTHORITY,
        // so the content resolver routes MediaStore queries to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The date added sets the newest-first order: Alarm tone (…400) is newest but not music,
        // followed by Wind 300, Bells 200 and Aurora 100. Artist 7, Nord, holds Wind, Aurora and
        // the tone; artist 8, Sud, holds Bells.
        song("Wind", 7, "Nord", 1, "Winter", 1_700_000_300L, 1);
        song("Aurora", 7, "Nord", 2, "Dawn", 1_700_000_100L, 1);
        song("Bells", 8, "Sud", 2, "Dawn", 1_700_000_200L, 1);
        song("Alarm tone", 7, "Nord", 3, "Tones", 1_700_000_400L, 0);
    }

    private static void song(String title, long artistId, String artist, long albumId, String album,
                             long added, int isMusic) {
        Context context = RuntimeEnvironment.getApplication();
        // Each row points at a real empty file, created together with its Music folder if either
        // is missing; createNewFile leaves an existing file as it is.
        File file = new File(context.getFilesDir(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.YEAR, 2001);
        values.put(MediaStore.Audio.Media.DURATION, 180_000L);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATE_ADDED, added);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, added);
        values.put(MediaStore.Audio.Media.ARTIST_ID, artistId);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // is_music 0 marks the ringtone, which the loaders under test leave out.
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static List<String> titles(List<? extends SongFiles> songs) {
        List<String> titles = new ArrayList<>();
        // Keeps the list's order, so each assertion checks the order as well as the titles.
        for (SongFiles song : songs) titles.add(song.title);
        return titles;
    }

    @Test
    public void songsListMusicByTitleAndEachArtistHoldsItsOwn() {
        assertEquals(List.of("Aurora", "Bells", "Wind"), titles(SongLoader.getAllSongs(context)));

        List<ArtistFiles> artists = ArtistLoader.getAllArtists(context);
        assertEquals("Nord", artists.get(0).getName());
        // Nord's songs come sorted by title, Aurora before Wind, and leave out the tone even
        // though it shares artist 7.
        assertEquals(List.of("Aurora", "Wind"), titles(artists.get(0).getSongs()));
        assertEquals(List.of("Bells"), titles(artists.get(1).getSongs()));
    }

    @Test
    public void lastAddedComesNewestFirst() {
        assertEquals(List.of("Wind", "Bells", "Aurora"), titles(LastAddedLoader.getLastAddedSongs(context)));
    }
}
