/*
 * Shows the device's local audio in a list, grouped by the category chosen in a spinner: songs,
 * genres, artists, albums, playlists or last added. A category change, a reload tap or a data
 * notification calls loadLocalData, which starts LocalFilesLoadTask; it queries the matching
 * loader off the main thread, turns each result into a TrackModel row, caches the rows in
 * TotalDataManager and hands them to setTrackList, which builds or refreshes the adapter. Tapping
 * a row of kind "track" plays it at once, while group rows run ItemTracksLoadTask to fetch their
 * songs first. Search takes a separate path through an executor and posts sorted results back on
 * the UI thread. Loading waits, through loadPending, until the view exists.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.TrackAdapterNewLocal;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.locale.AlbumFiles;
import ru.syvitro.online.model.locale.ArtistFiles;
import ru.syvitro.online.model.locale.GenreFiles;
import ru.syvitro.online.model.locale.PlaylistFiles;
import ru.syvitro.online.model.locale.PlaylistSong;
import ru.syvitro.online.model.locale.SongFiles;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.filesloader.AlbumLoader;
import ru.syvitro.online.utils.filesloader.ArtistLoader;
import ru.syvitro.online.utils.filesloader.GenreLoader;
import ru.syvitro.online.utils.filesloader.LastAddedLoader;
import ru.syvitro.online.utils.filesloader.PlaylistLoader;
import ru.syvitro.online.utils.filesloader.PlaylistSongLoader;
import ru.syvitro.online.utils.filesloader.SongLoader;

public class FragmentYPYLocalFile extends DBFragment implements IXMusicConstants {

    /**
     * Null until onCreateView runs; startLoadData uses it to tell whether the view is ready.
     */
    public RecyclerView recyclerView;
    public TrackAdapterNewLocal adapter;
    public ProgressBar progressBar;
    public ImageButton addButton;
    public YPYMainActivity activity;
    /**
     * Rows currently shown, replaced whole by setTrackList; the add-to-playlist button and
     * getmListTracks both read from it.
     */
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    /**
     * Set while search results are shown, so the next startLoadData reloads the category instead
     * of reusing the search rows.
     */
    public boolean isSearching;
    /**
     * Marks a load that was asked for before the view existed or while the fragment was not first
     * in its tab; onResume runs it.
     */
    public boolean loadPending = false;

    /**
     * Final and filled only when empty, so a recreated view keeps the same six entries without
     * adding duplicates.
     */
    public final ArrayList<String> categoryNames = new ArrayList<>();
    public AppCompatSpinner categorySpinner;
    // 0 songs, 1 genres, 2 artists, 3 albums, 4 playlists, 5 last added
    public int categoryIndex = 0;

    /**
     * titleText is non-empty only after a songs or last-added load returned rows; it names the
     * playlist the add button creates and the play queue. artworkUrl keeps the first artwork found
     * and is not cleared between clicks.
     */
    public String titleText = "", artworkUrl = "";

    @Override
    public void findView() {

    }

    /**
     * Orders by play date, newest first, because b is compared to a. If a played at 200 and b at
     * 100, 100 compared to 200 is negative, so a sorts first. When either date is null the pair
     * counts as equal.
     */
    public static int compareByPlayDate(TrackModel a, TrackModel b) {
        if(a.getDatePlayng() == null || b.getDatePlayng() == null) {
            return 0;
        } else {
            return b.getDatePlayng().compareTo(a.getDatePlayng());
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the view, wires the add, reload and spinner controls, then loads at once or
        // defers the load.
        View rootView = inflater.inflate(R.layout.fragment_recyclerview_local, container, false);

        recyclerView = rootView.findViewById(R.id.list_datas);
        progressBar = rootView.findViewById(R.id.progressBar1);
        addButton = rootView.findViewById(R.id.imageAdd);
        // Builds a playlist from the rows on screen and opens the create-playlist dialog; nothing
        // happens unless a songs or last-added load has set titleText.
        addButton.setOnClickListener(v -> {

            if(activity != null && !TextUtils.isEmpty(titleText)) {

                PlaylistModel pl = new PlaylistModel(
                        System.currentTimeMillis(), titleText);
                // Durations are summed over every row, but only ids above zero are collected. With
                // durations 100, 200 and 300 and ids 5, 0 and 7, the total is 600 and the ids are
                // 5 and 7.
                ArrayList<Long> trackIds = new ArrayList<>();
                int totalDurations = 0;
                if (tracks != null && !tracks.isEmpty()) {
                    for (TrackModel track : tracks) {
                        // Takes the first non-empty row artwork, and only while the field is still
                        // empty.
                        if(TextUtils.isEmpty(artworkUrl) && !TextUtils.isEmpty(track.getArtworkUrl())) {
                            artworkUrl = track.getArtworkUrl();
                        }
                        totalDurations += track.getDuration();
                        if (track.getId() > 0) {
                            trackIds.add(track.getId());
                        }
                    }
                }
                if(!TextUtils.isEmpty(artworkUrl)) {
                    pl.setArtwork(artworkUrl);
                }
                // Duration, ids and row objects are attached only when at least one row has a
                // positive id; otherwise the dialog gets a playlist holding just a name and maybe
                // artwork.
                if (!trackIds.isEmpty()) {
                    pl.setDurration(totalDurations);
                    pl.setListTrackIds(trackIds);
                    // clone gives a separate list, so later changes to tracks don't reach the
                    // playlist, though the TrackModel objects are shared.
                    pl.setListTrackObjects((ArrayList<TrackModel>) tracks.clone());
                }
                // notifyData1 runs as the dialog's callback once the playlist exists.
                activity.showDialogCreatePlaylist(true, pl, this::notifyData1, true);
            }

        });
        ImageButton reloadButton = rootView.findViewById(R.id.imageReload);
        reloadButton.setOnClickListener(this::onReloadClick);
        progressBar.setVisibility(View.GONE);
        categorySpinner = rootView.findViewById(R.id.list_raiting_change);

        // Taken here, before the spinner setup, because the spinner names and adapter need it.
        activity = (YPYMainActivity) getActivity();
        if(categoryNames.size() <= 0) {
            if(activity != null) {
                // The order must match the case numbers in both load tasks and the comment on
                // categoryIndex, since the spinner position becomes categoryIndex.
                categoryNames.add(activity.getResources().getString(R.string.sonds));
                categoryNames.add(activity.getResources().getString(R.string.genres));
                categoryNames.add(activity.getResources().getString(R.string.ispoln));
                categoryNames.add(activity.getResources().getString(R.string.albums));
                categoryNames.add(activity.getResources().getString(R.string.playslitsss));
                categoryNames.add(activity.getResources().getString(R.string.lastadd));
            } else {
                // Fallback labels when no activity is attached, keeping the same order as above.
                categoryNames.add("Sounds");
                categoryNames.add("Genre");
                categoryNames.add("Artists");
                categoryNames.add("Albums");
                categoryNames.add("Playlists");
                categoryNames.add("Last added");
            }
        }
        if(activity != null) {
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity,
                    R.layout.spinner_item_speed, categoryNames);
            categorySpinner.setAdapter(categoryAdapter);
        }
        try {
            // Selecting position 0 matches the default categoryIndex, so a first callback for it
            // causes no reload.
            categorySpinner.setSelection(0);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Same-position callbacks are ignored, so only a real category change reloads.
                    if(position != categoryIndex) {
                        if(addButton != null) {
                            // Hidden before the reload because titleText is reset;
                            // LocalFilesLoadTask shows it again only for non-empty songs or
                            // last-added results.
                            addButton.setVisibility(View.GONE);
                        }
                        categoryIndex = position;
                        try {
                            loadLocalData();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        } catch (Exception ignored) {}
        if(activity != null) {
            activity.setUpRecyclerViewAsListView(recyclerView, null);
        }

        // isFirstInTab decides between loading now and leaving the load to onResume through
        // loadPending.
        if(isFirstInTab()) {
            try {
                startLoadData();
            } catch (Exception ignored) {
            }
        } else {
            loadPending = true;
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs a load that onCreateView or startLoadData deferred, clearing the flag first so it
        // runs only once.
        if(loadPending) {
            loadPending = false;
            startLoadData();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        try {
            if(categorySpinner != null) {
                // Puts the spinner back on the first entry when the fragment stops; if the
                // listener fires while categoryIndex is not 0, the songs category is loaded.
                categorySpinner.setSelection(0);
            }
        } catch (Exception ignored) {
        }
    }
    @Override
    public void startLoadData() {
        // Without a view there is nowhere to show rows, so the load is remembered and retried from
        // onResume.
        if(recyclerView == null) {
            loadPending = true;
            return;
        } else {
            loadPending = false;
        }
        if(activity == null) {
            activity = (YPYMainActivity) getActivity();
        }
        // Cached rows from an earlier non-search load are shown again from a copy, without sorting
        // or querying; after a search, or with no rows, the category is loaded again.
        if(!isSearching && !tracks.isEmpty()) {
            try {
                setTrackList(new ArrayList<>(tracks), false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            isSearching = false;
            try {
                loadLocalData();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Counts the rows on screen, or, when there are none, the list last stored in
     * TotalDataManager; returns 0 when both are empty or missing.
     */
    public int getSize() {
        if(tracks != null && !tracks.isEmpty()) {
            return tracks.size();
        } else if(TotalDataManager.getInstance() != null
                && TotalDataManager.getInstance().getListLibraryTrackObjectsLocale() != null
                && !TotalDataManager.getInstance().getListLibraryTrackObjectsLocale().isEmpty()) {
            return TotalDataManager.getInstance().getListLibraryTrackObjectsLocale().size();
        } else {
            return 0;
        }
    }

    /**
     * Builds the play queue from rows whose kind is "track" or empty, so genre, artist, album and
     * playlist rows are left out. Exceptions while filtering are dropped and whatever was gathered
     * is returned.
     */
    public ArrayList<TrackModel> getmListTracks() {
        ArrayList<TrackModel> mListTracks = new ArrayList<>();
        try {
            if(tracks != null && !tracks.isEmpty()) {
                for(TrackModel track : tracks) {
                    if((!TextUtils.isEmpty(track.getKind())
                            && track.getKind().equals("track"))
                            || TextUtils.isEmpty(track.getKind())) {
                        mListTracks.add(track);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return mListTracks;
    }

    /**
     * Does nothing until both the activity and the view exist. The flag is set before the
     * background work so a startLoadData during the search will reload the category.
     */
    public void startSearchData(String key) {

        if(activity != null && recyclerView != null) {
            isSearching = true;
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(() -> searchLocalSongs(key));
        }
    }

    /**
     * Runs on an executor thread; the local list shadows the field and is only handed to the UI
     * thread, where applySortedTracks sorts and shows it.
     */
    private void searchLocalSongs(String keySearch) {

        ArrayList<TrackModel> tracks = TotalDataManager.getInstance().startSearchSongLocale(keySearch);
        activity.runOnUiThread(() -> applySortedTracks(tracks));
    }

    /**
     * Sorts the given list in place when asked, makes it the current rows, and gives the adapter
     * its own copy. A null list keeps the previous rows. The adapter and its listener are made
     * only on the first call; later calls replace its list.
     */
    public final void setTrackList(ArrayList<TrackModel> listTracks, boolean needSort) {
        if(listTracks != null && !listTracks.isEmpty() && needSort) {
            try {
                // Sort failures are ignored and the list is shown in its current order.
                Collections.sort(listTracks, FragmentYPYLocalFile::compareByPlayDate);
            } catch (Exception ignored) {
            }
        }
        if(listTracks != null) {
            this.tracks = listTracks;
        }
        if(adapter == null) {
            // Passes a copy so the adapter's list is separate from the tracks field.
            adapter = new TrackAdapterNewLocal(recyclerView, activity, new ArrayList<>(tracks));
            recyclerView.setAdapter(adapter);
            adapter.setOnTrackListener(new TrackAdapterNewLocal.OnTrackListener() {
                @Override
                public void onListenTrack(TrackModel item) {
                    // A track row plays inside the filtered queue under the current title; any
                    // other row has its songs fetched first and then plays.
                    if(item != null && !TextUtils.isEmpty(item.getKind())
                            && item.getKind().equals("track")) {
                        activity.startPlayingList(item, getmListTracks(), titleText);
                    } else if(item != null) {
                        new ItemTracksLoadTask(true, item).execute();
                    }
                }

                @Override
                public void onShowMenu(int pos, View view, TrackModel item) {
                    activity.showPopupDownload(view, item, true);
                }
                @Override
                public void onViewDetail(TrackModel item) {
                    // The detail view always goes through ItemTracksLoadTask, even for a track
                    // row.
                    new ItemTracksLoadTask(false, item).execute();
                }
                @Override
                public void onShowMenuPlaylist(View view, TrackModel track) {

                }
            });
        } else {
            try {
                adapter.setListObjects(new ArrayList<>(tracks), true);
            } catch (Exception ignored) {
            }
        }
        if(progressBar != null) progressBar.setVisibility(View.GONE);
    }


    /**
     * A failed reload is sent to Crashlytics; the inner try keeps a failure while recording from
     * escaping the click.
     */
    private void onReloadClick(View view) {
        try {
            loadLocalData();
        } catch (Exception e) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
    @Override
    public void notifyData() {
        loadLocalData();
    }

    /**
     * Refreshes the activity's playlist data and confirms the new playlist with a long toast; it
     * does nothing without an activity.
     */
    public void notifyData1() {
        if(activity != null) {
            activity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            activity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    /**
     * Search results arrive here and are sorted newest-played first before display.
     */
    private void applySortedTracks(ArrayList<TrackModel> listTracks) {
        setTrackList(listTracks, true);
    }

    /**
     * Inner class, so it reads and writes the fragment's fields directly; it loads the rows for
     * categoryIndex in the background and applies them on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class LocalFilesLoadTask extends AsyncTask<String, String, String> {

        /**
         * Its own result list, separate from the fragment's tracks field until onPostExecute hands
         * it over.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();

        public LocalFilesLoadTask() {

        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {

            // categoryIndex is read when the background work runs, so a later spinner change while
            // loading is already used by this pass.
            switch (categoryIndex) {
                case 5: {
                    try {
                        // Each song is turned into a playable row; those with an empty path, or a
                        // path that is not an existing regular file, are skipped.
                        List<SongFiles> lastAddedList = LastAddedLoader.getLastAddedSongs(activity);
                        if (lastAddedList != null && !lastAddedList.isEmpty()) {
                            Date date;
                            for (SongFiles song : lastAddedList) {
                                try {
                                    // dateModified is scaled by 1000 because Date takes
                                    // milliseconds: a value of 60 becomes 60000, one minute after
                                    // the epoch.
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            // A positive year is added to the title, so "Song"
                                            // with year 5 becomes "Song (5)"; a year of 0 or less
                                            // leaves it unchanged.
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                // Same row building as the last-added case, over every song the loader returns.
                case 0: {
                    try {
                        List<SongFiles> listLocalTracks = SongLoader.getAllSongs(activity);
                        if (listLocalTracks != null && !listLocalTracks.isEmpty()) {
                            Date date;
                            for (SongFiles song : listLocalTracks) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 1: {
                    try {
                        List<GenreFiles> genres = GenreLoader.getAllGenres(activity);
                        if (genres != null && !genres.isEmpty()) {
                            for (GenreFiles genre : genres) {
                                try {
                                    // Genre rows hold only the name, id and song count;
                                    // ItemTracksLoadTask queries the songs later by this id.
                                    TrackModel item = new TrackModel(genre.name);
                                    item.setId(genre.id);
                                    item.setKind("genrelocal");
                                    item.setTrack_count(genre.songCount);
                                    tracks.add(item);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 2: {
                    try {
                        List<ArtistFiles> artists = ArtistLoader.getAllArtists(activity);
                        if (artists != null && !artists.isEmpty()) {
                            for (ArtistFiles artist : artists) {
                                try {
                                    TrackModel item = new TrackModel(artist.getName());
                                    // Keeps the artist object on the row so ItemTracksLoadTask can
                                    // read its songs without a new query. The count is set only
                                    // when the artist has songs.
                                    item.setArtistFiles(artist);
                                    item.setId(artist.getId());
                                    item.setKind("artistlocal");
                                    if(artist.getSongs() != null
                                            && !artist.getSongs().isEmpty()) {
                                        item.setTrack_count(artist.getSongs().size());
                                    }
                                    tracks.add(item);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 3: {
                    try {
                        List<AlbumFiles> albums = AlbumLoader.getAllAlbums(activity);
                        if (albums != null && !albums.isEmpty()) {
                            for (AlbumFiles album : albums) {
                                try {
                                    TrackModel item = new TrackModel(album.getTitle());
                                    // Same pattern as artists: the album object travels with the
                                    // row for later expansion, and the count is set only for a
                                    // non-empty song list.
                                    item.setAlbumFiles(album);
                                    item.setId(album.getId());
                                    item.setKind("albumlocal");
                                    if(album.songs != null
                                            && !album.songs.isEmpty()) {
                                        item.setTrack_count(album.songs.size());
                                    }
                                    tracks.add(item);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 4: {
                    try {
                        List<PlaylistFiles> playlists = PlaylistLoader.getAllPlaylists(activity);
                        if (playlists != null && !playlists.isEmpty()) {
                            for (PlaylistFiles playlist : playlists) {
                                try {
                                    // Playlist rows carry just name and id; their songs are looked
                                    // up by id when the row is opened.
                                    TrackModel item = new TrackModel(playlist.name);
                                    item.setId(playlist.id);
                                    item.setKind("playlist");
                                    tracks.add(item);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
            }
            // The result string is not used; the rows travel through the tracks field.
            return null;
        }

        @Override
        public void onPostExecute(String status) {
            // Runs on the UI thread once the background work ends.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Only songs and last-added results get a title and a visible add button, and only
            // when at least one row came back.
            titleText = "";
            if(categoryIndex == 0 || categoryIndex == 5) {
                if (tracks != null && !tracks.isEmpty()) {
                    if (categoryIndex == 5) {
                        titleText = "Last added local files";
                    } else {
                        titleText = "Local files";
                    }
                    if (addButton != null) addButton.setVisibility(View.VISIBLE);
                }
            }
            // The same list object is stored in TotalDataManager and given to setTrackList, so
            // both refer to one list.
            TotalDataManager.getInstance().setListLibraryTrackObjectsLocale(tracks);
            setTrackList(tracks, false);
        }
    }

    /**
     * Loads the songs behind one tapped row and then plays them or opens them as a list.
     */
    @SuppressLint("StaticFieldLeak")
    public class ItemTracksLoadTask extends AsyncTask<String, String, String> {

        public ArrayList<TrackModel> tracks = new ArrayList<>();
        /**
         * true plays the loaded songs, false opens them in the detail view.
         */
        public boolean forPlay = false;
        /**
         * The tapped row; inside the loops below a local of the same name shadows it, so only the
         * loader calls and onPostExecute use this field.
         */
        public TrackModel item;

        public ItemTracksLoadTask(boolean forPlay, TrackModel item) {
            this.forPlay = forPlay;
            this.item = item;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {

            // The branch is chosen from the fragment's current categoryIndex, not from the row's
            // kind.
            switch (categoryIndex) {
                // For last added and songs the row is not used; the whole category is loaded
                // again.
                case 5: {
                    try {
                        List<SongFiles> lastAddedList = LastAddedLoader.getLastAddedSongs(activity);
                        if (lastAddedList != null && !lastAddedList.isEmpty()) {
                            Date date;
                            for (SongFiles song : lastAddedList) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 0: {
                    try {
                        List<SongFiles> listLocalTracks = SongLoader.getAllSongs(activity);
                        if (listLocalTracks != null && !listLocalTracks.isEmpty()) {
                            Date date;
                            for (SongFiles song : listLocalTracks) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 1: {
                    try {
                        // Looks up the genre's songs by the tapped row's id, then builds rows with
                        // the same file checks as above.
                        List<SongFiles> listLocalTracks = GenreLoader.getSongs(
                                activity,
                                item.getId());
                        if (listLocalTracks != null && !listLocalTracks.isEmpty()) {
                            Date date;
                            for (SongFiles song : listLocalTracks) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 2: {
                    try {
                        // Uses the song list kept on the row when the artist list was loaded; a
                        // missing artist or song list leaves the result empty.
                        ArtistFiles artist = item.getArtistFiles();
                        List<SongFiles> listLocalTracks = new ArrayList<>();
                        if(artist != null && artist.getSongs() != null) {
                            listLocalTracks = new ArrayList<>(artist.getSongs());
                        }
                        if (!listLocalTracks.isEmpty()) {
                            Date date;
                            for (SongFiles song : listLocalTracks) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 3: {
                    try {
                        // Like the artist case, reads the album's stored songs and makes no new
                        // query.
                        AlbumFiles album = item.getAlbumFiles();
                        List<SongFiles> listLocalTracks = new ArrayList<>();
                        if(album != null && album.songs != null) {
                            listLocalTracks = new ArrayList<>(album.songs);
                        }
                        if (!listLocalTracks.isEmpty()) {
                            Date date;
                            for (SongFiles song : listLocalTracks) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case 4: {
                    try {
                        // Fetches the playlist's songs by the row's id; the loop walks them as
                        // SongFiles, which PlaylistSong must be assignable to for this to compile.
                        List<PlaylistSong> listLocalTracks = PlaylistSongLoader.getPlaylistSongList(
                                activity, item.getId());
                        if (listLocalTracks != null && !listLocalTracks.isEmpty()) {
                            Date date;
                            for (SongFiles song : listLocalTracks) {
                                try {
                                    date = new Date(song.dateModified * 1000L);
                                    if(!StringUtils.isEmpty(song.data)) {
                                        File fileTraget = new File(song.data);
                                        if (fileTraget.exists() && fileTraget.isFile()) {

                                            String title = song.title;
                                            if (song.year > 0) title = title + " (" + song.year + ")";

                                            TrackModel item = new TrackModel(song.data, title);
                                            item.setKind("track");
                                            item.setId(song.id);
                                            item.setAlbum(song.albumName);
                                            item.setAuthor(song.artistName);
                                            item.setDateCreated(date);
                                            item.setDuration(song.duration);
                                            tracks.add(item);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String status) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // An empty result does nothing beyond hiding the progress bar.
            if (tracks != null && !tracks.isEmpty()) {
                if (forPlay) {
                    // Playback starts at the first loaded song, with a copy of the list as queue
                    // and the tapped row's title as its name.
                    activity.startPlayingList(tracks.get(0),
                            new ArrayList<>(tracks), item.getTitle());
                } else {
                    activity.goToDetailUserTraks(
                            new ArrayList<>(tracks), item.getTitle());
                }
            }
        }
    }

    /**
     * Starts a fresh LocalFilesLoadTask for the current category; it returns at once without an
     * activity and loads only when activity.isNeedGrantPermission() returns true.
     */
    public final void loadLocalData() {

        if(activity == null) {
            return;
        }
        if(activity.isNeedGrantPermission()) {
            // A new task object is made per call because an AsyncTask instance can be executed
            // only once.
            new LocalFilesLoadTask().execute();
        }
    }

}
