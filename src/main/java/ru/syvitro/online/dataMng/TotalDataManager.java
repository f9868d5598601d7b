/*
 * Holds the app's shared music data in memory behind one lazily created instance: genre and
 * collection lists, the device library read from MediaStore, user playlists, a play history of
 * playlists and several track sets. Several sets are kept as a map plus a list: the map (keyed by
 * title, by getIdFavor, or by name) stops duplicates, and the list keeps display order. Single
 * adds put the new item at the front of the list, while bulk setters append or copy. Adding or
 * removing tracks in a playlist posts toasts through the activity's UI thread, and removal runs on
 * a background executor. onDestroy empties most collections and clears the static instance, so the
 * next getInstance call builds a fresh, empty manager.
 */
package ru.syvitro.online.dataMng;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.CollectionPodbor;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.IYPYSettingConstants;
import ru.syvitro.online.task.IYPYCallback;
import ru.syvitro.online.utils.StringUtils;

/**
 * Every field is public and setters store the caller's list reference as-is, so code elsewhere can
 * change these collections directly without going through the map/list pairing kept by the add and
 * delete methods.
 */
public class TotalDataManager implements IXMusicConstants, IYPYSettingConstants {

    /**
     * Created on first getInstance call and reset to null by onDestroy; getInstance does no
     * locking.
     */
    public static TotalDataManager instance = null;

    public GenreModel genreObject;
    public ArrayList<GenreModel> listGenreObjects;
    public ArrayList<GenreModel> listGenreObjectsDeezPlaylist;
    public ArrayList<GenreModel> listGenreObjectsDeezPlaylist1;
    public PlaylistModel playlistObject;
    public ArrayList<CollectionPodbor> listPodbor;
    /**
     * Keyed by track id and filled only by addListHistory; it has no list twin, so its order comes
     * from HashMap iteration.
     */
    public HashMap<Long, TrackModel> listPlayngFavorit;
    /**
     * Keyed by track title, mirrored by listLibraryArtists; a title present here is never added to
     * the list again.
     */
    public HashMap<String, TrackModel> listArtists;
    /**
     * Keyed by getIdFavor, not getId, and mirrored by listLibraryTrackObjects, which
     * startSearchSong searches.
     */
    public HashMap<Long, TrackModel> listPlayng;
    /**
     * A LinkedHashMap so iteration follows first insertion, which getListPlayitsHist depends on to
     * build its newest-first list.
     */
    public HashMap<String, PlaylistModel> historyPlaylists = new LinkedHashMap<>();

    /**
     * Filled once by readLibraryTrack from MediaStore and kept sorted newest first by modification
     * time.
     */
    public ArrayList<TrackModel> listLibraryTracks;
    public ArrayList<PlaylistModel> listPlaylistObjects = new ArrayList<>();
    public PlaylistModelWeb playlistModelWeb;
    public ArrayList<PlaylistModelWeb> playlistModelWebArrayList = new ArrayList<>();
    public ArrayList<TrackModel> listLibraryArtists;
    public ArrayList<TrackModel> listLibraryTrackObjects;
    public ArrayList<TrackModel> trackModelStem;

    /**
     * The set that startSearchSongLocale searches by substring.
     */
    public ArrayList<TrackModel> listLibraryTrackObjectsLocale;
    public ArrayList<GenreModel> listGenreObjectsDeez;

    public TotalDataManager() {

    }

    /**
     * A new object is built on the first call and again after onDestroy has set instance back to
     * null.
     */
    public static TotalDataManager getInstance() {
        if (instance == null) {
            instance = new TotalDataManager();
        }

        return instance;
    }

    /**
     * Fills the info_add_playlist format with the track title and the playlist name; callers post
     * it through runOnUiThread.
     */
    private static void showAddedToPlaylistToast(YPYFragmentActivity activity, TrackModel model, PlaylistModel playlistModel) {
        activity.showToast(String.format(activity.getString(R.string.info_add_playlist), model.getTitle(), playlistModel.getName()));
    }

    private static void showPlaylistAddedToast(YPYFragmentActivity activity, PlaylistModel playlistModel) {
        // Uses the same format as the single-track toast but puts the literal "Songs" where the
        // track title would go, for batch adds.
        activity.showToast(String.format(activity.getString(R.string.info_add_playlist), "Songs", playlistModel.getName()));
    }

