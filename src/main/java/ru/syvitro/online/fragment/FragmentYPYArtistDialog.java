/*
 * Shows a grid of artists inside a dialog and, for a tapped artist, runs one of several online
 * lookups in a background task, then hands the results to the host activity. The artist list comes
 * from setmListGenres when it is non-empty, or else from the library data manager on a background
 * executor; either way it ends in setUpInfo, which builds the adapter and routes taps to
 * showArtistMenu. Each menu choice maps to an ArtistSearchTask type. The task reads credentials
 * and locale in onPreExecute, tries Spotify first and falls back to Apple Music or Deezer in
 * doInBackground, and in onPostExecute opens a chooser or passes lists, text or ids to activity
 * methods. The activity field, read through getMainActivity, is set in onCreateView and is used by
 * both the menu and the task. Removing an artist goes through the activity and comes back through
 * onArtistRemoved.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.adapter.GenreAdapterArtist;
import ru.syvitro.online.adapter.TimerChangeListenerNew;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import de.umass.lastfm.MusicEntry;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.Artist;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.utils.Market;

/**
 * Dialog fragment that lists artists in a grid. Tapping one opens a menu of lookups that run as
 * ArtistSearchTask. Artists come from setmListGenres when supplied, otherwise from the library on
 * a background thread. As TimerChangeListenerNew it removes entries through onArtistRemoved.
 */
public class FragmentYPYArtistDialog extends DialogFragment implements IXMusicConstants, TimerChangeListenerNew {
    /**
     * Artists currently backing the grid. This may be the very list passed to setmListGenres, so
     * when setUpInfo or onDestroy clears it, the caller's list object is emptied too.
     */
    public ArrayList<GenreModel> genres;
    /**
     * Stays null until setUpInfo receives a non-empty list. loadData checks it to choose between
     * refreshing the existing adapter and building a new one, and onArtistRemoved uses it to drop
     * rows.
     */
    public GenreAdapterArtist adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Host activity, cast in onCreateView. The menu and the task reach the activity only through
     * this field, so it is null until the view has been created.
     */
    public YPYMainActivity activity;
    /**
     * The artist menu currently or last shown. It is kept so that showArtistMenu can refuse to
     * open a second menu while one is visible.
     */
    public AlertDialog dialog = null;

    /**
     * Supplies artists to show instead of the library. It must be called before the view is
     * created, because onCreateView calls loadData, which reads this list. The reference is
     * stored, not copied.
     */
    public void setmListGenres(ArrayList<GenreModel> list) {
        this.genres = list;
    }

