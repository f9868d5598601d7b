/*
 * Displays the user's saved tracks in a list. The user can sort or group them, switch into a
 * multi-select mode to delete them or add them to a playlist, and look up an artist against
 * several web music services. On first display, startLoadData leads to reloadData, which reads
 * Playsong rows from a Realm store on a worker thread through loadPlaysongs and passes them via
 * onLoadSuccess to setUpInfo; later calls copy the library list kept by TotalDataManager instead.
 * allTracks is the master list that every adapter and sort copies from, while sortEnabled,
 * selectionMode and searching decide which actions are allowed. Artist lookups run in SearchTask,
 * whose numeric type chooses the services queried in doInBackground and the dialog, screen or
 * message shown in onPostExecute.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.TrackAdapterNewFavor;
import ru.syvitro.online.adapter.TrackAdapterSelect;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.manager.BackupAgent;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.PublisherMetadataModel;
import ru.syvitro.online.model.ResultModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.model.UrlRealm;
import ru.syvitro.online.model.UrlStream;
import ru.syvitro.online.model.UserModel;
import ru.syvitro.online.setting.YPYSettingManager;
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

public class FragmentYPYDownloadFile extends DBFragment implements IXMusicConstants {
    /**
     * Holds the view last built by onSortSelected, either a reordered copy of allTracks or a list
     * of group rows. It is only handed to refreshList and nothing else in this class reads it, so
     * every sort starts again from allTracks.
     */
    public ArrayList<TrackModel> displayedTracks = new ArrayList<>();
    /**
     * Master list of the tracks on screen. It starts empty, and every assignment in this class
     * gives it a non-null list: setUpInfo replaces it only with a non-null argument, and the
     * delete paths replace it with what is left. During a search it holds only the matches, which
     * is why deleteSelected and removeFavorites check searching.
     */
    public ArrayList<TrackModel> allTracks = new ArrayList<>();
    /**
     * Adapter for multi-select mode, created by showSelectAdapter. Selection counts, the bulk menu
     * and deletions all read it. It keeps its last value after setUpInfo builds a favorAdapter,
     * and refreshList tries favorAdapter first, so a leftover selectAdapter is ignored while
     * favorAdapter exists.
     */
    public TrackAdapterSelect selectAdapter;
    /**
     * Adapter for normal browsing and for group rows. showSelectAdapter sets it to null, so while
     * multi-select is shown refreshList falls through to selectAdapter. setUpInfo builds a new one
     * whenever it is null.
     */
    public TrackAdapterNewFavor favorAdapter;
    /**
     * Built lazily for the store named "read_list_news.realm" by loadFavorites or deleteSelected.
     * Once this or realm is non-null, reloadData stops reading Realm and copies TotalDataManager's
     * library list instead.
     */
    public RealmConfiguration realmConfig;
    /**
     * Opened by loadFavorites and closed by onLoadSuccess or onLoadFailed. The field is not
     * cleared on close, so it stays non-null afterwards and later reloads go through
     * loadLibraryTracks.
     */
    public Realm realm;
    public RecyclerView recyclerView;
    public YPYMainActivity mainActivity;
    public TextView selectionCountView;
    public LinearLayout topLayout;
    public LinearLayout favLayout;
    public ProgressBar progressBar;
    /**
     * True while the multi-select adapter was entered through the toggle button. onSortSelected
     * checks it to leave multi-select before showing group rows, and resetSelection turns it off.
     */
    public boolean selectionMode = false;
    /**
     * Set when loading must wait for the view: the fragment was not the first in its tab, or
     * startLoadData ran before recyclerView existed. onResume clears it and loads.
     */
    public boolean reloadOnResume = false;
    public Button artistButton;
    /**
     * Set by startSearchData before the search result replaces allTracks, and cleared by
     * startLoadData when it reloads the full list. While it is true, deleteSelected skips its
     * delete-everything shortcut, and removeFavorites rebuilds the shared library list from
     * TotalDataManager rather than from the search matches.
     */
    public boolean searching;
    /**
     * Last artist options dialog. showArtistOptions returns early while it is still showing, so
     * tapping several group rows quickly opens only one dialog.
     */
    public AlertDialog dialog = null;
    /**
     * Cleared when the list shows singer, genre or album groups, and set again by the other sort
     * rows. While it is false, onToggleViewClick does nothing, so multi-select can't be entered
     * over group rows, which each hold a list of tracks rather than one track.
     */
    public boolean sortEnabled = true;

    @Override
    public void notifyData() {
        // Reloads through reloadData. The source, Realm or TotalDataManager's library list,
        // depends on whether Realm was opened before.
        reloadData();
    }

    @Override
    public void findView() {
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        topLayout = view.findViewById(R.id.linertop);
        favLayout = view.findViewById(R.id.linerfav);
        artistButton = view.findViewById(R.id.button15);
        // The button's visibility follows whether any library artists exist; updateArtist and
        // onLoadSuccess set it.
        artistButton.setOnClickListener(v -> openArtists(v));
        selectionCountView = view.findViewById(R.id.textView9);
        ImageView sort = view.findViewById(R.id.img_sort);
        ImageView change = view.findViewById(R.id.img_change);
        // Switches between the browsing adapter and the multi-select adapter. The switch is
        // ignored while sortEnabled is false.
        change.setOnClickListener(v -> onToggleViewClick(v));
        sort.setOnClickListener(v -> showSortDialog(v));
        recyclerView = view.findViewById(R.id.list_datas);
        progressBar = view.findViewById(R.id.progressBar1);
        // Cached for the adapter callbacks and for SearchTask, which read it through
        // getMainActivity. setUpInfo, showSelectAdapter, showFavorAdapter and startLoadData fetch
        // it again from getActivity if it is still null.
        mainActivity = (YPYMainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setUpRecyclerViewAsListView(recyclerView, null);
        }
        // Only the fragment shown first in its tab loads at once; the others defer to onResume
        // through reloadOnResume. An exception from this first load is swallowed, and the list
        // stays empty until the next load.
        if (isFirstInTab()) {
            try {
                startLoadData();
            } catch (Exception e) {

            }
        } else {
            reloadOnResume = true;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any selection held in selectAdapter and blanks the counter, so a rebuilt view does
        // not start with old selections.
        clearSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading. startLoadData sets it again if recyclerView is still
        // null, so the load is retried on the next resume.
        if (reloadOnResume) {
            reloadOnResume = false;
            startLoadData();
        }
    }

    /**
     * Shows a list as the current content. A null argument keeps allTracks as it is. The top and
     * favourite bars are shown only for a non-empty list, selection mode is reset, and the list
     * reaches the screen either through a new favorAdapter or as a copy pushed into the existing
     * one. Exceptions inside are swallowed, so the spinner is always hidden at the end.
     */
    public final void setUpInfo(ArrayList<TrackModel> list) {
        if (list != null) {
            allTracks = list;
        }
        try {
            if (mainActivity == null) {
                mainActivity = (YPYMainActivity) getActivity();
            }
        } catch (Exception e) {

        }
        // Example: an empty result, such as a search with no matches, hides both bars and leaves
        // an adapter with no rows.
        if (allTracks != null && !allTracks.isEmpty()) {
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (favLayout != null) {
                favLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
            if (favLayout != null) {
                favLayout.setVisibility(View.GONE);
            }
        }
        // Every new list drops the previous selection, because positions in the old list no longer
        // match the new rows.
        resetSelection();
        if (allTracks != null) {
            try {
                if (favorAdapter == null) {
                    // The adapter receives a copy, so later changes to allTracks reach the screen
                    // only through setListObjects or refreshList.
                    favorAdapter = new TrackAdapterNewFavor(recyclerView, mainActivity, new ArrayList<>(allTracks));
                    recyclerView.setAdapter(favorAdapter);
                    favorAdapter.setOnTrackListener(new TrackAdapterNewFavor.OnTrackListener() {
                        @Override
                        public void onViewDetail(TrackModel trackModel) {
                            // Rows of kind "artist" are the singer groups built by onSortSelected.
                            // They open the artist options dialog with the group title instead of
                            // a track list, and exceptions from the dialog are swallowed.
                            if (trackModel != null && !TextUtils.isEmpty(trackModel.getKind())
                                    && trackModel.getKind().equals("artist")) {
                                try {
                                    openArtistOptions(FragmentYPYDownloadFile.this, trackModel.getTitle());
                                } catch (Exception e) {

                                }
                                return;
                            }
                            // Genre and album groups, which carry their tracks in
                            // listTrackObjects, open the detail screen with a copy of those
                            // tracks, titled by the group.
                            if (trackModel != null && trackModel.getListTrackObjects() != null
                                    && !trackModel.getListTrackObjects().isEmpty()) {
                                getMainActivity(FragmentYPYDownloadFile.this).goToDetailUserTraks(new ArrayList<>(trackModel.getListTrackObjects()), trackModel.getTitle());

                            }
                        }

                        @Override
                        public void onShowMenu(int position, View view, TrackModel trackModel) {
                            getMainActivity(FragmentYPYDownloadFile.this).showPopupDownload(view, trackModel, false);
                        }

                        @Override
                        public void onShowMenuPlaylist(View view, TrackModel trackModel) {

                        }

                        @Override
                        public void onListenTrack(TrackModel model) {
                            // A single track plays inside the whole allTracks list under the label
                            // "Favorite". A group row plays its own tracks from the first one,
                            // labelled with the group title. A row that is neither of kind "track"
                            // nor holds tracks is ignored.
                            if (model != null && !TextUtils.isEmpty(model.getKind())
                                    && model.getKind().equals("track")) {
                                getMainActivity(FragmentYPYDownloadFile.this).startPlayingList(model, getmListTracks(), "Favorite");
                                return;
                            }
                            if (model != null && model.getListTrackObjects() != null
                                    && !model.getListTrackObjects().isEmpty()) {
                                getMainActivity(FragmentYPYDownloadFile.this).startPlayingList(model.getListTrackObjects().get(0),
                                        new ArrayList<>(model.getListTrackObjects()), model.getTitle());
                            }
                        }
                    });

                } else {
                    favorAdapter.setListObjects(new ArrayList<>(allTracks), true);
                }
            } catch (Exception e) {

            }

        }
        showLoading(false);
    }


    /**
     * One-shot lookup whose searchType selects the branch run in doInBackground. The types are: 0
     * YouTube videos, 1 a page at requestUrl whose hits are kept only with lyrics_state
     * "complete", 2 Spotify tracks, 3 Last.fm artist text, 4 and 7 artist search, 5 related
     * artists, 6 an artist's top tracks, and 200 playlists. Type 100 has no branch and finds
     * nothing. Results land in results, tracks, playlists or wikiText, and onPostExecute checks
     * them in that order. Each instance can be executed only once.
     */
    @SuppressLint("StaticFieldLeak")
    public class SearchTask extends AsyncTask<String, String, String> {
        /**
         * Entries for the chooser dialog, filled by types 0, 1, 2, 4, 5 and 7. Any content here
         * makes onPostExecute ignore wikiText, tracks and playlists.
         */
        public final ArrayList<UrlLiricSound> results = new ArrayList<>();
        public final int searchType;
        /**
         * Filled only by type 200: from Spotify, then Deezer, then Apple Music, with each source
         * tried only while this list is still empty.
         */
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        /**
         * Obtained once, when the task object is created, from the fragment's activity at that
         * moment. Every web request in doInBackground goes through it; the Apple Music ones use
         * getApple with apiToken.
         */
        public final Navigator navigator = Navigator.getInstance(getMainActivity(FragmentYPYDownloadFile.this));
        /**
         * Read only by the type 1 branch. The constructor does not set it, so the caller has to
         * assign it before execute.
         */
        public String requestUrl;
        /**
         * Appended to the chooser dialog title as " : query". It is also the title of the track
         * and playlist screens, and the name used for the artist page opened when type 7 finds
         * nothing.
         */
        public String rawQuery;
        // plain query text
        public String plainQuery = "";
        // url-encoded query text
        public String encodedQuery = "";
        /**
         * Filled only by type 3. It stays empty when neither Last.fm lookup returns text, which
         * makes onPostExecute fall through to the generic not-found message.
         */
        public String wikiText = "";
        // 1 - Spotify, 2 - Apple Music, 3 - Deezer
        public int matchType = 0;
        /**
         * Shown by onPreExecute and dismissed first in onPostExecute. It stays null if building it
         * failed, which the dismiss step checks.
         */
        public ProgressDialog progressDialog = null;
        /**
         * Filled only by type 6, either track by track from Spotify or replaced in one step by the
         * parsed Deezer list.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        public String apiToken;
        /**
         * Taken from the activity's current locale in onPreExecute for every type listed there,
         * which excludes type 1. Its country picks the Spotify market, the Apple Music storefront
         * and the YouTube region, and its language is sent to Spotify.
         */
        public Locale userLocale;
        /**
         * Built in onPreExecute from the client id and secret string resources. It is null when
         * that failed.
         */
        public SpotifyAppApi spotifyApi;

        /**
         * Fills the three query fields according to the type. For types 4, 5, 6, 7 and 200,
         * rawQuery and plainQuery end up holding the plain text and encodedQuery holds
         * StringUtils.urlEncodeString(query). For type 3, rawQuery and plainQuery hold the plain text and
         * encodedQuery stays empty. Types 0, 1, 2 and 100 set none of the three here, so rawQuery stays null
         * and plainQuery and encodedQuery stay empty. An empty query leaves all three untouched for every type.
         */
        public SearchTask(String query, int searchType) {
            this.searchType = searchType;
            if (!TextUtils.isEmpty(query)) {
                if (searchType == 3 || searchType == 4 || searchType == 5 || searchType == 6
                        || searchType == 7 || searchType == 200) {
                    if (!TextUtils.isEmpty(query)) {
                        if (searchType == 4 || searchType == 5 || searchType == 6 || searchType == 7
                                || searchType == 200) {
                            rawQuery = query;
                            plainQuery = StringUtils.urlEncodeString(query);
                        } else {
                            plainQuery = query;
                            rawQuery = query;
                        }

                    }
                }
                // After the block above, plainQuery holds the encoded text for these types. This step
                // moves that text into encodedQuery and puts the plain text back into plainQuery. The Spotify
                // client calls receive plainQuery, while the Deezer and Apple Music URLs splice encodedQuery in by
                // string concatenation. Swapping the two fields would send encoded text to Spotify
                // and raw text into the URLs.
                if (!TextUtils.isEmpty(rawQuery) && (searchType == 2 || searchType == 5 || searchType == 4
                        || searchType == 6 || searchType == 7 || searchType == 100 || searchType == 200)) {
                    encodedQuery = plainQuery;
                    plainQuery = rawQuery;
                }
            }
        }

        @Override
        public String doInBackground(String... params) {
            // Every branch sits inside this try. An exception ends the branch, is recorded, and
            // the method returns null, so onPostExecute works with whatever was collected before
            // the failure.
            try {
                // Type 2 asks Spotify for the first 10 matching tracks.
                if (searchType == 2) {
                    if (spotifyApi != null) {
                        // Users whose language is "ru" or "be" are queried as Locale.CANADA, so
                        // both market and language come from that locale. Example: a "ru_RU"
                        // locale sends country "CA" and language "en" instead of "RU" and "ru".
                        // Other locales are used as they are.
                        String lang = userLocale.getLanguage();
                        Locale locale = userLocale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be"))) {
                            locale = Locale.CANADA;
                        }

                        PagingObject<Track> pagingObject = spotifyApi.getSearch().searchTrack(plainQuery, 10, 0,
                                Market.valueOf(locale.getCountry()), locale.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            for (Iterator<Track> iterator = pagingObject.iterator(); iterator.hasNext(); ) {

                                Track p = iterator.next();
                                // Tracks missing a name or id are skipped. The first listed artist
                                // supplies the artist name and id, and both stay empty when the
                                // track lists none.
                                if (!TextUtils.isEmpty(p.getName()) && !TextUtils.isEmpty(p.getId())) {
                                    try {
                                        String artistname = "";
                                        String artistId = "";
                                        if (p.getArtists() != null && !p.getArtists().isEmpty() &&
                                                !TextUtils.isEmpty(p.getArtists().get(0).getName())) {
                                            artistname = p.getArtists().get(0).getName();
                                            artistId = p.getArtists().get(0).getId();
                                        }
                                        results.add(new UrlLiricSound(p.getId(), p.getName(), artistId, p.getDurationMs(), artistname));
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                } else if (searchType == 1) {
                    // Type 1 keeps a hit only when it has a title, an id and a lyrics_state equal
                    // to "complete"; all other hits are dropped silently.
                    String json = navigator.get(requestUrl);
                    if (!TextUtils.isEmpty(json)) {
                        ArrayList<ResultModel> hits = JsonParsingUtils.parsingListHitsObjects(json);
                        if (hits != null && !hits.isEmpty()) {
                            for (ResultModel p : hits) {
                                if (!TextUtils.isEmpty(p.getTitle()) && !TextUtils.isEmpty(p.getId())
                                        && !TextUtils.isEmpty(p.getLyrics_state())) {
                                    if (p.getLyrics_state().equals("complete")) {
                                        try {
                                            results.add(new UrlLiricSound(p.getUrl(), p.getTitle(), p.getHeader_image_thumbnail_url(), p.getApi_path()));
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (searchType == 5) {

                    // An exception inside this Spotify block reaches the outer catch, so the
                    // Deezer fallback below is skipped. The fallback runs only when spotifyApi is
                    // null or Spotify returned no usable related artists.
                    if (spotifyApi != null) {
                        String lang = userLocale.getLanguage();
                        Locale locale = userLocale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be"))) {
                            locale = Locale.CANADA;
                        }
                        // Only the single best artist match (limit 1) is used, and its related
                        // artists become the dialog entries.
                        PagingObject<Artist> pagingObject = spotifyApi.getSearch().searchArtist(plainQuery, 1, 0, Market.valueOf(locale.getCountry()),
                                locale.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            Artist topArtist = pagingObject.get(0);
                            if (!TextUtils.isEmpty(topArtist.getId())) {
                                List<Artist> relatedArtists = spotifyApi.getArtists().getRelatedArtists(topArtist.getId(), locale.getLanguage()).complete();
                                if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                    for (final Artist p : relatedArtists) {
                                        if (!TextUtils.isEmpty(p.getName())) {
                                            if (!TextUtils.isEmpty(p.getId())) {
                                                try {
                                                    // Each related artist with both a name and an id
                                                    // becomes a two-field entry.
                                                    results.add(new UrlLiricSound(p.getId(), p.getName()));
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (results.isEmpty()) {
                        // The Deezer fallback repeats the same two steps: find the top artist,
                        // then fetch its related artists.
                        String json = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=1");
                        if (!TextUtils.isEmpty(json)) {
                            ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(json);
                            if (deezerArtists != null && !deezerArtists.isEmpty()) {
                                try {
                                    // Deezer ids are numeric and must be positive. They are turned
                                    // into strings for the entry's id field.
                                    if (deezerArtists.get(0).getId() > 0) {
                                        String json1 = navigator.get("https://api.deezer.com/artist/" + deezerArtists.get(0).getId() + "/related");
                                        if (!TextUtils.isEmpty(json1)) {
                                            ArrayList<GenreModel> relatedArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(json1);
                                            if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                                for (final GenreModel p : relatedArtists) {
                                                    if (!TextUtils.isEmpty(p.getName())) {
                                                        if (p.getId() > 0) {
                                                            try {
                                                                results.add(new UrlLiricSound(String.valueOf(p.getId()), p.getName()));
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                } else if (searchType == 0) {
                    // Without a key or a locale there is nothing to query. Returning here leaves
                    // results empty, so onPostExecute shows the videonotfound message.
                    if (TextUtils.isEmpty(apiToken) || userLocale == null) {
                        return null;
                    }
                    // Asks for at most 3 results in relevance order, for the user's country.
                    String json = navigator.get("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=3&order=relevance&q="
                            + plainQuery + "&regionCode=" + userLocale.getCountry() + "&key=" + apiToken);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray items = null;
                        if (obj != null) {
                            try {
                                items = obj.getJSONArray("items");
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        if (items != null) {
                            // declared outside the loop: an item lacking a field reuses the previous item's value
                            String title = "";
                            String videoId = "";
                            String thumbnail = "";
                            JSONObject item = null;
                            JSONObject idObject = null;
                            JSONObject snippet = null;
                            for (int i = 0; i < items.length(); i++) {
                                try {
                                    item = items.getJSONObject(i);
                                } catch (Exception e) {

                                }
                                if (item != null && item.has("snippet")) {
                                    snippet = item.getJSONObject("snippet");
                                }
                                if (item != null && item.has("id")) {
                                    idObject = item.getJSONObject("id");
                                }
                                if (idObject != null && idObject.has("videoId")) {
                                    videoId = idObject.getString("videoId");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    title = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        // The thumbnail comes from snippet.thumbnails.medium.url.
                                        // Any missing level throws inside the try and leaves
                                        // thumbnail as it was.
                                        thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {

                                    }
                                }
                                // An entry needs both a video id and a title. It is stored with
                                // duration 0 and an empty artist.
                                if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(title)) {
                                    try {
                                        results.add(new UrlLiricSound(videoId, title, thumbnail, 0L, ""));
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                } else if (searchType == 7 || searchType == 4) {
                    if (spotifyApi != null) {

                        String lang = userLocale.getLanguage();
                        Locale locale = userLocale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be"))) {
                            locale = Locale.CANADA;
                        }

                        // Types 4 and 7 ask Spotify for up to 10 artists.
                        PagingObject<Artist> pagingObject = spotifyApi.getSearch().searchArtist(plainQuery, 10, 0, Market.valueOf(locale.getCountry()),
                                locale.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            // matchType becomes 1 as soon as Spotify returns a non-empty page,
                            // before any entry is added. A later source overwrites it only if this
                            // page produced no entries.
                            matchType = 1;
                            for (Iterator<Artist> iterator = pagingObject.iterator(); iterator.hasNext(); ) {

                                Artist p = iterator.next();
                                String genre = "";
                                if (p.getGenres() != null && !p.getGenres().isEmpty()) {
                                    // The first listed genre is kept as the entry's third field;
                                    // artists without genres get an empty one.
                                    genre = p.getGenres().get(0);
                                }
                                try {
                                    results.add(new UrlLiricSound(p.getId(), p.getName(), genre));
                                } catch (Exception e) {

                                }

                            }
                        }
                    }

                    if (results.isEmpty()) {
                        try {
                            // Apple Music is asked only when Spotify gave nothing. Its storefront
                            // comes from userLocale's country directly, without the "ru"/"be"
                            // substitution used for Spotify, and the token from onPreExecute is
                            // passed to getApple.
                            String res = this.navigator.getApple("https://api.music.apple.com/v1/catalog/" +
                                    userLocale.getCountry() + "/search?term=" + encodedQuery + "&limit=10&types=artists", apiToken);
                            if (!TextUtils.isEmpty(res)) {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(res);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                JSONArray array = null;
                                JSONObject object = null;
                                JSONObject object1 = null;
                                try {
                                    if (obj != null) {
                                        object = obj.getJSONObject("results").getJSONObject("artists");
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                if (object != null && object.has("data")) {
                                    try {
                                        array = object.getJSONArray("data");
                                    } catch (Exception e) {

                                    }

                                    if (array != null) {
                                        if (array.length() > 0) {
                                            // matchType becomes 2 as soon as the data array is
                                            // non-empty, even if no entry passes the checks below.
                                            matchType = 2;
                                            for (int i = 0; i < array.length(); i++) {
                                                object1 = null;
                                                try {
                                                    object1 = array.getJSONObject(i);
                                                } catch (Exception e) {

                                                }
                                                String artistId = "";
                                                String artistName = "";
                                                String genre = "";
                                                JSONObject detailObject = null;
                                                JSONArray genreNames = null;
                                                if (object1 != null && object1.has("id")) {
                                                    artistId = object1.getString("id");
                                                }

                                                if (object1 != null && object1.has("attributes")) {
                                                    try {
                                                        detailObject = object1.getJSONObject("attributes");
                                                    } catch (Exception e) {

                                                    }
                                                }
                                                if (detailObject != null && detailObject.has("name")) {
                                                    artistName = detailObject.getString("name");
                                                }

                                                if (detailObject != null && detailObject.has("genreNames")) {
                                                    try {
                                                        genreNames = detailObject.getJSONArray("genreNames");
                                                    } catch (Exception e) {

                                                    }
                                                }

                                                if (genreNames != null) {
                                                    if (genreNames.length() > 0) {
                                                        try {
                                                            genre = genreNames.getString(0);
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }

                                                // An Apple artist needs a name and an id. The
                                                // three-field form is used only when a first genre
                                                // name exists.
                                                if (!TextUtils.isEmpty(artistName) && !TextUtils.isEmpty(artistId)) {
                                                    try {
                                                        if (!TextUtils.isEmpty(genre)) {
                                                            results.add(new UrlLiricSound(artistId, artistName, genre));
                                                        } else {
                                                            results.add(new UrlLiricSound(artistId, artistName));
                                                        }

                                                    } catch (Exception E) {

                                                    }
                                                }
                                            }
                                        }
                                    }

                                }


                            }
                        } catch (Exception E) {

                            // Failures in the Apple step are recorded here, so the Deezer step
                            // below still runs.
                            FirebaseCrashlytics.getInstance().recordException(E);
                        }
                    }
                    if (results.isEmpty()) {
                        try {
                            // Deezer is the last source for types 4 and 7: up to 10 artists with
                            // matchType 3. Every parsed artist is added, without the name and id
                            // checks the other sources apply.
                            String json = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=10");
                            if (!TextUtils.isEmpty(json)) {
                                ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(json);
                                if (deezerArtists != null && !deezerArtists.isEmpty()) {
                                    matchType = 3;
                                    for (final GenreModel p : deezerArtists) {
                                        try {
                                            results.add(new UrlLiricSound(String.valueOf(p.getId()), p.getName()));
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else if (searchType == 3) {
                    // Type 3 asks Last.fm for the artist text in the user's locale first, and
                    // retries with no locale when that gives nothing. wikiText stays empty if both
                    // fail.
                    MusicEntry info = LastfmApi.getArtisInfo(plainQuery, userLocale);
                    if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                        MusicEntry info1 = LastfmApi.getArtisInfo(plainQuery, null);
                        if (info1 == null || TextUtils.isEmpty(info1.getWikiText())) {

                        } else {
                            wikiText = info1.getWikiText();
                        }
                    } else {
                        wikiText = info.getWikiText();
                    }

                } else if (searchType == 6) {
                    if (spotifyApi != null) {

                        String lang = userLocale.getLanguage();
                        Locale locale = userLocale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be"))) {
                            locale = Locale.CANADA;
                        }

                        // Type 6 takes the single best artist match and fetches its top tracks for
                        // the same market.
                        PagingObject<Artist> pagingObject = spotifyApi.getSearch().searchArtist(plainQuery, 1, 0, Market.valueOf(locale.getCountry()),
                                locale.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            Artist topArtist = pagingObject.get(0);
                            if (!TextUtils.isEmpty(topArtist.getId())) {
                                List<Track> topTracks = spotifyApi.getArtists().getArtistTopTracks(topArtist.getId(), Market.valueOf(locale.getCountry()), locale.getLanguage()).complete();
                                if (topTracks != null && !topTracks.isEmpty()) {
                                    for (final Track p1 : topTracks) {
                                        // Each Spotify track becomes a TrackModel of kind "track".
                                        // Author, album, artwork and the explicit flag are copied
                                        // inside their own try blocks, so a failure there leaves
                                        // that field unset without dropping the track.
                                        TrackModel model = new TrackModel();
                                        try {
                                            if (p1.getArtists() != null) {
                                                if (!p1.getArtists().isEmpty()) {
                                                    model.setAuthor(p1.getArtists().get(0).getName());
                                                }
                                            }
                                        } catch (Exception e) {

                                        }

                                        try {
                                            if (p1.getAlbum() != null) {
                                                model.setAlbum(p1.getAlbum().getName());
                                                if (p1.getAlbum().getImages() != null) {
                                                    if (!p1.getAlbum().getImages().isEmpty()) {
                                                        model.setArtworkUrl(p1.getAlbum().getImages().get(0).getUrl());
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                        try {
                                            model.setExplit(p1.getExplicit());
                                        } catch (Exception e) {

                                        }

                                        try {
                                            model.setKind("track");
                                        } catch (Exception e) {

                                        }

                                        model.setDuration(p1.getDurationMs());
                                        model.setTitle(p1.getName());
                                        // The id is random, so the same track fetched twice gets
                                        // two different ids, and nothing here links it to a stored
                                        // Playsong.
                                        model.setId(new Random().nextLong());
                                        model.setPreview(p1.getPreviewUrl());
                                        model.setDeez(true);
                                        tracks.add(model);
                                    }

                                }
                            }
                        }
                    }


                    if (tracks.isEmpty()) {
                        // The Deezer fallback takes the top artist match, then up to 50 of its top
                        // tracks, which replace the list in one step.
                        String json = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=1");
                        if (!TextUtils.isEmpty(json)) {
                            ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(json);
                            if (deezerArtists != null) {
                                try {
                                    if (!deezerArtists.isEmpty() && deezerArtists.get(0).getId() > 0) {
                                        String json1 = navigator.get("https://api.deezer.com/artist/" + deezerArtists.get(0).getId() + "/top?limit=50");
                                        if (!TextUtils.isEmpty(json1)) {
                                            ArrayList<TrackModel> topTracks = JsonParsingUtils.parsingListTrackDeezerObjects(json1);
                                            if (topTracks != null && !topTracks.isEmpty()) {
                                                tracks = new ArrayList<>(topTracks);
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                } else if (searchType == 200) {
                    // spotifyApi is not checked here. If it is null, or userLocale is null, the exception is
                    // caught just below and the Deezer step still runs.
                    try {
                        String lang = userLocale.getLanguage();
                        Locale locale = userLocale;
                        if (!TextUtils.isEmpty(lang) && (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be"))) {
                            locale = Locale.CANADA;
                        }
                        // Type 200 asks Spotify for up to 25 playlists.
                        PagingObject<SimplePlaylist> pagingObject = spotifyApi.getSearch().searchPlaylist(plainQuery, 25, 0,
                                Market.valueOf(locale.getCountry()), locale.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            for (Iterator<SimplePlaylist> iterator = pagingObject.iterator(); iterator.hasNext(); ) {
                                SimplePlaylist playlist = iterator.next();
                                boolean hasImages;
                                // A playlist whose image list can't be read is skipped entirely.
                                // One with no images is kept, with empty artwork.
                                try {
                                    hasImages = playlist.getImages() != null && !playlist.getImages().isEmpty();
                                } catch (Exception e) {
                                    continue;
                                }
                                String url = "";
                                if (hasImages) {
                                    try {
                                        url = playlist.getImages().get(0).getUrl();
                                    } catch (Exception e) {

                                    }
                                }
                                try {
                                    // Spotify playlists are keyed by their Spotify id and flagged
                                    // with setSpoty(true). The URI, when present, becomes the
                                    // permalink, and the playlist's total becomes the track count.
                                    PlaylistModelWeb web = new PlaylistModelWeb(playlist.getId());
                                    web.setArtworkUrl(url);
                                    if (playlist.getTracks() != null) {
                                        web.setTrack_count(playlist.getTracks().getTotal());
                                    }
                                    if (playlist.getUri() != null && !TextUtils.isEmpty(playlist.getUri().getUri())) {
                                        web.setPermalinkUrl(playlist.getUri().getUri());
                                    }
                                    web.setTitle(playlist.getName());
                                    web.setSpoty(true);
                                    web.setIs_album(Boolean.FALSE);
                                    web.setDescription(playlist.getDescription());
                                    playlists.add(web);
                                } catch (Exception e) {

                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    if (playlists.isEmpty()) {
                        try {
                            // The Deezer fallback keys each playlist by its tracklist URL rather
                            // than an id, and flags it with setDeezplaylist(true). Entries need
                            // both a title and a tracklist.
                            String json = navigator.get("https://api.deezer.com/search/playlist?q=" + encodedQuery + "&lmit=25");
                            if (!TextUtils.isEmpty(json)) {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(json);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                JSONArray array = null;
                                if (obj != null) {
                                    try {
                                        array = obj.getJSONArray("data");
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = null;
                                        try {
                                            item = array.getJSONObject(i);
                                        } catch (Exception e) {

                                        }
                                        if (item != null) {
                                            String title = item.has("title") ? item.getString("title") : null;
                                            String tracklist = item.has("tracklist") ? item.getString("tracklist") : null;
                                            if (!TextUtils.isEmpty(tracklist) && !TextUtils.isEmpty(title)) {
                                                try {
                                                    String picture = item.has("picture") ? item.getString("picture") : "";
                                                    PlaylistModelWeb web = new PlaylistModelWeb(tracklist);
                                                    web.setArtworkUrl(picture);
                                                    web.setDeezplaylist(true);
                                                    if (item.has("nb_tracks")) {
                                                        web.setTrack_count(item.getInt("nb_tracks"));
                                                    }
                                                    web.setIs_album(Boolean.FALSE);
                                                    web.setTitle(title);
                                                    playlists.add(web);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    // Once Spotify or Deezer produced playlists, Apple Music is not asked.
                    if (!playlists.isEmpty()) {
                        return null;
                    }
                    // Apple Music is asked for at most 9 playlists. This request sits outside any
                    // inner try, so a failure here reaches the outer catch.
                    String res = navigator.getApple("https://api.music.apple.com/v1/catalog/" +
                            userLocale.getCountry() + "/search?term=" + encodedQuery + "&limit=9&types=playlists", apiToken);
                    if (TextUtils.isEmpty(res)) {
                        return null;
                    }
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(res);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    JSONObject object = null;
                    if (obj != null) {
                        try {
                            object = obj.getJSONObject("results").getJSONObject("playlists");
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (object != null && object.has("data")) {
                        JSONArray array = null;
                        try {
                            array = object.getJSONArray("data");
                        } catch (Exception e) {

                        }
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = null;
                                try {
                                    item = array.getJSONObject(i);
                                } catch (Exception e) {

                                }
                                // An Apple playlist needs an id and a name; artwork, curator and
                                // short description are optional.
                                String id = item != null && item.has("id") ? item.getString("id") : "";
                                JSONObject attributes = null;
                                if (item != null && item.has("attributes")) {
                                    try {
                                        attributes = item.getJSONObject("attributes");
                                    } catch (Exception e) {

                                    }
                                }
                                JSONObject description = null;
                                if (attributes != null && attributes.has("description")) {
                                    try {
                                        description = attributes.getJSONObject("description");
                                    } catch (Exception e) {

                                    }
                                }
                                JSONObject artwork = null;
                                if (attributes != null && attributes.has("artwork")) {
                                    try {
                                        artwork = attributes.getJSONObject("artwork");
                                    } catch (Exception e) {

                                    }
                                }
                                String name = attributes != null && attributes.has("name") ? attributes.getString("name") : "";
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    String artworkUrl = "";
                                    if (artwork != null && artwork.has("url")) {
                                        try {
                                            artworkUrl = artwork.getString("url");
                                        } catch (Exception e) {

                                        }
                                        if (!TextUtils.isEmpty(artworkUrl)) {
                                            try {
                                                // Apple artwork URLs carry a "{w}x{h}" size
                                                // template, which is filled with 160x160 here. A URL
                                                // without the template stays as it is.
                                                artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                    try {
                                        PlaylistModelWeb web = new PlaylistModelWeb(id);
                                        web.setArtworkUrl(artworkUrl);
                                        if (attributes != null && attributes.has("curatorName")) {
                                            // The curator name is stored through setDate.
                                            web.setDate(attributes.getString("curatorName"));
                                        }
                                        if (description != null && description.has("short")) {
                                            web.setDescription(description.getString("short"));
                                        }
                                        web.setApple(true);
                                        web.setTitle(name);
                                        web.setIs_album(Boolean.FALSE);
                                        playlists.add(web);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The progress dialog is closed before anything else, so it disappears whatever
            // outcome follows.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }

            }
            try {
                // Outcomes are checked in a fixed order: chooser entries first, then the type 3
                // text, then the type 6 tracks, then the type 200 playlists, and finally a
                // not-found path. Only the first non-empty one is used.
                if (!results.isEmpty() && getMainActivity(FragmentYPYDownloadFile.this) != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity(FragmentYPYDownloadFile.this));
                    // The dialog title picks a string by type and appends " : " plus the raw query
                    // when there is one.
                    if (searchType == 0) {
                        if (!TextUtils.isEmpty(rawQuery)) {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.choosemus) + " : " + rawQuery);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.choosemus));
                        }
                    } else if (searchType == 1) {
                        if (!TextUtils.isEmpty(rawQuery)) {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.chooslyric) + " : " + rawQuery);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.chooslyric));
                        }
                    } else if (searchType == 4 || searchType == 5 || searchType == 7) {
                        if (!TextUtils.isEmpty(rawQuery)) {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.choosartist) + " : " + rawQuery);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.choosartist));
                        }
                    } else {
                        if (!TextUtils.isEmpty(rawQuery)) {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this)
                                    .getResources()
                                    .getString(R.string.track_selection_title) + " : " + rawQuery);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYDownloadFile.this)
                                    .getResources()
                                    .getString(R.string.track_selection_title));
                        }
                    }

                    builder.setCancelable(true);
                    // For types 4 and 7 a row reads "name (artist)" when the entry has an artist
                    // field, for example "X (Y)". Types 0, 1, 5 and 100 show the title alone. Rows
                    // are added in results order, so for those types a row index is also a results
                    // index.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getMainActivity(FragmentYPYDownloadFile.this), android.R.layout.select_dialog_singlechoice);
                    for (UrlLiricSound p : results) {
                        if (searchType == 4 || searchType == 7) {
                            if (!TextUtils.isEmpty(p.getArtist())) {
                                arrayAdapter.add(p.getTitle() + " (" + p.getArtist() + ")");
                            } else {
                                arrayAdapter.add(p.getTitle());
                            }
                        } else if (searchType == 1 || searchType == 0 || searchType == 5 || searchType == 100) {
                            arrayAdapter.add(p.getTitle());
                        }
                    }

                    builder.setNegativeButton(R.string.close, (dialog2, which) -> dismissDialog(dialog2, which));

                    // Choosing a row also closes the dialog. selected holds the chosen result's URL
                    // field, which for artist searches is the service id that matches matchType.
                    // For type 5, the displayed name is passed on instead of the id.
                    builder.setAdapter(arrayAdapter, (dialog11, which) -> {
                        if (results.isEmpty()) {
                            return;
                        }
                        String selected = "";
                        try {
                            // A failed lookup leaves selected empty, and an empty selected makes
                            // the click do nothing.
                            selected = results.get(which).getUrl();
                        } catch (Exception e) {

                        }
                        if (searchType == 3) {
                            try {
                                selected = results.get(which).getArtist();
                            } catch (Exception e) {

                            }
                        }
                        if (!TextUtils.isEmpty(selected)) {
                            try {
                                if (searchType == 0) {
                                    // For type 0 the row text is passed as the title, together
                                    // with the video id.
                                    getMainActivity(FragmentYPYDownloadFile.this).watchYoutubeVideo(arrayAdapter.getItem(which), selected);
                                } else if (searchType == 2) {
                                    getMainActivity(FragmentYPYDownloadFile.this).watchSpotify(results.get(which).getUrlImage(), selected, 9, true);
                                } else if (searchType == 4) {
                                    // The entry's title is preferred over the row text because a
                                    // type 4 or 7 row may have " (artist)" appended. For example,
                                    // the row "X (Y)" still passes "X".
                                    String artistName = arrayAdapter.getItem(which);
                                    try {
                                        artistName = results.get(which).getTitle();
                                    } catch (Exception e) {

                                    }
                                    getMainActivity(FragmentYPYDownloadFile.this).loadInfoArtist(selected, artistName, matchType);
                                } else if (searchType == 7) {
                                    String artistName = arrayAdapter.getItem(which);
                                    try {
                                        artistName = results.get(which).getTitle();
                                    } catch (Exception e) {

                                    }
                                    getMainActivity(FragmentYPYDownloadFile.this).loadInfoArtist1(selected, artistName, matchType);
                                } else if (searchType == 5) {
                                    // Type 5 opens the full artist page by the row text, which is
                                    // the related artist's name.
                                    getMainActivity(FragmentYPYDownloadFile.this).goToArtistsFull(arrayAdapter.getItem(which), "", "");
                                }
                            } catch (Exception e) {

                            }
                            // Type 100 is dispatched outside the try above. It chooses Spotify for
                            // matchType 1 and Deezer for matchType 2; any other matchType does
                            // nothing.
                            if (searchType == 100) {
                                if (matchType == 1) {
                                    try {
                                        getMainActivity(FragmentYPYDownloadFile.this).watchSpotify(results.get(which).getUrlImage(), selected, 2, true);
                                    } catch (Exception e) {

                                    }
                                } else if (matchType == 2) {
                                    getMainActivity(FragmentYPYDownloadFile.this).watchDeezer(results.get(which).getArtist(), results.get(which).getUrlImage(), selected, 2, true);
                                }
                            }
                        }
                    });
                    // A single result skips the dialog for types 4, 2, 100 and 7, and the task
                    // acts on it directly. Every other case shows the dialog, including type 5
                    // with one related artist.
                    if (searchType == 4 && results.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYDownloadFile.this).loadInfoArtist(results.get(0).getUrl(), results.get(0).getTitle(), matchType);
                        } catch (Exception e) {

                        }
                    } else if (searchType == 2 && results.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYDownloadFile.this).watchSpotify(results.get(0)
                                    .getUrlImage(), results.get(0).getUrl(), 9, true);
                        } catch (Exception e) {

                        }
                    } else if (searchType == 100 && results.size() == 1) {
                        if (matchType == 1) {
                            try {
                                getMainActivity(FragmentYPYDownloadFile.this).watchSpotify(results.get(0).getUrlImage(), results.get(0).getUrl(), 2, true);
                            } catch (Exception e) {

                            }
                        } else if (matchType == 2) {
                            getMainActivity(FragmentYPYDownloadFile.this).watchDeezer(results.get(0).getArtist(), results.get(0).getUrlImage(), results.get(0).getUrl(), 2, true);
                        }
                    } else if (searchType == 7 && results.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYDownloadFile.this).loadInfoArtist1(results.get(0).getUrl(), results.get(0).getTitle(), matchType);
                        } catch (Exception e) {

                        }
                    } else {
                        builder.show();
                    }
                } else if (searchType == 3 && !TextUtils.isEmpty(wikiText)) {
                    try {
                        // Type 3 hands the biography text to the activity's Description method.
                        getMainActivity(FragmentYPYDownloadFile.this).Description(wikiText);
                    } catch (Exception e) {

                    }
                } else if ((tracks != null && !tracks.isEmpty())) {
                    try {
                        if (getMainActivity(FragmentYPYDownloadFile.this) != null) {
                            // Type 6 tracks open the track detail screen, titled by the raw query.
                            // A copy is passed, so the task's list is not shared with that screen.
                            getMainActivity(FragmentYPYDownloadFile.this).goToDetailUserTraks(new ArrayList<>(tracks), rawQuery);
                        }
                    } catch (Exception e) {

                    }
                } else if ((playlists != null && !playlists.isEmpty())) {
                    try {
                        if (getMainActivity(FragmentYPYDownloadFile.this) != null) {
                            getMainActivity(FragmentYPYDownloadFile.this).goToDetailListWebPlaylist1(new ArrayList<>(playlists), rawQuery);
                        }
                    } catch (Exception e) {

                    }
                } else if (getMainActivity(FragmentYPYDownloadFile.this) != null) {
                    // When nothing was found, type 7 still opens the full artist page for the raw
                    // query. Types 0 and 1 get their own messages, and all other types get the
                    // generic one.
                    if (searchType == 7) {
                        try {
                            getMainActivity(FragmentYPYDownloadFile.this).goToArtistsFull(rawQuery, "", "");
                        } catch (Exception e) {

                        }
                    } else if (searchType == 0) {
                        getMainActivity(FragmentYPYDownloadFile.this).showToast(R.string.videonotfound);
                    } else if (searchType == 1) {
                        getMainActivity(FragmentYPYDownloadFile.this).showToast(R.string.lyricnof);
                    } else {
                        getMainActivity(FragmentYPYDownloadFile.this).showToast(R.string.notfound);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Runs on the UI thread before doInBackground. Each failure here is swallowed and leaves
         * spotifyApi, apiToken or userLocale null. The Spotify branches check spotifyApi for types 2, 4, 5, 6 and 7.
         * A null userLocale makes doInBackground throw into its outer catch and end with nothing found.
         */
        @Override
        public void onPreExecute() {
            if (searchType == 2 || searchType == 5 || searchType == 6 || searchType == 7
                    || searchType == 4 || searchType == 100 || searchType == 200) {
                try {
                    spotifyApi = new Spotify().get(getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.clienid),
                            getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.secretid));
                } catch (Exception e) {

                }
            }
            // For types 4, 7 and 200, apiToken is the Apple Music developer token passed to
            // navigator.getApple.
            if (searchType == 4 || searchType == 7 || searchType == 200) {
                try {
                    apiToken = getMainActivity(FragmentYPYDownloadFile.this).getResources().getString(R.string.apple_dev_token);
                } catch (Exception e) {

                }
            }


            // Each type listed here gets the locale, so type 1 is the only one without it. The
            // locale stays null when no activity is cached yet.
            if (searchType == 3 || searchType == 2 || searchType == 4 || searchType == 5 || searchType == 6
                    || searchType == 0 || searchType == 7 || searchType == 100 || searchType == 200) {
                if (getMainActivity(FragmentYPYDownloadFile.this) != null) {
                    try {
                        userLocale = getMainActivity(FragmentYPYDownloadFile.this).getCurrentLocale();
                    } catch (Exception e) {

                    }
                }
            }
            // For type 0, apiToken holds the key appended to the YouTube search URL. This assignment
            // runs after the Apple token step, which never runs for type 0 anyway.
            if (searchType == 0) {
                apiToken = "YOUR_YOUTUBE_API_KEY";
            }


            // The spinner dialog is optional: if it can't be built, the task still runs and
            // progressDialog stays null.
            try {
                progressDialog = new
                        ProgressDialog(getMainActivity(FragmentYPYDownloadFile.this));

                progressDialog.setTitle("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception e) {

            }

        }

        public void dismissDialog(DialogInterface dialog2, int which) {
            dialog2.dismiss();
        }
    }


    public static void dismissSortDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void openArtists(View v) {
        mainActivity.goToArtists();
    }

    /**
     * Shows the artist button only when TotalDataManager holds at least one library artist.
     * onLoadSuccess applies the same rule to the artists just read from Realm.
     */
    public void updateArtist() {
        if (TotalDataManager.getInstance().getListLibraryArtits() != null
                && !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {
            if (artistButton != null) {
                artistButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (artistButton != null) {
                artistButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enters or leaves multi-select. It is ignored after a grouping sort, and any exception is
     * recorded rather than thrown.
     */
    private void onToggleViewClick(View v) {
        try {
            if (!sortEnabled) {
                return;
            }
            if (!selectionMode) {
                selectionMode = true;
                showSelectAdapter();
                // Selecting row 0 right away makes the count show 1. From then on a tap toggles a
                // row instead of playing it, because onItemClick plays only when nothing is
                // selected.
                toggleItem(0);
            } else {
                // Leaving rebuilds the browsing adapter from allTracks, so an order chosen in the
                // sort dialog is replaced by the stored order. Entering does the same for the
                // multi-select adapter.
                resetSelection();
                showFavorAdapter();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Compares titles case-insensitively by lower-casing them in the default locale; an empty
     * title on either side counts as equal. Example: "beta" against "Alpha" compares "beta" with
     * "alpha", gives a positive number, and Alpha sorts first.
     */
    public static int compareByTitle(TrackModel a, TrackModel b) {
        if (TextUtils.isEmpty(a.getTitle()) || TextUtils.isEmpty(b.getTitle())) {
            return 0;
        }
        return a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
    }

    /**
     * Same rule as compareByTitle, applied to the singer group rows built in onSortSelected.
     */
    public static int compareArtistGroups(TrackModel a, TrackModel b) {
        if (TextUtils.isEmpty(a.getTitle()) || TextUtils.isEmpty(b.getTitle())) {
            return 0;
        }
        return a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
    }

    public static int compareGenreGroups(TrackModel a, TrackModel b) {
        if (TextUtils.isEmpty(a.getTitle()) || TextUtils.isEmpty(b.getTitle())) {
            return 0;
        }
        return a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
    }

    public static int compareAlbumGroups(TrackModel a, TrackModel b) {
        if (TextUtils.isEmpty(a.getTitle()) || TextUtils.isEmpty(b.getTitle())) {
            return 0;
        }
        return a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
    }

    /**
     * Sorts the longest track first. Example: durations 300000 and 200000 give -1, so the 300000
     * track comes first. Equal durations give 0 and keep their order, since Collections.sort is
     * stable.
     */
    public static int compareByDuration(TrackModel a, TrackModel b) {
        if (a.getDuration() == b.getDuration()) {
            return 0;
        }
        return b.getDuration() < a.getDuration() ? -1 : 1;
    }

    /**
     * The row order below is the contract with onSortSelected's case numbers. A new groups map is
     * created each time the dialog opens, and choosing a row closes the dialog, so every grouping
     * starts from an empty map.
     */
    private void showSortDialog(View v) {
        if (mainActivity == null) return;
        try {
            final HashMap<String, TrackModel> groups = new HashMap<>();
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.sort);

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Date");
            arrayAdapter.add("Name");
            arrayAdapter.add("Singer");
            arrayAdapter.add("Genre");
            arrayAdapter.add("Album");
            arrayAdapter.add("Time");
            arrayAdapter.add("Reverse");

            builder.setNegativeButton(R.string.title_cancel, FragmentYPYDownloadFile::dismissSortDialog);
            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                onSortSelected(groups, dialog, which);
            });
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Maps the rows of showArtistOptions, in their order, to search types: 0 to 3, 1 to 6, 2 to 5,
     * 3 to 4, 4 to 7 and 5 to 200. Row 6 opens the full artist page directly, without a search.
     * Each row starts a new task instance, because an AsyncTask can run only once.
     */
    private void onArtistOptionSelected(String query, DialogInterface dialog, int which) {
        if (which == 0) {
            try {
                new SearchTask(query, 3).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 1) {
            try {
                new SearchTask(query, 6).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 2) {
            try {
                new SearchTask(query, 5).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 3) {
            try {
                new SearchTask(query, 4).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 4) {
            try {
                new SearchTask(query, 7).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 5) {
            try {
                new SearchTask(query, 200).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 6) {
            try {
                mainActivity.goToArtistsFull(query, "", "");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public static void dismissChoiceDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs inside the delete transaction on a Realm worker thread. Each track is matched to its
     * Playsong row by the id from getIdFavor. A track with no row, or a failing delete, is skipped
     * without stopping the rest, and an empty store skips the loop.
     */
    public static void deleteFavorites(ArrayList<TrackModel> listTracks, Realm realm) {
        if (!realm.isEmpty()) {
            for (TrackModel el : listTracks) {
                try {
                    Playsong row = realm.where(Playsong.class).equalTo("id", el.getIdFavor()).findFirst();
                    if (row != null) {
                        row.deleteFromRealm();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Runs on the calling thread after the delete commits. Android is told the data changed (for
     * its backup), and the favor flags are cleared. Then the deleted tracks are removed from
     * allTracks by equals, and the remaining list is pushed to selectAdapter. TotalDataManager
     * gets the full library minus the deleted tracks (the same list unless a search result is
     * shown), so the shared library copy stays in step with this screen.
     */
    private void removeFavorites(ArrayList<TrackModel> listTracks, Realm realm) {
        BackupAgent.requestBackup(mainActivity);
        for (TrackModel el : listTracks) {
            try {
                YPYSettingManager.setFavor(mainActivity, el.getIdFavor(), false);
            } catch (Exception e) {

            }
        }
        try {
            if (allTracks != null && !allTracks.isEmpty()) {
                ArrayList<TrackModel> remaining = new ArrayList<>(allTracks);
                remaining.removeAll(listTracks);
                allTracks = new ArrayList<>(remaining);
                selectAdapter.setListObjects(new ArrayList<>(remaining), true);
                selectAdapter.setTrackModels(new ArrayList<>(remaining));
                ArrayList<TrackModel> libraryRest = new ArrayList<>(remaining);
                if (searching && TotalDataManager.getInstance().getListLibraryTrackObjects() != null) {
                    libraryRest = new ArrayList<>(TotalDataManager.getInstance().getListLibraryTrackObjects());
                    libraryRest.removeAll(listTracks);
                }
                TotalDataManager.getInstance().setListplayngNew(libraryRest);
                showLoading(false);
                clearSelection();
            }
        } catch (Exception e) {

        }
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * The Realm transaction failed, so the stored rows are unchanged. The list on screen is left
     * as it was, and only the spinner and the selection are reset.
     */
    private void onRemoveFailed(Realm realm, Throwable error) {
        showLoading(false);
        clearSelection();
        FirebaseCrashlytics.getInstance().recordException(error);
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Runs inside executeTransactionAsync on a Realm background thread, filling artists and listTracks
     * before the success callback reads them on the calling thread. Rows whose c_line is
     * "artistlocal" become artist entries in artists; every other row becomes a track in listTracks.
     */
    public static void loadPlaysongs(ArrayList<TrackModel> artists, ArrayList<TrackModel> listTracks, Realm realm) {
        if (!realm.isEmpty()) {
            RealmResults<Playsong> results = realm.where(Playsong.class).findAll();
            if (results != null) {
                for (Playsong el : results) {
                    TrackModel model = new TrackModel();
                    model.setId(el.getId());
                    boolean local = false;
                    String cLine = "";
                    try {

                        // The c_line text selects how a row is read. The exact "deezon" test must
                        // stay before the "deez" prefix test, or "deezon" would be read as the
                        // preview "on". Example: "locale/music/a.mp3" sets the path to
                        // "/music/a.mp3", and "deezXYZ" sets the Deezer flag with preview "XYZ".
                        if (!TextUtils.isEmpty(el.getC_line())) {
                            cLine = el.getC_line();
                            if (cLine.equals("artistlocal")) {
                                local = true;
                            } else if (cLine.startsWith("locale")) {
                                cLine = cLine.replaceFirst("locale", "");
                                model.setPath(cLine);
                            } else if (cLine.equals("deezon")) {
                                model.setDeez(true);
                            } else if (cLine.startsWith("deez")) {
                                cLine = cLine.replaceFirst("deez", "");
                                model.setDeez(true);
                                model.setPreview(cLine);
                            }
                        }
                    } catch (Exception e) {

                    }

                    // Artist rows keep title, artwork and purchase_url (stored as the uri) and
                    // skip all track fields.
                    if (local) {
                        try {
                            model.setTitle(el.getTitle());
                            model.setUri(el.getPurchase_url());
                            model.setArtworkUrl(el.getArtworkUrl());
                            model.setKind("artistlocal");
                        } catch (Exception E) {

                        }
                        artists.add(model);
                    } else {

                        try {
                            model.setKind("track");
                            model.setDatePlayng(el.getDateplaying());
                            model.setTitle(el.getTitle());
                            model.setDuration(el.getDuration());
                            model.setDescription(el.getDescription());
                            model.setTag_list(el.getTag_list());
                            model.setGenre(el.getGenre());
                            model.setLicense(el.getLicense());
                            model.setPurchase_title(el.getPurchase_title());
                            model.setPurchase_url(el.getPurchase_url());
                            model.setRelease_date(el.getRelease_date());
                            model.setUser_id(el.getUser_id());
                            model.setPermalinkUrl(el.getPermalinkUrl());
                        } catch (Exception t) {

                        }
                        // The uploader data is wrapped into a UserModel. A failure here leaves the
                        // track without one but still adds it.
                        try {
                            UserModel userModel = new UserModel(el.getUsername());
                            userModel.setAvatar(el.getAvatar_url());

                            userModel.setIdcity(el.getUserCity());
                            userModel.setPermalinkUrl(el.getUserPermalink());
                            userModel.setCountry_code(el.getUserCountry_code());

                            userModel.setFull_name(el.getFull_name());
                            model.setUserObject(userModel);
                        } catch (Exception e) {

                        }
                        try {
                            model.setState(el.getState());
                            model.setLabel_name(el.getLabel_name());
                            model.setSecret_token(el.getSecret_token());
                            model.setArtworkUrl(el.getArtworkUrl());
                        } catch (Exception r) {
                        }
                        try {
                            PublisherMetadataModel publisherMetadataModel = new PublisherMetadataModel(el.getId());
                            publisherMetadataModel.setAlbum_title(el.getAlbum_title());
                            publisherMetadataModel.setP_line_for_display(el.getP_line_for_display());
                            publisherMetadataModel.setUpc_or_ean(el.getUpc_or_ean());

                            publisherMetadataModel.setArtist(el.getAutor());

                            publisherMetadataModel.setIsrc(el.getIsrc());
                            publisherMetadataModel.setWriter_composer(el.getWriter_composer());
                            publisherMetadataModel.setPublisher(el.getPublisher());
                            model.setPublisherMetadataModel(publisherMetadataModel);
                        } catch (Exception E) {

                        }
                        model.setAuthor(el.getAutor());
                        try {
                            // Stored stream entries are copied into plain UrlStream objects, so
                            // the model holds no Realm objects once the realm is closed.
                            if (el.getUrlRealmRealmList() != null && !el.getUrlRealmRealmList().isEmpty()) {
                                ArrayList<UrlStream> urlStreams = new ArrayList<>();
                                for (UrlRealm p : el.getUrlRealmRealmList()) {
                                    try {

                                        UrlStream urlStream = new UrlStream();
                                        urlStream.setDuration(p.getDuartion());
                                        urlStream.setMime_type(p.getMime_type());
                                        urlStream.setPreset(p.getPreset());
                                        urlStream.setProtocol(p.getProtocol());
                                        urlStream.setQuality(p.getQuality());
                                        urlStream.setUrl(p.getUrl());

                                        urlStreams.add(urlStream);
                                    } catch (Exception e) {

                                    }
                                }
                                model.setUrlStreams(urlStreams);
                            }
                        } catch (Exception e) {

                        }
                        listTracks.add(model);
                    }

                }
            }
        } else {
            realm.cancelTransaction();
        }

    }

    /**
     * Receives the lists filled by loadPlaysongs. The stored order is reversed, and this reversed
     * order becomes allTracks; the Date sort restores it and the Reverse sort flips it back. Both
     * lists are published to TotalDataManager before the screen is updated, then the realm field
     * is closed but kept.
     */
    private void onLoadSuccess(ArrayList<TrackModel> listTracks, ArrayList<TrackModel> artists) {
        if (listTracks != null && !listTracks.isEmpty()) {
            try {
                Collections.reverse(listTracks);
            } catch (Exception e) {

            }
        }
        if ((artists == null || artists.isEmpty())) {
            if (artistButton != null) {
                artistButton.setVisibility(View.GONE);
            }
        } else {
            if (artistButton != null) {
                artistButton.setVisibility(View.VISIBLE);
            }
        }
        try {
            TotalDataManager.getInstance().setListArtists(artists);
        } catch (Exception e) {

        }
        try {
            TotalDataManager.getInstance().setListplayng(listTracks);
        } catch (Exception e) {

        }
        setUpInfo(listTracks);
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * The transaction failed, but whatever tracks loadPlaysongs added before the failure are still
     * shown. They are not reversed and not published to TotalDataManager.
     */
    private void onLoadFailed(ArrayList<TrackModel> listTracks, Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        setUpInfo(listTracks);
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    private void onSortSelected(HashMap<String, TrackModel> groups, DialogInterface dialog, int which) {
        switch (which) {
            // Date keeps allTracks' order, which is the stored order reversed by onLoadSuccess.
            case 0:
                sortEnabled = true;
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    displayedTracks = new ArrayList<>(allTracks);
                    refreshList(displayedTracks);
                } catch (Exception e) {

                }
                break;
            // Name sorts a copy, so allTracks keeps its order for later sorts.
            case 1:
                sortEnabled = true;
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    displayedTracks = new ArrayList<>(allTracks);
                    Collections.sort(displayedTracks, (a, b) -> compareByTitle(a, b));
                    refreshList(displayedTracks);
                } catch (Exception e) {

                }
                break;
            case 2:
                // Singer grouping. sortEnabled goes false first and multi-select is left, because
                // a group row stands for several tracks and can't be selected or deleted on its
                // own.
                sortEnabled = false;
                if (selectionMode) {
                    try {
                        resetSelection();
                        showFavorAdapter();
                    } catch (Exception e) {

                    }
                }
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    ArrayList<TrackModel> tracks = new ArrayList<>(allTracks);
                    for (TrackModel p : tracks) {
                        // Tracks with no author are left out of the grouped view. Example: A and B
                        // by X, plus C without an author, give one group X holding A and B, and C
                        // is not shown.
                        String groupKey = p.getAuthor();
                        String url = p.getArtworkUrl();
                        if (!TextUtils.isEmpty(groupKey)) {
                            if (!groups.isEmpty() && groups.containsKey(groupKey)) {
                                TrackModel model = groups.get(groupKey);
                                if (model != null) {
                                    try {
                                        // A group takes the artwork of its first track that has
                                        // one.
                                        if (TextUtils.isEmpty(model.getArtworkUrl())
                                                && !TextUtils.isEmpty(url)) {
                                            model.setArtworkUrl(url);
                                        }
                                        model.addTrack(p);
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                TrackModel model = new TrackModel(groupKey);
                                model.setKind("artist");
                                if (!TextUtils.isEmpty(url)) {
                                    model.setArtworkUrl(url);
                                }
                                ArrayList<TrackModel> groupTracks = new ArrayList<>();
                                groupTracks.add(p);
                                model.setListTrackObjects(groupTracks);
                                groups.put(groupKey, model);
                            }
                        }
                    }
                    // If no track has an author, groups stays empty and the list on screen does
                    // not change, though sortEnabled stays false.
                    if (!groups.isEmpty()) {
                        displayedTracks = new ArrayList<>();
                        for (Map.Entry<String, TrackModel> entry : groups.entrySet()) {
                            displayedTracks.add(entry.getValue());
                        }
                        // HashMap iteration order is not defined, so the groups are sorted by
                        // title before display.
                        Collections.sort(displayedTracks, (a, b) -> compareArtistGroups(a, b));
                        refreshList(displayedTracks);
                    }
                } catch (Exception e) {

                }

                break;
            case 3:
                // Genre grouping follows the same steps as the singer case, with getGenre as the
                // key and kind "genre". These rows therefore open the track list rather than the
                // artist options.
                sortEnabled = false;
                if (selectionMode) {
                    try {
                        resetSelection();
                        showFavorAdapter();
                    } catch (Exception e) {

                    }
                }
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    ArrayList<TrackModel> tracks = new ArrayList<>(allTracks);
                    for (TrackModel p : tracks) {
                        String groupKey = p.getGenre();
                        String url = p.getArtworkUrl();
                        if (!TextUtils.isEmpty(groupKey)) {
                            if (!groups.isEmpty() && groups.containsKey(groupKey)) {
                                TrackModel model = groups.get(groupKey);
                                if (model != null) {
                                    try {
                                        if (TextUtils.isEmpty(model.getArtworkUrl())
                                                && !TextUtils.isEmpty(url)) {
                                            model.setArtworkUrl(url);
                                        }
                                        model.addTrack(p);
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                TrackModel model = new TrackModel(groupKey);
                                model.setKind("genre");
                                if (!TextUtils.isEmpty(url)) {
                                    model.setArtworkUrl(url);
                                }
                                ArrayList<TrackModel> groupTracks = new ArrayList<>();
                                groupTracks.add(p);
                                model.setListTrackObjects(groupTracks);
                                groups.put(groupKey, model);
                            }
                        }
                    }
                    if (!groups.isEmpty()) {
                        displayedTracks = new ArrayList<>();
                        for (Map.Entry<String, TrackModel> entry : groups.entrySet()) {
                            displayedTracks.add(entry.getValue());
                        }
                        Collections.sort(displayedTracks, (a, b) -> compareGenreGroups(a, b));
                        refreshList(displayedTracks);
                    }
                } catch (Exception e) {

                }

                break;
            case 4:
                // Album grouping follows the same steps, with getAlbum as the key and kind
                // "album".
                sortEnabled = false;
                if (selectionMode) {
                    try {
                        resetSelection();
                        showFavorAdapter();
                    } catch (Exception e) {

                    }
                }
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    ArrayList<TrackModel> tracks = new ArrayList<>(allTracks);
                    for (TrackModel p : tracks) {
                        String groupKey = p.getAlbum();
                        String url = p.getArtworkUrl();
                        if (!TextUtils.isEmpty(groupKey)) {
                            if (!groups.isEmpty() && groups.containsKey(groupKey)) {
                                TrackModel model = groups.get(groupKey);
                                if (model != null) {
                                    try {
                                        if (TextUtils.isEmpty(model.getArtworkUrl())
                                                && !TextUtils.isEmpty(url)) {
                                            model.setArtworkUrl(url);
                                        }
                                        model.addTrack(p);
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                TrackModel model = new TrackModel(groupKey);
                                model.setKind("album");
                                if (!TextUtils.isEmpty(url)) {
                                    model.setArtworkUrl(url);
                                }
                                ArrayList<TrackModel> groupTracks = new ArrayList<>();
                                groupTracks.add(p);
                                model.setListTrackObjects(groupTracks);
                                groups.put(groupKey, model);
                            }
                        }
                    }
                    if (!groups.isEmpty()) {
                        displayedTracks = new ArrayList<>();
                        for (Map.Entry<String, TrackModel> entry : groups.entrySet()) {
                            displayedTracks.add(entry.getValue());
                        }
                        Collections.sort(displayedTracks, (a, b) -> compareAlbumGroups(a, b));
                        refreshList(displayedTracks);
                    }
                } catch (Exception e) {

                }

                break;
            case 5:
                // Time sorts the longest track first; see compareByDuration.
                sortEnabled = true;
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    displayedTracks = new ArrayList<>(allTracks);
                    Collections.sort(displayedTracks, (a, b) -> compareByDuration(a, b));
                    refreshList(displayedTracks);
                } catch (Exception e) {

                }
                break;
            case 6:
                // Reverse flips allTracks, not the current view. After a Name sort, Reverse shows
                // the reversed date order, not the names backwards.
                sortEnabled = true;
                try {
                    if (allTracks == null || allTracks.isEmpty()) {
                        break;
                    }
                    displayedTracks = new ArrayList<>(allTracks);
                    Collections.reverse(displayedTracks);
                    refreshList(displayedTracks);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Pushes a list to whichever adapter exists, favorAdapter first; an empty or null list changes
     * nothing. In multi-select the selection is cleared first, since it refers to positions in the
     * old order. allTracks is not touched here.
     */
    public final void refreshList(ArrayList<TrackModel> list) {
        if (favorAdapter != null && list != null && !list.isEmpty()) {
            favorAdapter.setListObjects(new ArrayList<>(list), true);
        } else if (selectAdapter != null && list != null && !list.isEmpty()) {
            clearSelection();
            selectAdapter.setListObjects(new ArrayList<>(list), true);
            selectAdapter.setTrackModels(new ArrayList<>(list));
        }
    }

    /**
     * Handles the bulk popup. Delete goes to deleteSelected. Add passes the selected tracks to the
     * activity's playlist dialog with notifyMainActivity as its completion callback, then clears
     * the selection straight away. Select all marks every row and shows the count. Every item
     * returns true, so the click counts as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.delete) {
            deleteSelected();
        } else if (id == R.id.add) {
            ArrayList<TrackModel> listTracksInPlaylistModel = new ArrayList<>();
            try {
                listTracksInPlaylistModel = selectAdapter.getSelectedItemsTraks();
            } catch (Exception e) {

            }
            if (listTracksInPlaylistModel != null && !listTracksInPlaylistModel.isEmpty()) {
                mainActivity.showDialogPlaylist(null, listTracksInPlaylistModel, () -> notifyMainActivity());
            }
            clearSelection();
        } else if (id == R.id.allselect) {
            if (selectAdapter != null) {
                selectAdapter.allSelections();
                int selectedCount = selectAdapter.getSelectedItemCount();
                if (selectionCountView != null) {
                    selectionCountView.setText(String.valueOf(selectedCount));
                }
            }
        }
        return true;
    }

    public final void notifyMainActivity() {
        if (mainActivity != null) {
            // Asks the activity to refresh its playlist data once tracks were added to a playlist.
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
        }
    }

    /**
     * Replaces the RecyclerView's adapter with a new multi-select adapter over a copy of
     * allTracks. With an empty allTracks, the RecyclerView is left with no adapter and
     * selectAdapter keeps its old value.
     */
    public final void showSelectAdapter() {
        try {
            if (mainActivity == null) {
                mainActivity = (YPYMainActivity) getActivity();
            }
        } catch (Exception e) {

        }
        recyclerView.setAdapter(null);
        if (allTracks != null && allTracks.size() > 0) {
            // Both fields are cleared, so refreshList and clearSelection act only on the new
            // adapter.
            selectAdapter = null;
            favorAdapter = null;
            selectAdapter = new TrackAdapterSelect(mainActivity, new ArrayList<>(allTracks));
            recyclerView.setAdapter(selectAdapter);
            selectAdapter.setOnClickListener(new TrackAdapterSelect.OnClickListenerSel() {

                @Override
                public void onItemClick(View view, TrackModel obj, int pos) {
                    // With something selected, a tap toggles the row; with nothing selected, it
                    // plays the track inside allTracks.
                    if (selectAdapter.getSelectedItemCount() > 0) {
                        toggleItemAt(FragmentYPYDownloadFile.this, pos);
                    } else {
                        getMainActivity(FragmentYPYDownloadFile.this).startPlayingList(obj, getmListTracks(), "Favorite");
                    }

                }

                @Override
                public void onItemLongClick(View view, TrackModel obj, int pos) {
                    try {
                        toggleItemAt(FragmentYPYDownloadFile.this, pos);
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onShowMenu(View view, TrackModel obj2) {
                    // The menu button opens the bulk popup (delete, add, select all) when rows are
                    // selected, and the single-track popup otherwise.
                    if (selectAdapter.getSelectedItemCount() > 0) {
                        show(view);
                    } else {
                        getMainActivity(FragmentYPYDownloadFile.this).showPopupDownload(view, obj2, false);
                    }

                }

            });
        }
    }

    /**
     * Rebuilds the browsing adapter from allTracks, dropping any group rows or sorted order shown
     * before. An empty allTracks leaves the RecyclerView without an adapter. The listener matches
     * the one set up in setUpInfo.
     */
    public final void showFavorAdapter() {
        try {
            if (mainActivity == null) {
                mainActivity = (YPYMainActivity) getActivity();
            }
        } catch (Exception e) {

        }
        recyclerView.setAdapter(null);
        if (allTracks != null && allTracks.size() > 0) {
            selectAdapter = null;
            favorAdapter = null;
            try {
                favorAdapter = new TrackAdapterNewFavor(recyclerView, mainActivity, new ArrayList<>(allTracks));
                recyclerView.setAdapter(favorAdapter);
                favorAdapter.setOnTrackListener(new TrackAdapterNewFavor.OnTrackListener() {
                    @Override
                    public void onViewDetail(TrackModel trackModel) {
                        if (trackModel != null && !TextUtils.isEmpty(trackModel.getKind())
                                && trackModel.getKind().equals("artist")) {
                            try {
                                openArtistOptions(FragmentYPYDownloadFile.this, trackModel.getTitle());
                            } catch (Exception e) {

                            }
                            return;
                        }
                        if (trackModel != null && trackModel.getListTrackObjects() != null
                                && !trackModel.getListTrackObjects().isEmpty()) {
                            getMainActivity(FragmentYPYDownloadFile.this).goToDetailUserTraks(new ArrayList<>(trackModel.getListTrackObjects()), trackModel.getTitle());
                        }
                    }

                    @Override
                    public void onShowMenu(int position, View view, TrackModel trackModel) {
                        getMainActivity(FragmentYPYDownloadFile.this).showPopupDownload(view, trackModel, false);
                    }

                    @Override
                    public void onShowMenuPlaylist(View view, TrackModel trackModel) {

                    }

                    @Override
                    public void onListenTrack(TrackModel model) {
                        if (model != null && !TextUtils.isEmpty(model.getKind())
                                && model.getKind().equals("track")) {
                            getMainActivity(FragmentYPYDownloadFile.this).startPlayingList(model, getmListTracks(), "Favorite");
                            return;
                        }
                        if (model != null && model.getListTrackObjects() != null
                                && !model.getListTrackObjects().isEmpty()) {
                            getMainActivity(FragmentYPYDownloadFile.this).startPlayingList(model.getListTrackObjects().get(0),
                                    new ArrayList<>(model.getListTrackObjects()), model.getTitle());
                        }
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    public final void toggleItem(int position) {
        toggleSelection(position);
    }

    /**
     * When every row of the unfiltered list is selected, the whole store is dropped through
     * mainActivity.removeAllFavorites() and the list is emptied at once, with no Realm transaction.
     * Otherwise only the selected Playsong rows are deleted asynchronously. The local Realm
     * instance opened here is closed by removeFavorites or onRemoveFailed, whichever runs.
     */
    @SuppressLint("StaticFieldLeak")
    public final void deleteSelected() {
        if (selectAdapter != null) {
            // Delete-all shortcut: not searching and every adapter row selected. Example: 3 rows
            // with 3 selected take this path. During a search the adapter holds only matches, so
            // selecting all of them must not empty the whole store.
            if (!searching && selectAdapter.getItemCount() == selectAdapter.getSelectedItems().size()) {
                mainActivity.removeAllFavorites();
                allTracks = new ArrayList<>();
                selectAdapter.setListObjects(new ArrayList<>(), true);
                if (topLayout != null) {
                    topLayout.setVisibility(View.GONE);
                }
                if (favLayout != null) {
                    favLayout.setVisibility(View.GONE);
                }
                clearSelection();
            } else {
                ArrayList<TrackModel> listTracks = new ArrayList<>();
                try {
                    listTracks = selectAdapter.getSelectedItemsTraks();
                } catch (Exception e) {

                }
                try {
                    if (listTracks != null && !listTracks.isEmpty()) {
                        showLoading(true);
                        // If building the configuration fails, Realm is initialised with the
                        // activity and the build is tried once more.
                        if (realmConfig == null) {
                            try {
                                realmConfig = new RealmConfiguration.Builder().name("read_list_news.realm").build();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                try {
                                    Realm.init(mainActivity);
                                    realmConfig = new RealmConfiguration.Builder().name("read_list_news.realm").build();
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                            }
                        }
                        final Realm realm = Realm.getInstance(realmConfig);
                        if (realm != null) {
                            try {
                                // listTracks is reassigned above, so the lambdas need this final
                                // copy to capture it.
                                final ArrayList<TrackModel> selected = listTracks;
                                realm.executeTransactionAsync(r -> deleteFavorites(selected, r),
                                        () -> removeFavorites(selected, realm),
                                        error -> onRemoveFailed(realm, error));
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Counts allTracks when it has tracks, otherwise the TotalDataManager library, otherwise
     * returns 0. During a search this is the number of matches.
     */
    public int getSize() {
        if (allTracks != null && !allTracks.isEmpty()) {
            return allTracks.size();
        }
        if (TotalDataManager.getInstance() != null && TotalDataManager.getInstance().getListLibraryTrackObjects() != null
                && !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()) {
            return TotalDataManager.getInstance().getListLibraryTrackObjects().size();
        }
        return 0;
    }

    /**
     * Also leaves selection mode, while clearSelection only unmarks rows and blanks the counter.
     */
    public final void resetSelection() {
        selectionMode = false;
        clearSelection();
    }

    public void clearSelection() {
        try {
            if (selectAdapter != null) {
                selectAdapter.clearSelections();
            }
            if (selectionCountView != null) {
                selectionCountView.setText("");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Toggles one row and shows the new count, blank when it drops to zero. Example: selecting two
     * rows shows "2", and unselecting both shows nothing. Does nothing while no selectAdapter
     * exists.
     */
    public final void toggleSelection(int position) {
        if (selectAdapter != null) {
            selectAdapter.toggleSelection(position);
            int count = selectAdapter.getSelectedItemCount();

            if (count == 0) {
                if (selectionCountView != null) {
                    selectionCountView.setText("");
                }
            } else {
                if (selectionCountView != null) {
                    selectionCountView.setText(String.valueOf(count));
                }
            }
        }
    }

    /**
     * The popup's clicks go to onMenuItemSelected.
     */
    public void show(View anchor) {
        PopupMenu popup = new PopupMenu(mainActivity, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_item_new, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        popup.show();
    }

    public final void showLoading(boolean active) {
        if (progressBar != null) {
            if (active) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void startLoadData() {
        // When this runs before onCreateView has finished, the load is deferred to onResume.
        if (recyclerView == null) {
            reloadOnResume = true;
            return;
        }
        reloadOnResume = false;
        if (mainActivity == null) {
            mainActivity = (YPYMainActivity) getActivity();
        }
        // Outside a search, an already loaded list is shown again from memory without touching the
        // store. After a search, or with nothing loaded yet, searching is cleared and the data is
        // reloaded. allTracks is never null in this class, so the isEmpty check can't throw.
        if (!searching && !allTracks.isEmpty()) {
            try {

                setUpInfo(new ArrayList<>(allTracks));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            searching = false;
            try {
                reloadData();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


    }

    public void startSearchData(String keySearch) {
        // Ignored until onCreateView has set both the activity and the list.
        if (mainActivity == null || recyclerView == null) {
            return;
        }

        // Set before the background search starts, so startLoadData and the delete paths treat the
        // coming result as a filtered list.
        searching = true;
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() -> searchInBackground(keySearch));
    }

    private void searchInBackground(String keySearch) {
        // Runs on the executor thread. Only the UI update is posted back to the main thread, where
        // setUpInfo replaces allTracks with the matches.
        ArrayList<TrackModel> listFavor = TotalDataManager.getInstance().startSearchSong(keySearch);
        mainActivity.runOnUiThread(() -> showSearchResults(listFavor));
    }

    private void showSearchResults(ArrayList<TrackModel> result) {
        setUpInfo(result);
    }

    /**
     * The first load reads Realm through loadFavorites. Once realm or realmConfig exists, later
     * loads copy TotalDataManager's library list. An exception from loadFavorites hides the
     * spinner and is recorded.
     */
    public final void reloadData() {
        showLoading(true);
        if (realm != null || realmConfig != null) {
            loadLibraryTracks();
        } else {
            try {
                loadFavorites();
            } catch (Exception e) {
                showLoading(false);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * Copies TotalDataManager's library list. With no list, the screen gets an empty one and hides
     * its bars.
     */
    public final void loadLibraryTracks() {
        ArrayList<TrackModel> libraryTracks = new ArrayList<>();
        try {
            if (TotalDataManager.getInstance().getListLibraryTrackObjects() != null
                    && !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()) {
                libraryTracks.addAll(TotalDataManager.getInstance().getListLibraryTrackObjects());
            }
        } catch (Exception e) {

        }
        try {
            setUpInfo(libraryTracks);
        } catch (Exception e) {

        }
    }

    public final void loadFavorites() {
        // When both are already set there is nothing to load, and the spinner is only hidden.
        if (realmConfig != null && realm != null) {
            showLoading(false);
            return;
        }
        final ArrayList<TrackModel> listTracks = new ArrayList<>();
        ArrayList<TrackModel> artists = new ArrayList<>();

        if (realmConfig == null) {
            try {
                // On failure, Realm is initialised with the activity and the build is retried
                // once, as in deleteSelected.
                realmConfig = new RealmConfiguration.Builder().name("read_list_news.realm").build();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                try {
                    Realm.init(mainActivity);
                    realmConfig = new RealmConfiguration.Builder().name("read_list_news.realm").build();
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }
        if (realm == null) {
            try {
                realm = Realm.getInstance(realmConfig);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (realm != null) {
            // loadPlaysongs runs on a Realm worker thread, and the success and error callbacks
            // come back on this thread. artists and listTracks are handed to them only after the
            // transaction has filled them. Both callbacks close the realm field.
            realm.executeTransactionAsync(r -> loadPlaysongs(artists, listTracks, r),
                    () -> onLoadSuccess(listTracks, artists),
                    error -> onLoadFailed(listTracks, error));
        } else {
            // Without a Realm instance nothing is loaded, and the list stays as it was.
            showLoading(false);
        }
    }

    public static TrackAdapterSelect getSelectAdapter(FragmentYPYDownloadFile fragmentYPYDownloadFile) {
        return fragmentYPYDownloadFile.selectAdapter;
    }

    /**
     * Accessor for the inner classes and lambdas. It returns null until onCreateView has cached
     * the activity.
     */
    public static YPYMainActivity getMainActivity(FragmentYPYDownloadFile fragmentYPYDownloadFile) {
        return fragmentYPYDownloadFile.mainActivity;
    }

    public static void toggleItemAt(FragmentYPYDownloadFile fragmentYPYDownloadFile, int pos) {
        fragmentYPYDownloadFile.toggleItem(pos);
    }

    /**
     * Returns the live allTracks list, not a copy, so playback started from a row receives the
     * same list object.
     */
    public ArrayList<TrackModel> getmListTracks() {
        return allTracks;
    }

    public static void openArtistOptions(FragmentYPYDownloadFile fragmentYPYDownloadFile, String title) {
        fragmentYPYDownloadFile.showArtistOptions(title);
    }

    /**
     * Builds the artist options dialog for a name, and its row order is the contract with
     * onArtistOptionSelected. The dialog is kept in the dialog field, so a second call while it is
     * open returns without stacking another one.
     */
    public final void showArtistOptions(String query) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setCancelable(true);
        builder.setTitle(query);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(mainActivity.getString(R.string.title_biography));
        arrayAdapter.add(mainActivity.getString(R.string.topartist));
        arrayAdapter.add(mainActivity.getString(R.string.simartist));
        arrayAdapter.add(mainActivity.getString(R.string.allinfoartist));
        arrayAdapter.add(mainActivity.getString(R.string.alltraks));
        arrayAdapter.add(mainActivity.getString(R.string.allplaylist));
        arrayAdapter.add(mainActivity.getString(R.string.author_page));

        builder.setNegativeButton(R.string.close, (dialog1, which) -> dismissChoiceDialog(dialog1, which));

        builder.setAdapter(arrayAdapter, (dialog1, which) -> {
            onArtistOptionSelected(query, dialog1, which);
        });
        dialog = builder.create();
        dialog.show();

    }
}