    /**
     * Returns true only when the title was not already a key; a null song, empty title, duplicate
     * title or any exception gives false. Example: adding A to an empty set gives list [A]; then B
     * gives [B, A]; adding A again returns false and leaves both unchanged.
     */
    public boolean addListArtist(TrackModel song) {
        if (song == null || TextUtils.isEmpty(song.getTitle())) {
            return false;
        }
        try {
            // An empty map also resets listLibraryArtists to a new list, so any items left in the
            // old list are dropped.
            if (listArtists == null || listArtists.isEmpty()) {
                listArtists = new HashMap<>();
                listArtists.put(song.getTitle(), song);
                listLibraryArtists = new ArrayList<>();
                listLibraryArtists.add(song);
                return true;
            } else {
                if (!listArtists.containsKey(song.getTitle())) {
                    listArtists.put(song.getTitle(), song);
                    if (listLibraryArtists != null) {
                        // Inserted at index 0 so the newest artist shows first; if the list is
                        // null only the map gains the entry.
                        listLibraryArtists.add(0, song);
                    }
                    return true;
                }
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * The first song stored under an id is kept; later songs with the same id are ignored.
     * Exceptions are swallowed.
     */
    public void addListHistory(TrackModel song) {
        if (song == null) {
            return;
        }
        try {
            if (listPlayngFavorit == null || listPlayngFavorit.isEmpty()) {
                listPlayngFavorit = new HashMap<>();
                listPlayngFavorit.put(song.getId(), song);
            } else {
                if (!listPlayngFavorit.containsKey(song.getId())) {
                    listPlayngFavorit.put(song.getId(), song);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void addListHistoryPlays(PlaylistModel playlist) {
        if (playlist == null) {
            return;
        }
        try {
            // Keyed by playlist name, so a later playlist with the same name does not replace the
            // first one. Kept in the order played, which getListPlayitsHist reverses.
            if (historyPlaylists == null || historyPlaylists.isEmpty()) {
                historyPlaylists = new LinkedHashMap<>();
                historyPlaylists.put(playlist.getName(), playlist);
            } else {
                if (!historyPlaylists.containsKey(playlist.getName())) {
                    historyPlaylists.put(playlist.getName(), playlist);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A list that starts playing under a name goes into the history as a playlist of its tracks.
     */
    public void addListHistoryPlays(String name, ArrayList<TrackModel> tracks) {
        // A new PlaylistModel is built on every call, with the current time in milliseconds as its
        // id, even when the name is already in the history and the playlist is then discarded.
        if (!TextUtils.isEmpty(name) && tracks != null && !tracks.isEmpty()) {
            PlaylistModel playlist = new PlaylistModel(System.currentTimeMillis(), name);
            for (TrackModel track : tracks) {
                playlist.addTrackObject(track, true);
            }
            addListHistoryPlays(playlist);
        }
    }

    /**
     * Same pattern as addListArtist but keyed by getIdFavor: an empty map recreates
     * listLibraryTrackObjects with just this song, otherwise a new id goes to the front of the
     * list.
     */
    public void addListPlayng(TrackModel song) {
        if (song == null) {
            return;
        }
        try {
            if (listPlayng == null || listPlayng.isEmpty()) {
                listPlayng = new HashMap<>();
                listPlayng.put(song.getIdFavor(), song);

                listLibraryTrackObjects = new ArrayList<>();
                listLibraryTrackObjects.add(song);
            } else {
                if (!listPlayng.containsKey(song.getIdFavor())) {
                    listPlayng.put(song.getIdFavor(), song);
                    if (listLibraryTrackObjects != null) {
                        listLibraryTrackObjects.add(0, song);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Duplicates are found with contains, so PlaylistModel.equals decides them; new playlists go
     * to the front, and a null list is recreated holding only this one.
     */
    public void addPlaylistObject(PlaylistModel playlist) {
        try {
            if (listPlaylistObjects != null && playlist != null) {
                if (!listPlaylistObjects.contains(playlist)) {
                    listPlaylistObjects.add(0, playlist);
                }
            } else {
                if (playlist != null) {
                    listPlaylistObjects = new ArrayList<>();
                    listPlaylistObjects.add(playlist);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Synchronized on the manager; a track whose id the playlist already holds is not added again.
     * The callback runs on the calling thread before the toast is posted, so this may be called
     * off the UI thread, but activity must be non-null whenever a toast is shown.
     */
    public synchronized void addTrackToPlaylist(YPYFragmentActivity activity, final TrackModel track, final PlaylistModel playlistModel, final boolean showToastIfExists, IYPYCallback callback) {
        if (track == null || playlistModel == null) {
            return;
        }

        if (!playlistModel.isSongAlreadyExited(track.getId())) {
            playlistModel.addTrackObject(track, true);

            if (callback != null) {
                callback.onAction();
            }

            activity.runOnUiThread(() -> showAddedToPlaylistToast(activity, track, playlistModel));
        } else {
            // song already existed
            if (showToastIfExists) {
                activity.runOnUiThread(() -> showAlreadyInPlaylistToast(activity));
            }
        }
    }

    private static void showAlreadyInPlaylistToast(YPYFragmentActivity activity) {
        activity.showToast(R.string.info_song_already_playlist);
    }

    /**
     * Compares date2 to date1, which sorts in descending order: a track modified at 2000 s sorts
     * ahead of one at 1000 s. A null date throws, which sortListSongs catches and reports,
     * returning false.
     */
    private static int compareByDateCreated(TrackModel object1, TrackModel object2) {
        Date date1 = object1.getDateCreated();
        Date date2 = object2.getDateCreated();

        return date2.compareTo(date1);
    }

    /**
     * The map entry is removed by exact key, but the list match in removeTrackByTitle ignores case
     * and removes only the first match.
     */
    public void deleteListArtist(String title) {
        try {
            if (listArtists == null || listArtists.isEmpty()) {
                return;
            } else {
                listArtists.remove(title);
                if (listLibraryArtists != null) {
                    removeTrackByTitle(listLibraryArtists, title);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * id is the getIdFavor value; it is boxed to Long so HashMap.remove finds the key.
     */
    public void deleteListPlayng(long id) {
        try {
            if (listPlayng == null || listPlayng.isEmpty()) {
                return;
            } else {
                listPlayng.remove(id);
                if (listLibraryTrackObjects != null) {
                    removeTrackByIdFavor(listLibraryTrackObjects, id);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * With a non-null list, a playlist found by contains is renamed only where the same instance
     * (==) is in the list; one not found is renamed and put at the front. A null list is recreated
     * holding the renamed playlist. An empty newName or a null playlist does nothing.
     */
    public void editPlaylistObject(PlaylistModel playlist, String newName) {
        try {
            if (listPlaylistObjects != null && playlist != null && !TextUtils.isEmpty(newName)) {
                if (listPlaylistObjects.isEmpty()) {
                    playlist.setName(newName);
                    listPlaylistObjects.add(playlist);
                } else {
                    if (listPlaylistObjects.contains(playlist)) {
                        for (PlaylistModel p : listPlaylistObjects) {
                            if (p == playlist) {
                                p.setName(newName);
                                break;
                            }
                        }
                    } else {
                        playlist.setName(newName);
                        listPlaylistObjects.add(0, playlist);
                    }
                }
            } else {
                if (playlist != null && !TextUtils.isEmpty(newName)) {
                    listPlaylistObjects = new ArrayList<>();
                    playlist.setName(newName);
                    listPlaylistObjects.add(playlist);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Returns the list's own instance after rewriting its ids and track objects from tracks, or
     * null when any input is null, the playlist isn't found by identity, or an exception is
     * recorded.
     */
    public PlaylistModel editPlaylistObjectArray(PlaylistModel playlistObject, ArrayList<TrackModel> tracks) {
        try {
            if (listPlaylistObjects != null && playlistObject != null && tracks != null) {
                if (listPlaylistObjects.contains(playlistObject)) {
                    for (PlaylistModel p : listPlaylistObjects) {
                        if (p == playlistObject) {
                            ArrayList<Long> tracklist = new ArrayList<>();

                            for (TrackModel object : tracks) {

                                object.getDuration();

                                tracklist.add(object.getId());
                            }
                            // An empty tracks list leaves the id list and duration alone, yet the
                            // track objects below still become empty.
                            if (!tracklist.isEmpty()) {
                                p.setDurration(0l);
                                p.setListTrackIds(tracklist);
                            }

                            // Wrapped in a new list so later changes to the caller's tracks list
                            // do not alter the playlist.
                            p.setListTrackObjects(new ArrayList<>(tracks));
                            return p;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    public GenreModel getGenreObject() {
        return genreObject;
    }

    public HashMap<String, PlaylistModel> getHstoryPlaylist() {
        return historyPlaylists;
    }

    public ArrayList<GenreModel> getListGenreObjects() {
        return listGenreObjects;
    }

    public ArrayList<GenreModel> getListGenreObjectsDeez() {
        return listGenreObjectsDeez;
    }

    public ArrayList<GenreModel> getListGenreObjectsDeezPlaylist() {
        return listGenreObjectsDeezPlaylist;
    }

    public ArrayList<GenreModel> getListGenreObjectsDeezPlaylist1() {
        return listGenreObjectsDeezPlaylist1;
    }

    public ArrayList<TrackModel> getListLibraryArtits() {
        return listLibraryArtists;
    }

    public ArrayList<TrackModel> getListLibraryTrackObjects() {
        return listLibraryTrackObjects;
    }

    public ArrayList<TrackModel> getListLibraryTrackObjectsLocale() {
        return listLibraryTrackObjectsLocale;
    }

    /**
     * Returns null when the cursor is null, when the query has no rows or on an exception; when
     * rows exist but every file is missing it returns an empty list instead. The cursor is always
     * closed in finally.
     */
    public ArrayList<TrackModel> getListMusicsFromLibrary(Context context) {
        String selection = MediaStore.Audio.Media.IS_MUSIC + " = 1";
        String id;
        String artist;
        String title;
        String duration;
        String path;
        Date dateCreated;
        long dateLongCreated;

        Cursor cursor = null;

        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            cursor = context.getContentResolver().query(uri, null, selection, null, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                // Used to get data from ContentResolver cursor
                int artistC = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int titleC = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int durationC = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int idC = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int pathC = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // The modification time column is what becomes the track's dateCreated.
                int dateC = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                ArrayList<TrackModel> trackList = new ArrayList<>();

                do {
                    id = String.valueOf(cursor.getLong(idC));
                    artist = cursor.getString(artistC);
                    title = cursor.getString(titleC);
                    duration = String.valueOf(cursor.getLong(durationC));
                    path = cursor.getString(pathC);
                    dateLongCreated = cursor.getLong(dateC);
                    // MediaStore gives seconds, Date needs milliseconds: 1000 s becomes 1000000
                    // ms.
                    dateCreated = new Date(dateLongCreated * 1000);

                    if (!StringUtils.isEmpty(path)) {
                        // check input file by path
                        final File file = new File(path);
                        if (!(file.exists() && file.isFile())) {
                            // In a do-while, continue jumps to the moveToNext condition, so a
                            // missing file skips only this row.
                            continue;
                        }

                        // Adding to the list
                        TrackModel trackModel = new TrackModel(path, title);
                        trackModel.setId(Long.valueOf(id));
                        trackModel.setKind("track");
                        // The author is only set when present, so otherwise TrackModel keeps its
                        // own default.
                        if (!TextUtils.isEmpty(artist))
                            trackModel.setAuthor(artist);

                        trackModel.setDateCreated(dateCreated);

                        trackModel.setDuration(Long.valueOf(duration));

                        trackList.add(trackModel);
                    }
                } while (cursor.moveToNext());
                return trackList;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        return null;
    }

    /**
     * Copies the history values in first-insertion order, then reverses them. Example: playing A,
     * then B, then A again stores A, B and returns [B, A], because the repeat of A keeps its first
     * slot.
     */
    public ArrayList<PlaylistModel> getListPlayitsHist() {
        ArrayList<PlaylistModel> histSongPlaylist = new ArrayList<>();

        if (historyPlaylists == null || historyPlaylists.isEmpty()) {
            return histSongPlaylist;
        }

        for (Map.Entry<String, PlaylistModel> entry : historyPlaylists.entrySet()) {
            histSongPlaylist.add(entry.getValue());
        }

        try {
            Collections.reverse(histSongPlaylist);
        } catch (Exception ignore) {

        }

        return histSongPlaylist;
    }

    public ArrayList<PlaylistModel> getListPlaylistObjects() {
        return listPlaylistObjects;
    }

    public HashMap<Long, TrackModel> getListplayng() {
        return listPlayng;
    }

    public HashMap<Long, TrackModel> getListplayngfavorit() {
        return listPlayngFavorit;
    }

    /**
     * Builds a new list on each call; its order follows HashMap iteration, not the order songs
     * were added.
     */
    public ArrayList<TrackModel> getListplayngfavoritT() {
        ArrayList<TrackModel> histSongPlaylist = new ArrayList<>();

        if (listPlayngFavorit == null || listPlayngFavorit.isEmpty()) {
            return histSongPlaylist;
        }

        for (Map.Entry<Long, TrackModel> entry : listPlayngFavorit.entrySet()) {
            histSongPlaylist.add(entry.getValue());
        }
        return histSongPlaylist;
    }

    public ArrayList<CollectionPodbor> getListpodbor() {
        return listPodbor;
    }

    public PlaylistModelWeb getPlaylistModelWeb() {
        return playlistModelWeb;
    }

    public ArrayList<PlaylistModelWeb> getPlaylistModelWebArrayList() {
        return playlistModelWebArrayList;
    }

    public PlaylistModel getPlaylistObject() {
        return playlistObject;
    }

    public ArrayList<TrackModel> getTrackModelstem() {
        return trackModelStem;
    }

    /**
     * Case-sensitive exact match against each playlist name; empty input or no playlists gives
     * false.
     */
    public boolean isPlaylistNameExisted(String namePlaylist) {
        if (StringUtils.isEmpty(namePlaylist)) {
            return false;
        }
        if (listPlaylistObjects == null || listPlaylistObjects.size() == 0) {
            return false;
        }
        for (PlaylistModel object : listPlaylistObjects) {
            if (object.getName().equals(namePlaylist)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locks on the list itself and removes only the first track whose getIdFavor matches; the
     * iterator's remove avoids a ConcurrentModificationException.
     */
    public final void removeTrackByIdFavor(ArrayList<TrackModel> listTrack, long trackId) {
        if (listTrack != null && listTrack.size() > 0) {
            synchronized (listTrack) {
                Iterator<TrackModel> iter = listTrack.iterator();

                while (iter.hasNext()) {
                    TrackModel trackModel = iter.next();
                    if (trackModel.getIdFavor() == trackId) {
                        iter.remove();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Compares lower-cased titles so "Song" matches "song"; only the first match is removed.
     */
    public final void removeTrackByTitle(ArrayList<TrackModel> listAuthor, String title) {
        if (listAuthor != null && listAuthor.size() > 0) {
            synchronized (listAuthor) {
                Iterator<TrackModel> iter = listAuthor.iterator();

                while (iter.hasNext()) {
                    TrackModel trackModel = iter.next();
                    if (trackModel.getTitle().toLowerCase().equals(title.toLowerCase()) ) {
                        iter.remove();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Runs on the background executor when reached through removeTrackToPlaylist, so the callback
     * also runs there. listPlaylistObjects must be non-null here, since the loop iterates it.
     */
    public final synchronized void removeTrackFromPlaylist(final TrackModel track, final PlaylistModel playlistObject, IYPYCallback callback) {
        if (track == null || playlistObject == null) {
            return;
        }

        playlistObject.removeTrackObject(track);

        for (PlaylistModel object : listPlaylistObjects) {
            if (object.isSongAlreadyExited(track.getId())) {
                break;
            }
        }

        if (callback != null) {
            callback.onAction();
        }
    }

    /**
     * Matches on getId, not getIdFavor, and updates only the first match; unlike the remove
     * helpers it takes no lock on the list.
     */
    public final void updateTrackAuthorAndTitle(ArrayList<TrackModel> listTrack, long trackId, String author, String title) {
        if (listTrack != null && listTrack.size() > 0) {
            Iterator<TrackModel> iter = listTrack.iterator();

            while (iter.hasNext()) {
                TrackModel trackModel = iter.next();
                if (trackModel.getId() == trackId) {
                    trackModel.setAuthor(author);
                    trackModel.setTitle(title);
                    break;
                }
            }
        }
    }

    /**
     * clear() empties the list objects themselves, so any caller still holding a list it passed to
     * a setter sees it emptied. listArtists, listLibraryArtists, listPlayngFavorit and
     * historyPlaylists are not cleared here, but once instance is null the next getInstance starts
     * without them.
     */
    public void onDestroy() {
        if (listGenreObjects != null) {
            listGenreObjects.clear();
            listGenreObjects = null;
        }

        if (listPodbor != null) {
            listPodbor.clear();
            listPodbor = null;
        }

        if (listGenreObjectsDeez != null) {
            listGenreObjectsDeez.clear();
            listGenreObjectsDeez = null;
        }

        if (listLibraryTrackObjectsLocale != null) {
            listLibraryTrackObjectsLocale.clear();
            listLibraryTrackObjectsLocale = null;
        }

        if (listLibraryTracks != null) {
            listLibraryTracks.clear();
            listLibraryTracks = null;
        }

        if (listGenreObjectsDeezPlaylist != null) {
            listGenreObjectsDeezPlaylist.clear();
            listGenreObjectsDeezPlaylist = null;
        }

        if (listGenreObjectsDeezPlaylist1 != null) {
            listGenreObjectsDeezPlaylist1.clear();
            listGenreObjectsDeezPlaylist1 = null;
        }

        if (listPlaylistObjects != null) {
            listPlaylistObjects.clear();
            listPlaylistObjects = null;
        }

        if (playlistModelWebArrayList != null) {
            playlistModelWebArrayList.clear();
            playlistModelWebArrayList = null;
        }

        if (listLibraryTrackObjects != null) {
            listLibraryTrackObjects.clear();
            listLibraryTrackObjects = null;
        }
        if (trackModelStem != null) {
            trackModelStem.clear();
            trackModelStem = null;
        }

        if (listPlayng != null) {
            listPlayng.clear();
            listPlayng = null;
        }
        instance = null;
    }

    /**
     * Read all songs from phone in List
     */
    public void readLibraryTrack(Context context) {
        // Reads only once: a later call returns early while the list has items. A null or empty
        // first result means the next call queries MediaStore again.
        if (listLibraryTracks != null && listLibraryTracks.size() > 0) return;

        this.listLibraryTracks = getListMusicsFromLibrary(context);
        sortListSongs(listLibraryTracks);
    }

    /**
     * Removal uses equals, and a playlist not in the list is a no-op.
     */
    public void removePlaylistObject(PlaylistModel playlist) {
        if (listPlaylistObjects != null && listPlaylistObjects.size() > 0) {
            try {
                listPlaylistObjects.remove(playlist);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Only schedules the work and returns at once; the removal itself takes the manager's lock
     * inside removeTrackFromPlaylist when the executor runs it.
     */
    public synchronized void removeTrackToPlaylist(final TrackModel track, final PlaylistModel playlistObject, IYPYCallback callback) {
        DBExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(() -> removeTrackFromPlaylist(track, playlistObject, callback));
    }

    /**
     * id is looked up in listPlayng, keyed by getIdFavor, while updateTrackAuthorAndTitle matches
     * list entries by getId, so only list tracks whose getId equals this value change. Returns
     * true once the map's track is renamed.
     */
    public boolean renameOfSong(long id, String author, String title) {
        try {
            if (listPlayng != null && !listPlayng.isEmpty()) {
                if (listPlayng.containsKey(id)) {
                    TrackModel trackModel = listPlayng.get(id);
                    if (trackModel != null) {
                        if (listLibraryTrackObjects != null && !listLibraryTrackObjects.isEmpty()) {
                            updateTrackAuthorAndTitle(listLibraryTrackObjects, id, author, title);
                        }
                        trackModel.setAuthor(author);
                        trackModel.setTitle(title);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public void setGenreObject(GenreModel genreObject) {
        this.genreObject = genreObject;
    }

    /**
     * On an empty map the whole library is copied into listLibraryArtists, duplicates included: [X
     * titled A, Y titled A] gives list [X, Y] and map A→Y. Later calls append only new titles at
     * the end, unlike addListArtist, which prepends.
     */
    public void setListArtists(ArrayList<TrackModel> library) {
        if (library == null || library.isEmpty()) return;
        try {
            if (listArtists == null || listArtists.isEmpty()) {
                listArtists = new HashMap<>();
                listLibraryArtists = new ArrayList<>(library);

                for (TrackModel song : library) {
                    listArtists.put(song.getTitle(), song);
                }
            } else {
                for (TrackModel song : library) {
                    if (!listArtists.containsKey(song.getTitle())) {
                        listArtists.put(song.getTitle(), song);
                        if (listLibraryArtists != null) {
                            listLibraryArtists.add(song);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void setListGenreObjects(ArrayList<GenreModel> listGenreObjects) {
        this.listGenreObjects = listGenreObjects;
    }

    public void setListGenreObjectsDeez(ArrayList<GenreModel> listGenreObjectsDeez) {
        this.listGenreObjectsDeez = listGenreObjectsDeez;
    }

    public void setListGenreObjectsDeezPlaylist(ArrayList<GenreModel> listGenreObjectsDeezPlaylist) {
        this.listGenreObjectsDeezPlaylist = listGenreObjectsDeezPlaylist;
    }

    public void setListGenreObjectsDeezPlaylist1(ArrayList<GenreModel> listGenreObjectsDeezPlaylist1) {
        this.listGenreObjectsDeezPlaylist1 = listGenreObjectsDeezPlaylist1;
    }

    public void setListLibraryTrackObjects(ArrayList<TrackModel> listLibraryTrackObjects) {
        this.listLibraryTrackObjects = listLibraryTrackObjects;
    }

    public void setListLibraryTrackObjectsLocale(ArrayList<TrackModel> localemusicList) {
        this.listLibraryTrackObjectsLocale = localemusicList;
    }

    public void setListPlaylistObjects(ArrayList<PlaylistModel> listPlaylistObjects) {
        this.listPlaylistObjects = listPlaylistObjects;
    }

    /**
     * Merging appends new getIdFavor keys at the end of listLibraryTrackObjects; an empty map
     * instead copies listTracks whole and indexes every track.
     */
    public void setListplayng(ArrayList<TrackModel> listTracks) {
        if (listTracks == null || listTracks.isEmpty()) return;

        try {
            if (listPlayng != null && !listPlayng.isEmpty()) {
                for (TrackModel track : listTracks) {
                    if (!listPlayng.containsKey(track.getIdFavor())) {
                        listPlayng.put(track.getIdFavor(), track);
                        if (listLibraryTrackObjects != null) {
                            listLibraryTrackObjects.add(track);
                        }
                    }
                }
            } else {
                listPlayng = new HashMap<>();
                listLibraryTrackObjects = new ArrayList<>(listTracks);

                for (TrackModel track : listTracks) {
                    listPlayng.put(track.getIdFavor(), track);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Replaces both the map and the list with new ones built from listTracks; null or empty input
     * leaves the current contents as they are.
     */
    public void setListplayngNew(ArrayList<TrackModel> listTracks) {
        if (listTracks == null || listTracks.isEmpty()) return;

        try {
            listPlayng = new HashMap<>();
            listLibraryTrackObjects = new ArrayList<>(listTracks);

            for (TrackModel track : listTracks) {
                listPlayng.put(track.getIdFavor(), track);
            }

        } catch (Exception ignore) {
        }
    }

    public void setListpodbor(ArrayList<CollectionPodbor> mlistPodbor) {
        this.listPodbor = mlistPodbor;
    }

    public void setPlaylistModelWeb(PlaylistModelWeb playlistModelWeb) {
        this.playlistModelWeb = playlistModelWeb;
    }

    public void setPlaylistModelWebArrayList(ArrayList<PlaylistModelWeb> playlistModelWebArrayList) {
        this.playlistModelWebArrayList = playlistModelWebArrayList;
    }

    public void setPlaylistObject(PlaylistModel playlistObject) {
        this.playlistObject = playlistObject;
    }

    /**
     * Swaps in new empty objects instead of clearing, so lists already handed out keep their old
     * contents.
     */
    public void setRemovePlayng() {
        listPlayng = new HashMap<>();
        listLibraryTrackObjects = new ArrayList<>();
    }

    public void setTrackModelstem(ArrayList<TrackModel> trackModelstem) {
        this.trackModelStem = trackModelstem;
    }

    /**
     * Sorts the given list in place, newest first; returns true only when a non-empty list was
     * sorted without an exception.
     */
    public boolean sortListSongs(ArrayList<TrackModel> listLibraryTracks) {
        if (listLibraryTracks != null && listLibraryTracks.size() > 0) {
            try {
                Collections.sort(listLibraryTracks, (o1, o2) -> compareByDateCreated(o1, o2));
                return true;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return false;
    }

    /**
     * Case-insensitive prefix match on title or author; && binds tighter than ||, so each side
     * checks its own field for emptiness. Query "blue" matches "Blue Sky" but not "Deep Blue". An
     * empty query returns a copy of all tracks; no tracks or an exception gives null.
     */
    public ArrayList<TrackModel> startSearchSong(String query) {

        ArrayList<TrackModel> listLibraryTrack = listLibraryTrackObjects;

        try {

            if (!TextUtils.isEmpty(query)) {
                if (listLibraryTrack != null && listLibraryTrack.size() > 0) {
                    ArrayList<TrackModel> list = new ArrayList<>();

                    for (TrackModel trackModel : listLibraryTrack) {
                        if (!TextUtils.isEmpty(trackModel.getTitle())
                                && trackModel.getTitle().toLowerCase().startsWith(query.toLowerCase())
                                || !TextUtils.isEmpty(trackModel.getAuthor())
                                && trackModel.getAuthor().toLowerCase().startsWith(query.toLowerCase())) {
                            list.add(trackModel);
                        }
                    }
                    return list;
                }
            } else {
                if (listLibraryTrack != null && listLibraryTrack.size() > 0) {
                    return new ArrayList<>(listLibraryTrack);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * Same as startSearchSong but over listLibraryTrackObjectsLocale and with contains, so "blue"
     * matches both "Blue Sky" and "Deep Blue".
     */
    public ArrayList<TrackModel> startSearchSongLocale(String query) {

        ArrayList<TrackModel> listLibraryTrackObjectsLocale = this.listLibraryTrackObjectsLocale;

        try {

            if (!TextUtils.isEmpty(query)) {
                if (listLibraryTrackObjectsLocale != null && listLibraryTrackObjectsLocale.size() > 0) {
                    ArrayList<TrackModel> list = new ArrayList<>();

                    for (TrackModel trackModel : listLibraryTrackObjectsLocale) {
                        if (!TextUtils.isEmpty(trackModel.getTitle())
                                && trackModel.getTitle().toLowerCase().contains(query.toLowerCase())
                                || !TextUtils.isEmpty(trackModel.getAuthor())
                                && trackModel.getAuthor().toLowerCase().contains(query.toLowerCase())) {
                            list.add(trackModel);
                        }
                    }

                    return list;
                }
            } else {
                if (listLibraryTrackObjectsLocale != null && listLibraryTrackObjectsLocale.size() > 0) {
                    return new ArrayList<>(listLibraryTrackObjectsLocale);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * Returns only the tracks that were newly added, an empty list when inputs are missing. Unlike
     * the single-track version it is not synchronized, and the callback and toast run even when
     * every track was already in the playlist.
     */
    public ArrayList<TrackModel> addTrackToPlaylist(final YPYFragmentActivity activity, final ArrayList<TrackModel> trackList, final PlaylistModel playlistModel, IYPYCallback callback) {
        ArrayList<TrackModel> listAdd = new ArrayList<TrackModel>();

        if (trackList == null || trackList.isEmpty() || playlistModel == null) {
            return listAdd;
        }

        for (TrackModel track : trackList) {
            if (!playlistModel.isSongAlreadyExited(track.getId())) {
                playlistModel.addTrackObject(track, true);
                listAdd.add(track);
            }
        }

        if (callback != null) {
            callback.onAction();
        }

        activity.runOnUiThread(() -> showPlaylistAddedToast(activity, playlistModel));

        return listAdd;
    }
}