    /**
     * Builds a single-choice list whose positions 0 to 7 are matched by number in
     * onMenuItemSelected, so adding, removing or reordering an entry here needs the same change
     * there. query is the artist name used as the menu title and passed to the lookups; id and
     * holder are used only by the remove entry.
     */
    public final void showArtistMenu(final String query, final long id, final GenreAdapterArtist.GenreHolder holder) {
        // Prevents stacked menus, for example from a quick double tap on a grid cell: while an
        // earlier menu is showing, a second call returns without building anything.
        if (dialog != null && dialog.isShowing()) return;
        // setup dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(query);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice);

        arrayAdapter.add(activity.getString(R.string.title_biography));//0
        arrayAdapter.add(activity.getString(R.string.topartist));//1
        arrayAdapter.add(activity.getString(R.string.simartist));//2
        arrayAdapter.add(activity.getString(R.string.allinfoartist));//3
        arrayAdapter.add(activity.getString(R.string.alltraks));//4
        arrayAdapter.add(activity.getString(R.string.allplaylist));//5
        arrayAdapter.add(activity.getString(R.string.menu_remove_to_favorite));//6
        arrayAdapter.add(activity.getString(R.string.author_page));//7

        // The static helper is passed as a method reference, so the close button only dismisses
        // the menu and starts no lookup.
        builder.setNegativeButton(R.string.close, FragmentYPYArtistDialog::dismissDialog);
        // Each tap passes its position to onMenuItemSelected together with the values captured
        // here, which keeps the artist name, id and holder tied to the cell that opened this menu.
        builder.setAdapter(arrayAdapter, (dialog, which) -> onMenuItemSelected(query, id, holder, dialog, which));
        // The dialog is stored in the field before it is shown, so the guard at the top sees it on
        // the next call.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shared as a DialogInterface click listener; the which argument is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Maps menu positions to task types. Position 0 (title_biography) runs type 3, 1 (topartist)
     * runs 6, 2 (simartist) runs 5, 3 (allinfoartist) runs 4, 4 (alltraks) runs 7 and 5
     * (allplaylist) runs 200. Position 6 asks the activity to delete the artist, and position 7
     * opens the full artist screen with no task. Exceptions thrown while building or starting a
     * task are recorded to Crashlytics and do not reach the click handler.
     */
    private void onMenuItemSelected(String author, long id, GenreAdapterArtist.GenreHolder holder, DialogInterface dialog, int which) {
        if (which == 0) {
            try {
                // Type 3 fetches Last.fm wiki text. For this type the constructor keeps the raw
                // name, which is passed straight to LastfmApi.getArtisInfo.
                new ArtistSearchTask(author, 3).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (which == 1) {
            try {
                // Type 6 collects TrackModel objects into tracks rather than sounds, so its
                // results skip the chooser and go directly to goToDetailUserTraks.
                new ArtistSearchTask(author, 6).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (which == 2) {
            try {
                // Type 5 first finds the single best-matching artist with a search limit of 1, and
                // then lists that artist's related artists.
                new ArtistSearchTask(author, 5).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (which == 3) {
            try {
                // Types 4 and 7 run the same three-source artist search. They differ only in what
                // happens with a choice: type 4 calls loadInfoArtist and type 7 calls
                // loadInfoArtist1.
                new ArtistSearchTask(author, 4).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (which == 4) {
            try {
                // When type 7 finds nothing, it dismisses this fragment and opens goToArtistsFull
                // with the name instead of showing a not-found toast.
                new ArtistSearchTask(author, 7).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (which == 5) {
            try {
                // Type 200 fills playlists, trying Spotify, then Deezer, then Apple Music.
                new ArtistSearchTask(author, 200).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (which == 6) {
            try {
                // This fragment and the holder are passed along. onArtistRemoved is the callback
                // that removes a holder and closes the dialog once the list is empty.
                activity.deletedRealmArtist(id, author, FragmentYPYArtistDialog.this, holder);
            } catch (Exception ignored) {
            }
        } else if (which == 7) {
            try {
                // No task or network call is made for this entry; the name goes straight to the
                // activity.
                activity.goToArtistsFull(author, "", "");
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Inner, non-static task that reaches the fragment through FragmentYPYArtistDialog.this and
     * getMainActivity, so it holds the fragment for as long as it runs. Only onPreExecute and
     * onPostExecute touch the UI. doInBackground only fills the result fields below, which
     * onPostExecute reads after the AsyncTask hands control back to the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ArtistSearchTask extends AsyncTask<String, String, String> {

        /**
         * Performs the HTTP requests. getApple is used for the Apple Music calls and also receives
         * apiToken.
         */
        public final Navigator navigator;
        /**
         * searchTerm goes into the Deezer and Apple Music URLs, and query is used for the Spotify
         * and Last.fm calls. Both stay "" for types the constructor does not handle. apiToken is
         * filled in onPreExecute, only for types 0, 4, 7 and 200.
         */
        public String searchTerm = "", query = "", apiToken;
        public ProgressDialog progressDialog = null;
        /**
         * Selects the branch in every phase: 0 is video search, 1 does no search, 2 is track
         * search, 3 is biography, 4 and 7 are artist search, 5 is related artists, 6 is top tracks
         * and 200 is playlists. Type 100 has no search branch in doInBackground and appears only
         * in setup and result handling.
         */
        public final int type;
        /**
         * Results for the chooser. For types 0, 1, 4, 5, 7 and 100, each entry adds exactly one
         * chooser row in order, which lets onItemClicked index this list with the tapped position.
         */
        public final ArrayList<UrlLiricSound> sounds = new ArrayList<>();
        /**
         * Filled only by type 6. It is not final because the Deezer fallback replaces it with a
         * copy of the parsed list.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        /**
         * Filled only by type 200, from the first source that returns anything.
         */
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        /**
         * Read from the activity in onPreExecute. doInBackground uses its country as the Apple
         * Music storefront, the YouTube region and the Spotify market. It stays null when there is
         * no activity.
         */
        public Locale locale;
        public SpotifyAppApi spotifyApi;
        /**
         * Biography text for type 3. The empty default makes onPostExecute skip the Description
         * call.
         */
        public String wikiText = "";
        /**
         * Records which source filled sounds for types 4 and 7: 1 is Spotify, 2 is Apple Music, 3
         * is Deezer and 0 means none did. It is passed with the chosen id to loadInfoArtist and
         * loadInfoArtist1, and type 100 reads the values 1 and 2.
         */
        public int mode = 0;
        /**
         * Raw artist name used in chooser titles and passed along with track and playlist lists.
         * It is null unless the constructor received a non-empty name for one of the types it
         * handles.
         */
        public String title;

        /**
         * The Navigator is obtained through the fragment's activity field as it is when the task
         * is constructed.
         */
        public ArtistSearchTask(String artistName, int type) {
            navigator = Navigator.getInstance(getMainActivity(FragmentYPYArtistDialog.this));
            this.type = type;
            if (!TextUtils.isEmpty(artistName)) {
                // For types 4, 5, 6, 7 and 200 the raw text becomes title and an URL-encoded copy
                // goes into query. Type 3 keeps the raw text in both. Any other type, or an empty
                // artistName, leaves query and searchTerm as "" and title as null.
                if ((type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 200) && !TextUtils.isEmpty(artistName)) {
                    if (type == 4 || type == 5 || type == 6 || type == 7 || type == 200) {
                        title = artistName;
                        query = StringUtils.urlEncodeString(artistName);
                    } else {
                        query = artistName;
                        title = artistName;
                    }
                }

                // Swap so the Spotify calls get the raw text in query, while searchTerm keeps the
                // encoded copy used to build the Deezer and Apple Music URLs. Type 3 skips this
                // block, so its searchTerm stays "". Example: artistName "AC/DC" ends with query "AC/DC"
                // and searchTerm holding the encoded form.
                if (!TextUtils.isEmpty(title) && (type == 2 || type == 5 || type == 4 || type == 6 || type == 7 || type == 100 || type == 200)) {
                    searchTerm = query;
                    query = title;
                }
            }
        }


        @Override
        public void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, and AsyncTask makes the
            // fields set here visible to the background thread. Credential failures are swallowed
            // and leave spotifyApi null, so the Spotify steps in doInBackground are either skipped
            // or fail inside a try, and the fallbacks then run.
            if (type == 2 || type == 5 || type == 6 || type == 7 || type == 4 || type == 100 || type == 200) {
                try {
                    // The client id and secret come from string resources. Any exception while
                    // building the client leaves spotifyApi null.
                    spotifyApi = new Spotify().get(getMainActivity(FragmentYPYArtistDialog.this).getResources().getString(R.string.clienid),
                            getMainActivity(FragmentYPYArtistDialog.this).getResources().getString(R.string.secretid));
                } catch (Exception ignored) {
                }
            }

            if (type == 4 || type == 7 || type == 200) {
                try {
                    // The Apple Music developer token is read only for the types whose fallback
                    // chain can reach api.music.apple.com: 4, 7 and 200.
                    apiToken = getMainActivity(FragmentYPYArtistDialog.this).getResources().getString(R.string.apple_dev_token);
                } catch (Exception ignored) {
                }
            }

            // The activity null check avoids calling getCurrentLocale without a host. In that case
            // locale stays null, and the later locale.getLanguage or locale.getCountry calls throw
            // inside the try blocks of doInBackground.
            if ((type == 3 || type == 2 || type == 4 || type == 5 || type == 6 || type == 0 || type == 7 || type == 100 || type == 200)
                    && getMainActivity(FragmentYPYArtistDialog.this) != null) {
                try {
                    locale = getMainActivity(FragmentYPYArtistDialog.this).getCurrentLocale();
                } catch (Exception ignored) {
                }
            }

            // Only type 0 uses apiToken as a YouTube key. doInBackground returns early when the
            // key is empty.
            if (type == 0) { // Video search
                apiToken = "YOUR_YOUTUBE_API_KEY";
            }
            // Create/show progress dialog, UI
            try {
                // The spinner stays up until onPostExecute dismisses it. If creating it fails, for
                // example because the activity is null, the error is swallowed and progressDialog
                // stays null, which onPostExecute checks.
                progressDialog = new ProgressDialog(getMainActivity(FragmentYPYArtistDialog.this));
                progressDialog.setTitle("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception ignored) {
            }
        }

        @Override
        public String doInBackground(String... args) {
            // doInBackground always returns null; results travel only through sounds, tracks,
            // playlists, wikiText and mode. The outer catch records any exception that escapes a
            // branch, such as one from a null locale, so onPostExecute still runs and takes its
            // not-found path.
            try {
                if (type == 0) { // Video search
                    if (TextUtils.isEmpty(apiToken) || locale == null)
                        return null;
                    // Asks the YouTube Data API for up to three videos ordered by relevance,
                    // limited by region to the locale's country. query is inserted as it stands.
                    String jsonString = navigator.get("https://www.googleapis.com/youtube/v3/search" +
                            "?part=snippet&maxResults=3&order=relevance&q=" + query +
                            "&regionCode=" + locale.getCountry() +
                            "&key=" + apiToken);

                    if (TextUtils.isEmpty(jsonString))
                        return null;

                    // Parsing failures are recorded and leave sounds empty, so the not-found toast
                    // in onPostExecute covers them.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException ignored) {
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    JSONArray jsonArray = null;
                    if (jsonObject != null)
                        try {
                            jsonArray = jsonObject.getJSONArray("items");
                        } catch (JSONException ignored) {
                            FirebaseCrashlytics.getInstance().recordException(ignored);
                        }
                    if (jsonArray != null) {
                        JSONObject jsonObject1 = null, jsonObject2 = null, jsonObject3 = null;
                        String id = "";
                        String title = "";
                        String url = "";

                        // An item is added only when it has both an id.videoId and a
                        // snippet.title. The medium thumbnail URL is optional and stays as it was
                        // if missing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jsonObject1 = jsonArray.getJSONObject(i);
                            } catch (Exception ignored) {
                            }
                            if (jsonObject1 != null && jsonObject1.has("snippet"))
                                jsonObject3 = jsonObject1.getJSONObject("snippet");
                            if (jsonObject1 != null && jsonObject1.has("id"))
                                jsonObject2 = jsonObject1.getJSONObject("id");
                            if (jsonObject2 != null && jsonObject2.has("videoId"))
                                id = jsonObject2.getString("videoId");
                            if (jsonObject3 != null && jsonObject3.has("title"))
                                title = jsonObject3.getString("title");
                            if (jsonObject3 != null) {
                                try {
                                    url = jsonObject3.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                } catch (Exception ignored) {
                                }
                            }
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                                try {
                                    sounds.add(new UrlLiricSound(id, title, url, 0, ""));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (type == 1) {
                    // Type 1 does no work here and has only result handling in onPostExecute, so
                    // it always ends with the lyricnof toast.
                    return null;
                } else if (type == 2) { // Spotify track search
                    if (spotifyApi != null) {
                        // A locale whose language is "ru" or "be" is replaced by Locale.CANADA, so
                        // the market becomes CA and the language en. Any other locale passes its
                        // own country and language; for example, en_GB sends market GB and
                        // language en. Market.valueOf throws for a country with no matching
                        // constant, such as an empty country, and the surrounding catch records
                        // it.
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")))
                            loc = Locale.CANADA;
                        // Requests at most 10 tracks, starting at offset 0.
                        PagingObject<Track> results = spotifyApi.getSearch().searchTrack(query,
                                10, 0, Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (results != null && !results.isEmpty()) {
                            for (Track track : results) {
                                // Tracks without a name or id are skipped. The artist id and
                                // author are filled only when the first listed artist has a name;
                                // otherwise both stay "".
                                if (TextUtils.isEmpty(track.getName()))
                                    continue;
                                if (TextUtils.isEmpty(track.getId()))
                                    continue;
                                try {
                                    String artistId = "", author = "";
                                    if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                        if (!TextUtils.isEmpty(track.getArtists().get(0).getName())) {
                                            author = track.getArtists().get(0).getName();
                                            artistId = track.getArtists().get(0).getId();
                                        }
                                    }
                                    sounds.add(new UrlLiricSound(track.getId(), track.getName(), artistId, track.getDurationMs(), author));
                                } catch (Exception ignored) {
                                }

                            }
                        }
                    }
                } else if (type == 3) { // Artist biography from Last.fm
                    // Tries the localized Last.fm entry first. If it is missing or has no wiki
                    // text, the lookup is repeated with a null locale. If both are empty, wikiText
                    // stays "" and the notfound toast follows.
                    MusicEntry musicEntry = LastfmApi.getArtisInfo(query, locale);

                    if (musicEntry != null && !TextUtils.isEmpty(musicEntry.getWikiText())) {
                        wikiText = musicEntry.getWikiText();
                    } else {
                        MusicEntry musicEntry2 = LastfmApi.getArtisInfo(query, null);
                        if (musicEntry2 != null && !TextUtils.isEmpty(musicEntry2.getWikiText())) {
                            wikiText = musicEntry2.getWikiText();
                        }
                    }

                } else if (type == 4) { // Artist search: Spotify, then Apple Music, then Deezer
                    // The chain stops at the first source that adds anything: Spotify, then Apple
                    // Music, then Deezer, each step guarded by sounds.isEmpty(). mode records
                    // which source answered.
                    try {
                        if (spotifyApi != null) {
                            String lang = locale.getLanguage();
                            Locale loc = locale;
                            if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")))
                                loc = Locale.CANADA;
                            // Requests up to 10 artists. Each keeps its id, its name and its first
                            // genre, or "" when it has none.
                            PagingObject<Artist> results = spotifyApi.getSearch().searchArtist(query,
                                    10, 0, Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (results != null && !results.isEmpty()) {
                                mode = 1;
                                for (Artist artist : results) {
                                    String genre = "";
                                    if (artist.getGenres() != null && !artist.getGenres().isEmpty())
                                        genre = artist.getGenres().get(0);
                                    try {
                                        sounds.add(new UrlLiricSound(artist.getId(), artist.getName(), genre));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        // The Apple Music search uses the locale's country as storefront and the
                        // encoded searchTerm, with the developer token sent through getApple. Any
                        // failure in this block is recorded, and the Deezer step still runs
                        // because sounds stays empty.
                        if (sounds.isEmpty()) {
                            try {
                                String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry()
                                        + "/search?term=" + searchTerm + "&limit=10&types=artists", apiToken);
                                if (!TextUtils.isEmpty(response)) {
                                    JSONObject responseSearchRoot = null;
                                    try {
                                        responseSearchRoot = new JSONObject(response);
                                    } catch (JSONException ignored) {
                                        FirebaseCrashlytics.getInstance().recordException(ignored);
                                    }
                                    JSONObject responseSearch = null;
                                    if (responseSearchRoot != null) {
                                        try {
                                            responseSearch = responseSearchRoot.getJSONObject("results").getJSONObject("artists");
                                        } catch (JSONException ignored) {
                                            FirebaseCrashlytics.getInstance().recordException(ignored);
                                        }
                                    }
                                    // The expected shape is results.artists.data[], where each
                                    // entry has an id and attributes.name, and optionally
                                    // attributes.genreNames. Entries without an id or a name are
                                    // skipped, and only the first genre name is kept.
                                    if (responseSearch != null && responseSearch.has("data")) {
                                        JSONArray arrayData = null;
                                        if (responseSearchRoot != null)
                                            try {
                                                arrayData = responseSearch.getJSONArray("data");
                                            } catch (Exception ignored) {

                                            }
                                        if (arrayData != null && arrayData.length() > 0) {
                                            mode = 2;
                                            for (int i = 0; i < arrayData.length(); i++) {
                                                JSONObject item = null;
                                                try {
                                                    item = arrayData.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                String id = "";
                                                if (item != null && item.has("id"))
                                                    id = item.getString("id");

                                                JSONObject attributes = null;
                                                if (item != null && item.has("attributes"))
                                                    try {
                                                        attributes = item.getJSONObject("attributes");
                                                    } catch (Exception ignored) {
                                                    }

                                                String author = "";
                                                if (attributes != null && attributes.has("name"))
                                                    author = attributes.getString("name");

                                                //genreNames
                                                String genre = "";
                                                if (attributes != null && attributes.has("genreNames")) {
                                                    JSONArray genreNames = null;
                                                    try {
                                                        genreNames = attributes.getJSONArray("genreNames");
                                                    } catch (Exception ignored) {
                                                    }
                                                    if (genreNames != null && genreNames.length() > 0) {
                                                        try {
                                                            genre = genreNames.getString(0);
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }

                                                if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(id)) {
                                                    if (!TextUtils.isEmpty(genre)) {
                                                        try {
                                                            sounds.add(new UrlLiricSound(id, author, genre));
                                                        } catch (Exception ignored) {
                                                        }
                                                    } else {
                                                        try {
                                                            sounds.add(new UrlLiricSound(id, author));
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }

                        // Deezer is the last resort. An empty response returns at once; otherwise
                        // each parsed GenreModel becomes an entry with its numeric id turned into
                        // a string. For example, id 27 becomes "27".
                        if (sounds.isEmpty()) {
                            String response = navigator.get("https://api.deezer.com/search/artist?q="
                                    + searchTerm + "&limit=10");
                            if (TextUtils.isEmpty(response))
                                return null;

                            ArrayList<GenreModel> models = JsonParsingUtils
                                    .parsingListGenreDeezerObjects3(response);
                            if (models != null && !models.isEmpty()) {
                                mode = 3;
                                for (GenreModel model : models) {
                                    try {
                                        sounds.add(new UrlLiricSound(String.valueOf(model.getId()), model.getName()));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }

                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                } else if (type == 5) { // Related artists: Spotify, then Deezer
                    // Makes two Spotify calls: a search capped at one artist, then that artist's
                    // related-artist list. Related entries without a name or id are dropped, and
                    // mode stays 0 for this type.
                    if (spotifyApi != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")))
                            loc = Locale.CANADA;
                        PagingObject<Artist> results = spotifyApi.getSearch().searchArtist(query,
                                1, 0, Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (results != null && !results.isEmpty()) {
                            // Only the first match is used. An empty id stops here, sounds stays
                            // empty, and the Deezer fallback below runs.
                            Artist topArtist = results.get(0);
                            if (!TextUtils.isEmpty(topArtist.getId())) {
                                List<Artist> relatedArtists = spotifyApi.getArtists().getRelatedArtists(topArtist.getId(),
                                        loc.getLanguage()).complete();
                                if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                    for (Artist track : relatedArtists) {
                                        if (TextUtils.isEmpty(track.getName()))
                                            continue;
                                        if (TextUtils.isEmpty(track.getId()))
                                            continue;

                                        try {
                                            sounds.add(new UrlLiricSound(track.getId(), track.getName()));
                                        } catch (Exception ignored) {
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // The Deezer fallback follows the same path as Spotify: a search with limit=1,
                    // then /artist/{id}/related. Any empty response, null parse result or
                    // non-positive id ends the task with sounds empty, which leads to the notfound
                    // toast.
                    if (sounds.isEmpty()) {
                        ArrayList<GenreModel> models;
                        try {
                            String response = navigator.get("https://api.deezer.com/search/artist?q="
                                    + searchTerm + "&limit=1");
                            if (TextUtils.isEmpty(response))
                                return null;

                            models = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                            if (models == null)
                                return null;
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            return null;
                        }
                        try {
                            // An id of 0 or less stops the task before the second request.
                            if (models.isEmpty() || models.get(0).getId() <= 0)
                                return null;
                            String response1 = navigator.get("https://api.deezer.com/artist/"
                                    + models.get(0).getId() + "/related");
                            if (TextUtils.isEmpty(response1))
                                return null;
                            ArrayList<GenreModel> related = JsonParsingUtils.parsingListGenreDeezerObjects3(response1);
                            if (related == null || related.isEmpty())
                                return null;
                            for (GenreModel model : related) {
                                if (TextUtils.isEmpty(model.getName()))
                                    continue;
                                if (model.getId() > 0) {
                                    try {
                                        sounds.add(new UrlLiricSound(String.valueOf(model.getId()), model.getName()));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (type == 6) { // Artist top tracks: Spotify, then Deezer

                    // Uses the same single-artist search as type 5, then requests that artist's
                    // top tracks for the chosen market and language. Each track becomes a
                    // TrackModel.
                    if (spotifyApi != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")))
                            loc = Locale.CANADA;
                        PagingObject<Artist> results = spotifyApi.getSearch().searchArtist(query,
                                1, 0, Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (results != null && !results.isEmpty()) {
                            Artist topArtist = results.get(0);
                            if (!TextUtils.isEmpty(topArtist.getId())) {
                                List<Track> topTracks = spotifyApi.getArtists().getArtistTopTracks(topArtist.getId(),
                                        Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                                if (topTracks != null && !topTracks.isEmpty()) {
                                    for (Track track : topTracks) {
                                        // Author, album and artwork come from the first artist and
                                        // the first album image; each is optional and skipped on
                                        // error. Duration, title, id and preview are set without a
                                        // guard, so an exception there ends the branch through the
                                        // outer catch.
                                        TrackModel trackModel = new TrackModel();
                                        try {
                                            if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                                trackModel.setAuthor(track.getArtists().get(0).getName());
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            if (track.getAlbum() != null) {
                                                trackModel.setAlbum(track.getAlbum().getName());
                                                if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty())
                                                    trackModel.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                            }
                                        } catch (Exception ignored) {
                                        }

                                        try {
                                            trackModel.setExplit(track.getExplicit());
                                        } catch (Exception ignored) {
                                        }

                                        try {
                                            trackModel.setKind("track");
                                        } catch (Exception ignored) {

                                        }

                                        trackModel.setDuration(track.getDurationMs());
                                        trackModel.setTitle(track.getName());
                                        // The id is a new random long and is not taken from the
                                        // Spotify track, so the same song gets a different id on
                                        // each run.
                                        trackModel.setId(new Random().nextLong());
                                        trackModel.setPreview(track.getPreviewUrl());
                                        trackModel.setDeez(true);

                                        tracks.add(trackModel);

                                    }
                                }
                            }
                        }
                    }
                    // Runs only when Spotify produced no tracks. It finds one Deezer artist, then
                    // requests up to 50 top tracks. A non-empty parsed list replaces tracks with a
                    // copy; otherwise tracks stays empty and the notfound toast follows.
                    if (tracks.isEmpty()) {
                        ArrayList<GenreModel> models;
                        try {
                            String response = navigator.get("https://api.deezer.com/search/artist?q="
                                    + searchTerm + "&limit=1");
                            if (TextUtils.isEmpty(response))
                                return null;

                            models = JsonParsingUtils
                                    .parsingListGenreDeezerObjects3(response);

                            if (models == null)
                                return null;
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            return null;
                        }
                        try {
                            if (!models.isEmpty()) {
                                if (models.get(0).getId() > 0) {
                                    String response1 = navigator.get("https://api.deezer.com/artist/"
                                            + models.get(0).getId()
                                            + "/top?limit=50");
                                    if (TextUtils.isEmpty(response1))
                                        return null;
                                    ArrayList<TrackModel> list = JsonParsingUtils.parsingListTrackDeezerObjects(response1);
                                    if (list != null && !list.isEmpty()) {
                                        tracks = new ArrayList<>(list);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (type == 200) {     // Playlists
                    // Playlist search tries Spotify, then Deezer, then Apple Music. Each later
                    // step runs only while playlists is still empty.
                    try {
                        try {
                            // This inner try also covers a null spotifyApi or locale: the
                            // resulting exception is recorded and the Deezer step still runs.
                            String lang = locale.getLanguage();
                            Locale loc = locale;
                            if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")))
                                loc = Locale.CANADA;
                            // Requests up to 25 playlists. Each keeps its id, first image URL,
                            // total track count, Spotify URI as permalink, name and description,
                            // and is flagged with setSpoty(true).
                            PagingObject<SimplePlaylist> results = spotifyApi.getSearch().searchPlaylist(query, 25, 0,
                                    Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (results != null && !results.isEmpty()) {
                                for (SimplePlaylist track : results) {
                                    String url = "";
                                    try {
                                        if (track.getImages() != null && !track.getImages().isEmpty()) {
                                            url = track.getImages().get(0).getUrl();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        PlaylistModelWeb trackModel = new PlaylistModelWeb(track.getId());
                                        trackModel.setArtworkUrl(url);
                                        if (track.getTracks() != null)
                                            trackModel.setTrack_count(track.getTracks().getTotal());

                                        if (track.getUri() != null && !TextUtils.isEmpty(track.getUri().getUri()))
                                            trackModel.setPermalinkUrl(track.getUri().getUri());
                                        trackModel.setTitle(track.getName());
                                        trackModel.setSpoty(true);
                                        trackModel.setIs_album(false);
                                        trackModel.setDescription(track.getDescription());
                                        playlists.add(trackModel);
                                    } catch (Exception ignored) {
                                    }


                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        if (playlists.isEmpty()) {
                            try {
                                // Deezer results use the tracklist field as the PlaylistModelWeb
                                // id, the picture field as artwork and nb_tracks as the count, and
                                // are flagged with setDeezplaylist(true). Items without a title or
                                // tracklist are skipped.
                                String response = navigator.get("https://api.deezer.com/search/playlist?q=" + searchTerm + "&lmit=25");
                                if (!TextUtils.isEmpty(response)) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response);
                                    } catch (JSONException ignored) {
                                        FirebaseCrashlytics.getInstance().recordException(ignored);
                                    }
                                    JSONArray jsonArray = null;
                                    if (jsonObject != null)
                                        try {
                                            jsonArray = jsonObject.getJSONArray("data");
                                        } catch (JSONException ignored) {
                                            FirebaseCrashlytics.getInstance().recordException(ignored);
                                        }
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = null;
                                            try {
                                                jsonObject1 = jsonArray.getJSONObject(i);
                                            } catch (Exception ignored) {
                                            }

                                            if (jsonObject1 != null) {
                                                String title = null, id = null;
                                                if (jsonObject1.has("title"))
                                                    title = jsonObject1.getString("title");
                                                if (jsonObject1.has("tracklist"))
                                                    id = jsonObject1.getString("tracklist");

                                                if (TextUtils.isEmpty(id))
                                                    continue;
                                                if (TextUtils.isEmpty(title))
                                                    continue;

                                                try {
                                                    String icon = jsonObject1.has("picture")
                                                            ? jsonObject1.getString("picture") : "";

                                                    PlaylistModelWeb playlistModel = new PlaylistModelWeb(id);
                                                    playlistModel.setArtworkUrl(icon);
                                                    playlistModel.setDeezplaylist(true);

                                                    if (jsonObject1.has("nb_tracks"))
                                                        playlistModel.setTrack_count(jsonObject1.getInt("nb_tracks"));
                                                    playlistModel.setIs_album(false);

                                                    playlistModel.setTitle(title);
                                                    playlists.add(playlistModel);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }
                        // Apple Music is the last source, limited to 9 playlists in the locale's
                        // storefront. An empty response, or a reply without
                        // results.playlists.data, returns at once with playlists empty, which
                        // leads to the notfound toast.
                        if (playlists.isEmpty()) {//Apple
                            String response = null;
                            try {
                                response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry()
                                        + "/search?term=" + searchTerm + "&limit=9&types=playlists", apiToken);

                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }

                            if (TextUtils.isEmpty(response))
                                return null;

                            JSONObject responseSearchRoot = null;
                            try {
                                responseSearchRoot = new JSONObject(response);
                            } catch (JSONException ignored) {
                                FirebaseCrashlytics.getInstance().recordException(ignored);
                            }
                            JSONObject responseSearch = null;
                            if (responseSearchRoot != null) {
                                try {
                                    responseSearch = responseSearchRoot.getJSONObject("results").getJSONObject("playlists");
                                } catch (JSONException ignored) {
                                    FirebaseCrashlytics.getInstance().recordException(ignored);
                                }
                            }
                            if (responseSearch != null && responseSearch.has("data")) {
                                JSONArray arrayData = null;
                                if (responseSearchRoot != null)
                                    try {
                                        arrayData = responseSearch.getJSONArray("data");
                                    } catch (Exception ignored) {

                                    }
                                if (arrayData != null) {
                                    for (int i = 0; i < arrayData.length(); i++) {
                                        JSONObject item = null;
                                        try {
                                            item = arrayData.getJSONObject(i);
                                        } catch (Exception ignored) {
                                        }
                                        String id = "";
                                        if (item != null && item.has("id"))
                                            id = item.getString("id");

                                        JSONObject attributes = null;
                                        if (item != null && item.has("attributes"))
                                            try {
                                                attributes = item.getJSONObject("attributes");
                                            } catch (Exception ignored) {
                                            }

                                        JSONObject description = null;
                                        if (attributes != null && attributes.has("description"))
                                            try {
                                                description = attributes.getJSONObject("description");
                                            } catch (Exception ignored) {
                                            }

                                        JSONObject artwork = null;
                                        if (attributes != null && attributes.has("artwork"))
                                            try {
                                                artwork = attributes.getJSONObject("artwork");
                                            } catch (Exception ignored) {
                                            }

                                        String title = "", url = "";
                                        if (attributes != null && attributes.has("name"))
                                            title = attributes.getString("name");


                                        // An entry needs both an id and a name; artwork is
                                        // optional and otherwise stays "".
                                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                                            if (artwork != null && artwork.has("url")) {
                                                url = "";
                                                try {
                                                    url = artwork.getString("url");
                                                } catch (Exception ignored) {
                                                }
                                                if (!TextUtils.isEmpty(url)) {
                                                    try {
                                                        // Apple artwork URLs carry a {w}x{h} size template,
                                                        // and replacing it requests a 160 by 160 image. For
                                                        // example, a URL ending in {w}x{h}bb.jpg becomes one
                                                        // ending in 160x160bb.jpg.
                                                        url = url.replace("{w}x{h}", "160x160");
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }
                                            try {
                                                PlaylistModelWeb playlistModelWeb = new PlaylistModelWeb(id);
                                                playlistModelWeb.setArtworkUrl(url);
                                                // The curator name is stored through setDate, and
                                                // the short description through setDescription.
                                                // Every Apple entry is flagged with setApple(true).
                                                if (attributes != null && attributes.has("curatorName"))
                                                    playlistModelWeb.setDate(attributes.getString("curatorName"));
                                                if (description != null && description.has("short"))
                                                    playlistModelWeb.setDescription(description.getString("short"));
                                                playlistModelWeb.setApple(true);
                                                playlistModelWeb.setTitle(title);
                                                playlistModelWeb.setIs_album(false);
                                                playlists.add(playlistModelWeb);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            } else
                                return null;
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                } else if (type == 7) { // Artist search: Spotify, then Apple Music, then Deezer
                    // Same three-source artist search as type 4, with the same mode values. Only
                    // the handling of the result differs.
                    try {
                        if (spotifyApi != null) {
                            String lang = locale.getLanguage();
                            Locale loc = locale;
                            if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")))
                                loc = Locale.CANADA;
                            PagingObject<Artist> results = spotifyApi.getSearch().searchArtist(query,
                                    10, 0, Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (results != null && !results.isEmpty()) {
                                mode = 1;
                                for (Artist artist : results) {
                                    String genre = "";
                                    if (artist.getGenres() != null && !artist.getGenres().isEmpty())
                                        genre = artist.getGenres().get(0);
                                    try {
                                        sounds.add(new UrlLiricSound(artist.getId(), artist.getName(), genre));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        if (sounds.isEmpty()) {
                            try {
                                String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry()
                                        + "/search?term=" + searchTerm + "&limit=10&types=artists", apiToken);
                                if (!TextUtils.isEmpty(response)) {
                                    JSONObject responseSearchRoot = null;
                                    try {
                                        responseSearchRoot = new JSONObject(response);
                                    } catch (JSONException ignored) {
                                        FirebaseCrashlytics.getInstance().recordException(ignored);
                                    }
                                    JSONObject responseSearch = null;
                                    if (responseSearchRoot != null) {
                                        try {
                                            responseSearch = responseSearchRoot.getJSONObject("results").getJSONObject("artists");
                                        } catch (JSONException ignored) {
                                            FirebaseCrashlytics.getInstance().recordException(ignored);
                                        }
                                    }
                                    if (responseSearch != null && responseSearch.has("data")) {
                                        JSONArray arrayData = null;
                                        if (responseSearchRoot != null)
                                            try {
                                                arrayData = responseSearch.getJSONArray("data");
                                            } catch (Exception ignored) {

                                            }
                                        if (arrayData != null && arrayData.length() > 0) {
                                            mode = 2;
                                            for (int i = 0; i < arrayData.length(); i++) {
                                                JSONObject item = null;
                                                try {
                                                    item = arrayData.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                String id = "";
                                                if (item != null && item.has("id"))
                                                    id = item.getString("id");

                                                JSONObject attributes = null;
                                                if (item != null && item.has("attributes"))
                                                    try {
                                                        attributes = item.getJSONObject("attributes");
                                                    } catch (Exception ignored) {
                                                    }

                                                String author = "";
                                                if (attributes != null && attributes.has("name"))
                                                    author = attributes.getString("name");

                                                //genreNames
                                                String genre = "";
                                                if (attributes != null && attributes.has("genreNames")) {
                                                    JSONArray genreNames = null;
                                                    try {
                                                        genreNames = attributes.getJSONArray("genreNames");
                                                    } catch (Exception ignored) {
                                                    }
                                                    if (genreNames != null && genreNames.length() > 0) {
                                                        try {
                                                            genre = genreNames.getString(0);
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }

                                                if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(id)) {
                                                    if (!TextUtils.isEmpty(genre)) {
                                                        try {
                                                            sounds.add(new UrlLiricSound(id, author, genre));
                                                        } catch (Exception ignored) {
                                                        }
                                                    } else {
                                                        try {
                                                            sounds.add(new UrlLiricSound(id, author));
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }

                        if (sounds.isEmpty()) {
                            String response = navigator.get("https://api.deezer.com/search/artist?q="
                                    + searchTerm + "&limit=10");
                            if (TextUtils.isEmpty(response))
                                return null;

                            ArrayList<GenreModel> models = JsonParsingUtils
                                    .parsingListGenreDeezerObjects3(response);
                            if (models != null && !models.isEmpty()) {
                                mode = 3;
                                for (GenreModel model : models) {
                                    try {
                                        sounds.add(new UrlLiricSound(String.valueOf(model.getId()), model.getName()));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }

                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Reached by every branch that did not return early. onPostExecute ignores the value.
            return null;
        }

        /**
         * Close-button listener for the result chooser; it only dismisses the chooser.
         */
        public static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Runs on the main thread and checks outcomes in a fixed order: a non-empty sounds list
         * first, then type 3 text, then tracks, then playlists, and finally the not-found path.
         * The progress dialog is dismissed before any of these, and exceptions are recorded
         * instead of being thrown.
         */
        @Override
        public void onPostExecute(String result) {
            // Dismiss progress dialog, UI
            if (progressDialog != null)
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }

            try {
                if (!sounds.isEmpty() && getMainActivity(FragmentYPYArtistDialog.this) != null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity
                            (FragmentYPYArtistDialog.this));

                    // The title resource depends on the type: choosemus for 0, chooslyric for 1,
                    // choosartist for 4, 5 and 7, and track_selection_title for all others. The
                    // artist name is appended after " : " when it is known.
                    if (type == 0) {
                        if (!TextUtils.isEmpty(title))
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources()
                                    .getString(R.string.choosemus) + " : " + title);
                        else
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources().
                                    getString(R.string.choosemus));
                    } else if (type == 1) {
                        if (!TextUtils.isEmpty(title))
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources()
                                    .getString(R.string.chooslyric) + " : " + title);
                        else
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources().
                                    getString(R.string.chooslyric));
                    } else if (type == 4 || type == 5 || type == 7) {
                        if (!TextUtils.isEmpty(title))
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources()
                                    .getString(R.string.choosartist) + " : " + title);
                        else
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources().
                                    getString(R.string.choosartist));
                    } else {
                        if (!TextUtils.isEmpty(title))
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources()
                                    .getString(R.string.track_selection_title) + " : " + title);
                        else
                            builder.setTitle(getMainActivity(FragmentYPYArtistDialog.this).getResources()
                                    .getString(R.string.track_selection_title));
                    }
                    builder.setCancelable(true);
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                            getMainActivity(FragmentYPYArtistDialog.this),
                            android.R.layout.select_dialog_singlechoice);
                    // For types 4 and 7, a row shows "title (artist)" when the artist part is set
                    // and just the title otherwise; types 0, 1, 5 and 100 show the title. Rows
                    // follow the order of sounds, and onItemClicked depends on that.
                    for (UrlLiricSound sound : sounds) {
                        if (type == 4 || type == 7) {
                            if (!TextUtils.isEmpty(sound.getArtist()))
                                arrayAdapter.add(sound.getTitle() + " (" + sound.getArtist() + ")");
                            else
                                arrayAdapter.add(sound.getTitle());
                        } else if (type == 1 || type == 0 || type == 5 || type == 100)
                            arrayAdapter.add(sound.getTitle());
                    }
                    builder.setNegativeButton(R.string.close, ArtistSearchTask::dismissDialog);

                    // The index of the tapped row is passed on to onItemClicked.
                    builder.setAdapter(
                            arrayAdapter, (dialog, which) -> onItemClicked(arrayAdapter, dialog, which));

                    // a single result opens directly
                    if (type == 4 && sounds.size() == 1)
                        try {
                            getMainActivity(FragmentYPYArtistDialog.this).loadInfoArtist(sounds.get(0).getUrl(), sounds.get(0).getTitle(), mode);
                        } catch (Exception ignored) {
                        }
                    else if (type == 2 && sounds.size() == 1)
                        try {
                            getMainActivity(FragmentYPYArtistDialog.this).watchSpotify(sounds.get(0).getUrlImage(), sounds.get(0).getUrl(), 9, true);
                        } catch (Exception ignored) {
                        }
                    else if (type == 100 && sounds.size() == 1) {
                        if (mode == 1)
                            try {
                                getMainActivity(FragmentYPYArtistDialog.this).watchSpotify(sounds.get(0).getUrlImage(), sounds.get(0).getUrl(), 2, true);
                            } catch (Exception ignored) {
                            }
                        else if (mode == 2)
                            getMainActivity(FragmentYPYArtistDialog.this).watchDeezer(sounds.get(0).getArtist(),
                                    sounds.get(0).getUrlImage(), sounds.get(0).getUrl(), 2, true);
                    } else if (type == 7 && sounds.size() == 1)
                        try {
                            getMainActivity(FragmentYPYArtistDialog.this).loadInfoArtist1(sounds.get(0).getUrl(), sounds.get(0).getTitle(), mode);
                        } catch (Exception ignored) {
                        }
                    else
                        builder.show();
                } else if (type == 3 && !TextUtils.isEmpty(wikiText)) {
                    // The biography text is passed to the activity's Description method only for
                    // type 3, and only when it is non-empty.
                    try {
                        getMainActivity(FragmentYPYArtistDialog.this).Description(wikiText);
                    } catch (Exception ignored) {
                    }
                } else if (tracks != null && !tracks.isEmpty()) {
                    // Type 6 results arrive here; a copy of tracks is passed together with title.
                    try {
                        if (getMainActivity(FragmentYPYArtistDialog.this) != null)
                            getMainActivity(FragmentYPYArtistDialog.this).goToDetailUserTraks(new ArrayList<>(tracks), title);
                    } catch (Exception ignored) {
                    }
                } else if (playlists != null && !playlists.isEmpty()) {
                    // Type 200 results arrive here; a copy of playlists is passed together with
                    // title.
                    try {
                        if (getMainActivity(FragmentYPYArtistDialog.this) != null)
                            getMainActivity(FragmentYPYArtistDialog.this).goToDetailListWebPlaylist1(new ArrayList<>(playlists), title);
                    } catch (Exception ignored) {
                    }
                } else {
                    // Nothing was found. Without an activity no message can be shown, so the
                    // method returns silently.
                    if (getMainActivity(FragmentYPYArtistDialog.this) == null)
                        return;
                    // Type 7 treats an empty result as a reason to open the full artist page for
                    // the entered name, and closes this fragment first.
                    if (type == 7) {
                        try {
                            FragmentYPYArtistDialog.this.dismissAllowingStateLoss();
                            getMainActivity(FragmentYPYArtistDialog.this).goToArtistsFull(title, "", "");
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    // All other types show a toast: videonotfound for type 0, lyricnof for type 1
                    // and notfound for the rest.
                    if (type == 0)
                        getMainActivity(FragmentYPYArtistDialog.this).showToast(R.string.videonotfound);
                    else if (type == 1)
                        getMainActivity(FragmentYPYArtistDialog.this).showToast(R.string.lyricnof);
                    else
                        getMainActivity(FragmentYPYArtistDialog.this).showToast(R.string.notfound);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        /**
         * Handles a tap on a chooser row. The sounds entry at the tapped index supplies the target
         * through getUrl, or through getArtist for type 3. An empty value, or an index that cannot
         * be read, ends the tap with nothing done.
         */
        private void onItemClicked(ArrayAdapter<String> arrayAdapter, DialogInterface dialog, int which) {
            if (!sounds.isEmpty()) {
                String urlItem = "";
                try {
                    urlItem = sounds.get(which).getUrl();
                } catch (Exception ignored) {
                }

                if (type == 3) {
                    try {
                        urlItem = sounds.get(which).getArtist();
                    } catch (Exception ignored) {
                    }
                }

                if (TextUtils.isEmpty(urlItem))
                    return;

                try {
                    if (type == 0) {
                        // Youtube
                        getMainActivity(FragmentYPYArtistDialog.this).watchYoutubeVideo(arrayAdapter.getItem(which), urlItem);
                    } else if (type == 2) {
                        // Type 2 opens the track with watchSpotify, using the same arguments as
                        // the single-result path in onPostExecute.
                        getMainActivity(FragmentYPYArtistDialog.this).watchSpotify(sounds.get(which).getUrlImage(), urlItem, 9, true);
                    } else if (type == 100) {
                        // Type 100 uses mode to choose: 1 calls watchSpotify, 2 calls watchDeezer,
                        // and any other mode does nothing.
                        if (mode == 1)
                            getMainActivity(FragmentYPYArtistDialog.this).watchSpotify(sounds.get(which).getUrlImage(), urlItem, 2, true);
                        else if (mode == 2)
                            getMainActivity(FragmentYPYArtistDialog.this).watchDeezer(sounds.get(which).getArtist()
                                    , sounds.get(which).getUrlImage(), urlItem, 2, true);
                    } else if (type == 4) {
                        // The row label is only the default name. The entry title replaces it
                        // because the label may carry an appended " (artist)" suffix, as built in
                        // onPostExecute.
                        String artistName = arrayAdapter.getItem(which);
                        try {
                            artistName = sounds.get(which).getTitle();
                        } catch (Exception ignored) {
                        }
                        try {
                            getMainActivity(FragmentYPYArtistDialog.this).loadInfoArtist(urlItem, artistName, mode);
                        } catch (Exception ignored) {
                        }
                    } else if (type == 5) {
                        // Type 5 closes this fragment, then opens the full page for the related
                        // artist using the row label.
                        FragmentYPYArtistDialog.this.dismissAllowingStateLoss();
                        getMainActivity(FragmentYPYArtistDialog.this).goToArtistsFull(arrayAdapter.getItem(which), "", "");
                    } else if (type == 7) {
                        String artistName = arrayAdapter.getItem(which);
                        try {
                            artistName = sounds.get(which).getTitle();
                        } catch (Exception ignored) {
                        }
                        try {
                            getMainActivity(FragmentYPYArtistDialog.this).loadInfoArtist1(urlItem, artistName, mode);
                        } catch (Exception ignored) {
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Inflates the grid, wires the close button, caches the activity, sets up a two-column grid
     * and starts loading. The activity is assigned before loadData runs, because setUpInfo and the
     * menu reach the host through it.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview_artist_dialog, container, false);
        // The layout's button closes this fragment.
        Button button = rootView.findViewById(R.id.button);
        button.setOnClickListener(v -> {
            try {
                // dismissAllowingStateLoss also works after the host's state has been saved, where
                // a plain dismiss would throw. Other errors are swallowed.
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        });
        recyclerView = rootView.findViewById(R.id.list_datas);
        progressBar = rootView.findViewById(R.id.progressBar1);
        // The cast requires the host to be a YPYMainActivity; any other host throws
        // ClassCastException here.
        activity = (YPYMainActivity) getActivity();

        // Sets two columns. With no activity, the grid is left unconfigured.
        if (activity != null)
            activity.setUpRecyclerViewAsGridView(recyclerView, 2);
        loadData();
        return rootView;
    }

    /**
     * Shows supplied artists at once, or loads library artists off the main thread. With supplied
     * data, an existing adapter is refreshed from a copy; otherwise setUpInfo gets a copy. The
     * copy matters because setUpInfo clears the old genres list before storing the new one.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadData() {
        if (genres != null && !genres.isEmpty()) {
            if (adapter != null)
                adapter.setListObjects(new ArrayList<>(genres), true);
            else
                setUpInfo(new ArrayList<>(genres));
        } else {
            // The progress bar stays visible until setUpInfo hides it after the background load.
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            try {
                // If the submission fails, the error is swallowed, the progress bar stays visible
                // and the grid stays empty.
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::loadLibraryArtists);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Clears and drops genres. Because setmListGenres stores the caller's list, that list object
     * is emptied too unless setUpInfo has already replaced it with a copy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (genres != null) {
            genres.clear();
            genres = null;
        }
    }

    /**
     * Widens the dialog window to full width on every resume. The requireNonNull calls throw if
     * the fragment is shown without a dialog or without a window.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The fragment dismisses itself every time it stops, so it is not showing when the user
     * returns. The state-loss variant is used because onStop can run after the state has been
     * saved.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    // ********** Database support **********

    private void loadLibraryArtists() {
        // Runs on the background executor. It copies the library artist list from TotalDataManager
        // and maps each TrackModel to a GenreModel with its id, title, uri and artwork URL.
        final ArrayList<GenreModel> models = new ArrayList<>();
        final ArrayList<TrackModel> list = new ArrayList<>(TotalDataManager.getInstance().getListLibraryArtits());
        if (!list.isEmpty()) {
            for (TrackModel model : list)
                models.add(new GenreModel(model.getId(), model.getTitle(), model.getUri(), model.getArtworkUrl1()));
        }

        // The result is posted back to the main thread because setUpInfo touches views. With no
        // activity the result is dropped and the progress bar stays visible.
        if (activity != null)
            activity.runOnUiThread(() -> onLibraryLoaded(models));
    }

    /**
     * Main-thread continuation of loadLibraryArtists. An empty library leaves the grid with no
     * adapter.
     */
    private void onLibraryLoaded(ArrayList<GenreModel> data) {
        setUpInfo(data);
    }

    /**
     * Grid tap handler registered in setUpInfo. The GenreModel name becomes the menu title and
     * query, and its id becomes the id used by the remove entry.
     */
    private void onGenreClicked(GenreModel genre, GenreAdapterArtist.GenreHolder holder) {
        showArtistMenu(genre.getName(), genre.getId(), holder);
    }

    // ----------------------------------------------------------------

    @Override
    public void onArtistRemoved(GenreAdapterArtist.GenreHolder holder, boolean isHide) {
        // Acts only when isHide is true. It then removes the holder's row and closes the fragment
        // once no rows remain. Both steps need the adapter built by setUpInfo; without it the
        // exceptions are swallowed and nothing changes.
        if (isHide) {
            try {
                adapter.revome(holder); // remove object from list
            } catch (Exception ignored) {
            }
            try {
                if (adapter.getItemCount() == 0) // close the dialog once the list is empty
                    dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Replaces the grid contents. The adapter is detached first, so an empty list leaves the grid
     * with no adapter instead of the old rows. The previous genres list is emptied, the new one is
     * stored, and a new adapter is built from a copy only when the list has entries. It must run
     * on the main thread after onCreateView, because recyclerView is used without a null check.
     */
    public final void setUpInfo(ArrayList<GenreModel> listGenres) {

        recyclerView.setAdapter(null);
        if (genres != null) {
            genres.clear();
            genres = null;
        }
        genres = listGenres;
        if (genres != null && genres.size() > 0) {
            adapter = new GenreAdapterArtist(getMainActivity(FragmentYPYArtistDialog.this), new ArrayList<>(genres));
            recyclerView.setAdapter(adapter);
            adapter.setOnGenreListener(FragmentYPYArtistDialog.this::onGenreClicked);
        }
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Static accessor used by the inner task. It returns the field set in onCreateView, which is
     * null before then.
     */
    public static YPYMainActivity getMainActivity(FragmentYPYArtistDialog fragment) {
        return fragment.activity;
    }

}
