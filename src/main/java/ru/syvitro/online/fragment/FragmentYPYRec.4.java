package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import de.umass.lastfm.Album;
import de.umass.lastfm.Artist;
import de.umass.lastfm.ImageSize;
import ru.syvitro.online.utils.spotify.SpotifyClientApi;
import ru.syvitro.online.utils.spotify.endpoints.client.ClientPersonalizationApi;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.RecommendationResponse;
import ru.syvitro.online.utils.spotify.models.SavedTrack;
import ru.syvitro.online.utils.spotify.models.SimpleArtist;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.utils.Market;

/**
 * Fragment that fills a list of TrackModel items from Spotify, the YouTube Data API or Last.fm.
 * Which source is used depends on getListType, and the work runs in LoadTracksTask.
 */
public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {

    /**
     * This list belongs to the fragment. LoadTracksTask collects into its own tracks field, which
     * shadows this one inside the task.
     */
    public ArrayList<TrackModel> tracks = new ArrayList<TrackModel>();

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public AppCompatSpinner spinner;
    public YPYMainActivity activity;
    public String apiToken;

    /**
     * The task is an inner class and holds a reference to the enclosing fragment. Lint's
     * static-field-leak check is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadTracksTask extends AsyncTask<String, String, String> {

        /**
         * For the Spotify list types, 0 selects the track-based path and 1 selects the artist path
         * (type 1) or the saved-tracks path (type 2). The YouTube and Last.fm branches ignore it.
         */
        public final int mode;
        public SpotifyClientApi spotifyApi;
        public String accessToken;
        public String channelName;
        public String errorMessage;
        public ArrayList<TrackModel> tracks = new ArrayList<TrackModel>();
        public String apiKey;
        /**
         * The Navigator is resolved when the task is constructed, not when it runs.
         */
        public final Navigator navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
        /**
         * Only the recommendations branch reads this. A null locale makes that branch add nothing.
         */
        public Locale locale;

        public LoadTracksTask(int mode, Locale locale) {
            this.mode = mode;
            this.locale = locale;
        }


        @Override
        public String doInBackground(String... params) {
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 1) {
                // Spotify top tracks (mode 0) or top artists (mode 1)
                if (spotifyApi != null) {
                    try {
                        // Mode 0 tries the short, medium and long time ranges in that order. The
                        // later ranges are requested only when the earlier page came back null or
                        // empty. At most 50 tracks from a single range are added.
                        if (mode == 0) {
                            PagingObject<Track> tobj = (PagingObject<Track>) spotifyApi.getPersonalization().getTopTracks(50, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                            if (tobj != null && !tobj.isEmpty()) {
                                addTracksFromPage(tobj);
                                return null;
                            }
                            // Waits before falling back to the next time range. An interrupt is
                            // swallowed, and the next request is still made.
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            tobj = (PagingObject<Track>) spotifyApi.getPersonalization().getTopTracks(50, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                            if (tobj != null && !tobj.isEmpty()) {
                                addTracksFromPage(tobj);
                                return null;
                            }
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            tobj = (PagingObject<Track>) spotifyApi.getPersonalization().getTopTracks(50, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                            if (tobj != null && !tobj.isEmpty()) {
                                addTracksFromPage(tobj);
                            }
                            // If all three ranges are empty, the task ends with no items.
                            return null;
                        }
                        // Any mode other than 0 or 1 returns without adding anything.
                        if (mode != 1) {
                            return null;
                        }
                        // Same short → medium → long fallback as for tracks, with a one-second
                        // wait between requests.
                        PagingObject<ru.syvitro.online.utils.spotify.models.Artist> aobj = (PagingObject<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getPersonalization().getTopArtists(50, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                        if (aobj == null || aobj.isEmpty()) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                            aobj = (PagingObject<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getPersonalization().getTopArtists(50, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                            if (aobj == null || aobj.isEmpty()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                                aobj = (PagingObject<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getPersonalization().getTopArtists(50, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                            }
                        }
                        if (aobj == null || aobj.isEmpty()) {
                            return null;
                        }
                        // Each top artist becomes an "artistlocal" item whose uri is the Spotify
                        // artist id and whose artwork is the first image. If the artist has no
                        // images, the artwork stays "".
                        for (final ru.syvitro.online.utils.spotify.models.Artist a : aobj) {
                            TrackModel trackModel;
                            String url = "";
                            try {
                                trackModel = new TrackModel(a.getName());
                                if (a.getImages() != null && !a.getImages().isEmpty()) {
                                    try {
                                        url = a.getImages().get(0).getUrl();
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                // An artist whose name cannot be read is skipped entirely.
                                continue;
                            }
                            try {
                                trackModel.setUri(a.getId());
                                trackModel.setArtworkUrl(url);
                                // Ids are random on every load, so the same artist gets a
                                // different id each time the list is fetched.
                                trackModel.setId(new Random().nextLong());
                            } catch (Exception e) {
                                continue;
                            }
                            try {
                                // Genres are joined with ", ", for example ["rock", "indie"] →
                                // "rock, indie". If a null genre list throws here, genre is left
                                // unset and the item is still added.
                                trackModel.setGenre(TextUtils.join(", ", a.getGenres()));
                            } catch (Exception e) {
                            }
                            try {
                                trackModel.setDeez(true);
                                trackModel.setKind("artistlocal");
                                tracks.add(trackModel);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the requests ends this branch. Items already added stay
                        // in the list.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 2) {
                // Spotify recommendations seeded by the user's tracks, artists and genres
                if (spotifyApi != null && FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                    // Without a locale no seeds are gathered and no recommendation request is
                    // made.
                    if (locale != null) {
                        try {
                            String countryCodeApi = locale.getLanguage();
                            Locale tmpCountry = locale;
                            // For the languages "ru" and "be", both the market and the language
                            // sent to Spotify switch to Locale.CANADA. Every other locale is used
                            // as given.
                            if (!TextUtils.isEmpty(countryCodeApi) && (countryCodeApi.equalsIgnoreCase("ru") || countryCodeApi.equalsIgnoreCase("be"))) {
                                tmpCountry = Locale.CANADA;
                            }
                            ArrayList<String> artist = new ArrayList<>();
                            // Inside this branch, tracks is a local list of seed track ids. The
                            // recommended items themselves go to this.tracks.
                            ArrayList<String> tracks = new ArrayList<>();
                            ArrayList<String> genres = new ArrayList<>();
                            // Mode 0 seeds from up to 7 top tracks and up to 7 top artists, using
                            // the same short → medium → long fallback as the list type above. Mode
                            // 1 seeds from up to 10 saved tracks.
                            if (mode == 0) {
                                PagingObject<Track> tobj = (PagingObject<Track>) spotifyApi.getPersonalization().getTopTracks(7, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                                if (tobj != null && !tobj.isEmpty()) {
                                    for (final Track track : tobj) {
                                        try {
                                            tracks.add(track.getId());
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (Exception e) {

                                    }
                                    tobj = (PagingObject<Track>) spotifyApi.getPersonalization().getTopTracks(7, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                                    if (tobj != null && !tobj.isEmpty()) {
                                        for (final Track track : tobj) {
                                            try {
                                                tracks.add(track.getId());
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (Exception e) {

                                        }
                                        tobj = (PagingObject<Track>) spotifyApi.getPersonalization().getTopTracks(7, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                                        if (tobj != null && !tobj.isEmpty()) {
                                            for (final Track track : tobj) {
                                                try {
                                                    tracks.add(track.getId());
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                }
                                // This wait happens even when the track request succeeded on its
                                // first try, so it always separates the track requests from the
                                // artist requests.
                                try {
                                    Thread.sleep(2000);
                                } catch (Exception e) {

                                }
                                try {
                                    // A failure in the artist requests is recorded, and the track
                                    // seeds gathered so far are still used below.
                                    PagingObject<ru.syvitro.online.utils.spotify.models.Artist> aobj = (PagingObject<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getPersonalization().getTopArtists(7, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                                    if (aobj != null && !aobj.isEmpty()) {
                                        // Genres already taken are tracked as a comma-joined
                                        // string. Duplicates are detected by substring, so "pop"
                                        // is skipped once "indie pop" has been added.
                                        StringBuilder genress = new StringBuilder();
                                        for (final ru.syvitro.online.utils.spotify.models.Artist a : aobj) {
                                            try {
                                                artist.add(a.getId());
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (a.getGenres() != null && !a.getGenres().isEmpty()) {
                                                    for (final String g : a.getGenres()) {
                                                        try {
                                                            // At most 8 genres are kept. The length check runs
                                                            // before trimming, so " ab" passes the check and is
                                                            // then stored as "ab".
                                                            if (g.length() > 2 && genres.size() < 8) {
                                                                String gp = g.trim();
                                                                if (!TextUtils.isEmpty(gp) && !genress.toString().contains(gp)) {
                                                                    genress.append(",");
                                                                    genress.append(gp);
                                                                    genres.add(gp);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (Exception e) {

                                        }
                                        aobj = (PagingObject<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getPersonalization().getTopArtists(7, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                                        if (aobj != null && !aobj.isEmpty()) {
                                            StringBuilder genress = new StringBuilder();
                                            for (final ru.syvitro.online.utils.spotify.models.Artist a : aobj) {
                                                try {
                                                    artist.add(a.getId());
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    if (a.getGenres() != null && !a.getGenres().isEmpty()) {
                                                        for (final String g : a.getGenres()) {
                                                            try {
                                                                if (g.length() > 2 && genres.size() < 8) {
                                                                    String gp = g.trim();
                                                                    if (!TextUtils.isEmpty(gp) && !genress.toString().contains(gp)) {
                                                                        genress.append(",");
                                                                        genress.append(gp);
                                                                        genres.add(gp);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (Exception e) {

                                            }
                                            aobj = (PagingObject<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getPersonalization().getTopArtists(7, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                                            if (aobj != null && !aobj.isEmpty()) {
                                                StringBuilder genress = new StringBuilder();
                                                for (final ru.syvitro.online.utils.spotify.models.Artist a : aobj) {
                                                    try {
                                                        artist.add(a.getId());
                                                    } catch (Exception e) {
                                                    }
                                                    try {
                                                        if (a.getGenres() != null && !a.getGenres().isEmpty()) {
                                                            for (final String g : a.getGenres()) {
                                                                try {
                                                                    if (g.length() > 2 && genres.size() < 8) {
                                                                        String gp = g.trim();
                                                                        if (!TextUtils.isEmpty(gp) && !genress.toString().contains(gp)) {
                                                                            genress.append(",");
                                                                            genress.append(gp);
                                                                            genres.add(gp);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            } else if (mode == 1) {
                                try {
                                    // The market comes from the country of tmpCountry. If
                                    // Market.valueOf rejects that value, the exception is recorded
                                    // below and the seeds gathered so far are used.
                                    PagingObject<SavedTrack> aobj = (PagingObject<SavedTrack>) spotifyApi.getLibrary().getSavedTracks(10, 0, Market.valueOf(tmpCountry.getCountry())).complete();
                                    if (aobj != null && !aobj.isEmpty()) {
                                        StringBuilder ids = new StringBuilder();
                                        for (final SavedTrack a : aobj) {
                                            try {
                                                Track t = a.getTrack();
                                                if (t == null) {
                                                    continue;
                                                }
                                                // Every saved track with a non-null Track adds its
                                                // id as a seed, so there are at most 10 track seeds.
                                                tracks.add(t.getId());
                                                if (t.getArtists() == null || t.getArtists().isEmpty()) {
                                                    continue;
                                                }
                                                for (final SimpleArtist simpleArtist : t.getArtists()) {
                                                    try {
                                                        String id = simpleArtist.getId();
                                                        // Artist ids are de-duplicated by substring against
                                                        // the joined string and capped at 8. That cap bounds
                                                        // the batch request made just below.
                                                        if (!TextUtils.isEmpty(id) && !ids.toString().contains(id) && artist.size() < 8) {
                                                            ids.append(",");
                                                            ids.append(id);
                                                            artist.add(id);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    // Genres in mode 1 come from a second request that fetches the
                                    // collected artists in a single call. When no artist ids were
                                    // found, this request is skipped.
                                    if (!artist.isEmpty()) {
                                        List<ru.syvitro.online.utils.spotify.models.Artist> artists = (List<ru.syvitro.online.utils.spotify.models.Artist>) spotifyApi.getArtists().getArtists(artist).complete();
                                        if (artists != null && !artists.isEmpty()) {
                                            StringBuilder genress = new StringBuilder();
                                            for (final ru.syvitro.online.utils.spotify.models.Artist a : artists) {
                                                try {
                                                    if (a.getGenres() == null || a.getGenres().isEmpty()) {
                                                        continue;
                                                    }
                                                    for (final String g : a.getGenres()) {
                                                        try {
                                                            if (g.length() > 2) {
                                                                String gp = g.trim();
                                                                // Here the 8-genre cap is checked together with the
                                                                // duplicate check, not with the length check. The
                                                                // effect is the same as in mode 0.
                                                                if (!TextUtils.isEmpty(gp) && !genress.toString().contains(gp) && genres.size() < 8) {
                                                                    genress.append(",");
                                                                    genress.append(gp);
                                                                    genres.add(gp);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }

                            // Each seed list goes through RandomItem only when it is non-empty.
                            // Empty lists are passed through unchanged.
                            ArrayList<String> genreSeeds = !genres.isEmpty() ? FragmentYPYRec.this.RandomItem(genres) : genres;
                            ArrayList<String> artistSeeds = !artist.isEmpty() ? FragmentYPYRec.this.RandomItem(artist) : artist;
                            ArrayList<String> trackSeeds = !tracks.isEmpty() ? FragmentYPYRec.this.RandomItem(tracks) : tracks;
                            // Asks for 100 recommendations. The market and the language both come
                            // from tmpCountry, so the ru/be remapping above applies to them too.
                            RecommendationResponse response = (RecommendationResponse) spotifyApi.getBrowse().getTrackRecommendations(artistSeeds, genreSeeds, trackSeeds, 100,
                                    Market.valueOf(tmpCountry.getCountry()), new ArrayList<>(), new ArrayList<>(),
                                    new ArrayList<>(), tmpCountry.getLanguage()).complete();
                            // A null or empty response ends the task with no items.
                            if (response == null || response.getTracks() == null || response.getTracks().isEmpty()) {
                                return null;
                            }
                            for (final Track track : response.getTracks()) {
                                TrackModel trackModel = new TrackModel();
                                try {
                                    if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                        // Only the first listed artist becomes the author.
                                        trackModel.setAuthor(track.getArtists().get(0).getName());
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (track.getAlbum() != null) {
                                        trackModel.setAlbum(track.getAlbum().getName());
                                        if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty()) {
                                            // The first album image is used as the artwork.
                                            trackModel.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    trackModel.setExplit(track.getExplicit());
                                } catch (Exception e) {
                                }
                                // Spotify durations are already in milliseconds and are stored
                                // unchanged.
                                trackModel.setDuration(track.getDurationMs());
                                trackModel.setTitle(track.getName());
                                trackModel.setId(new Random().nextLong());
                                // The preview URL is stored as returned and may be null.
                                trackModel.setPreview(track.getPreviewUrl());
                                trackModel.setDeez(true);
                                try {
                                    trackModel.setKind("track");
                                } catch (Exception e) {
                                }
                                this.tracks.add(trackModel);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 17) {
                // Playlists of the signed-in YouTube account
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(accessToken)) {
                    try {
                        // mine=true lists the playlists of the signed-in account. That is why this
                        // branch needs both apiKey and accessToken.
                        String resultApi = navigator.getApple("https://www.googleapis.com/youtube/v3/playlists?" +
                                "part=snippet,contentDetails&mine=true&maxResults=50&key=" + apiKey, accessToken);
                        if (TextUtils.isEmpty(resultApi)) {
                            return null;
                        } else if (resultApi.startsWith("Erorro:")) {
                            errorMessage = resultApi.replace("Erorro: ", "");
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultApi);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray jsonArray = null;
                        try {
                            if (jsonObject != null) {
                                jsonArray = jsonObject.getJSONArray("items");
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        // A response without an "items" array ends the task with no items.
                        if (jsonArray == null) {
                            return null;
                        }
                        JSONObject jo = null;
                        JSONObject snippet = null;
                        JSONObject contentDetails = null;
                        String name = "";
                        String img = "";
                        String id = "";
                        String description = "";
                        // Each playlist needs a non-empty id and title. Its artwork is the
                        // "medium" thumbnail and its track count comes from
                        // contentDetails.itemCount when present.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jo = jsonArray.getJSONObject(i);
                            } catch (Exception e) {
                            }
                            try {
                                if (jo != null && jo.has("snippet")) {
                                    snippet = jo.getJSONObject("snippet");
                                }
                                if (jo != null && jo.has("contentDetails")) {
                                    contentDetails = jo.getJSONObject("contentDetails");
                                }
                                if (jo != null && jo.has("id")) {
                                    id = jo.getString("id");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    name = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {
                                    }
                                }
                                if (snippet != null && snippet.has("description")) {
                                    description = snippet.getString("description");
                                }
                                // Playlist items use kind "playlist" and store the playlist id as
                                // uri, so they can later be opened as a list.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    TrackModel trackModel = new TrackModel(name);
                                    try {
                                        if (contentDetails != null && contentDetails.has("itemCount")) {
                                            trackModel.setTrack_count(contentDetails.getInt("itemCount"));
                                        }
                                    } catch (Exception e) {
                                    }
                                    trackModel.setUri(id);
                                    trackModel.setArtworkUrl(img);
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setDescription(description);
                                    trackModel.setDeez(true);
                                    trackModel.setKind("playlist");
                                    tracks.add(trackModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 9) {
                // Items of a YouTube playlist, up to three pages of 50
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(FragmentYPYRec.getUserName(FragmentYPYRec.this))) {
                    // A value starting with "http" is cut down to the bare playlist id, and the
                    // result is written back to the fragment. This means later loads see only the
                    // id.
                    if (FragmentYPYRec.getUserName(FragmentYPYRec.this).startsWith("http")) {
                        try {
                            // For "...?list=ABC&index=2" this yields "ABC". The 6 skips the length
                            // of "?list=".
                            if (FragmentYPYRec.getUserName(FragmentYPYRec.this).contains("&") && FragmentYPYRec.getUserName(FragmentYPYRec.this).contains("?list=")) {
                                try {
                                    FragmentYPYRec.setUserName(FragmentYPYRec.this, FragmentYPYRec.getUserName(FragmentYPYRec.this).substring(FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("?list=") + 6, FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("&")));
                                } catch (Exception e) {
                                }
                            } else if (FragmentYPYRec.getUserName(FragmentYPYRec.this).contains("&") && FragmentYPYRec.getUserName(FragmentYPYRec.this).contains("&list=")) {
                                try {
                                    FragmentYPYRec.setUserName(FragmentYPYRec.this, FragmentYPYRec.getUserName(FragmentYPYRec.this).substring(FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("&list=") + 6));
                                } catch (Exception e) {
                                }
                                try {
                                    if (!TextUtils.isEmpty(FragmentYPYRec.getUserName(FragmentYPYRec.this)) && FragmentYPYRec.getUserName(FragmentYPYRec.this).contains("&")) {
                                        FragmentYPYRec.setUserName(FragmentYPYRec.this, FragmentYPYRec.getUserName(FragmentYPYRec.this).substring(0, FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("&")));
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // When there is no "&", everything after "list=" is kept, for
                                // example "...?list=ABC" → "ABC". The 5 is the length of "list=".
                                try {
                                    FragmentYPYRec.setUserName(FragmentYPYRec.this, FragmentYPYRec.getUserName(FragmentYPYRec.this).substring(FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("list=") + 5));
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        String tocken = "";
                        // This request uses only the API key, so it can read public playlists
                        // without signing in.
                        String resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlistItems?" +
                                "part=snippet&playlistId=" + FragmentYPYRec.getUserName(FragmentYPYRec.this) + "&maxResults=50&key=" + apiKey);
                        if (TextUtils.isEmpty(resultApi)) {
                            return null;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultApi);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray jsonArray = null;
                        if (jsonObject != null) {
                            try {
                                // The next-page token is kept only while it is present. An empty
                                // token stops further paging.
                                tocken = jsonObject.has("nextPageToken") ? jsonObject.getString("nextPageToken") : "";
                            } catch (Exception e) {
                            }
                            try {
                                jsonArray = jsonObject.getJSONArray("items");
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        if (jsonArray == null) {
                            return null;
                        }
                        JSONObject jo = null;
                        JSONObject snippet = null;
                        JSONObject resourceId = null;
                        String name = "";
                        String img = "";
                        String id = "";
                        String description = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jo = jsonArray.getJSONObject(i);
                            } catch (Exception e) {
                            }
                            try {
                                if (jo != null && jo.has("snippet")) {
                                    snippet = jo.getJSONObject("snippet");
                                }
                                if (snippet != null && snippet.has("resourceId")) {
                                    resourceId = snippet.getJSONObject("resourceId");
                                }
                                if (resourceId != null && resourceId.has("videoId")) {
                                    id = resourceId.getString("videoId");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    name = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {
                                    }
                                }
                                if (snippet != null && snippet.has("description")) {
                                    description = snippet.getString("description");
                                }
                                // channelName is taken from the first item that has a channelTitle
                                // and is not overwritten afterwards.
                                if (TextUtils.isEmpty(channelName) && snippet != null) {
                                    if (snippet.has("channelTitle")) {
                                        channelName = snippet.getString("channelTitle");
                                    }
                                }
                                // Video items get kind "track", uri = videoId and youtube = 1.
                                // Items without a video id or title are not added.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    TrackModel trackModel = new TrackModel();
                                    try {
                                        trackModel.setKind("track");
                                    } catch (Exception e) {
                                    }
                                    if (!TextUtils.isEmpty(img)) {
                                        trackModel.setArtworkUrl(img);
                                    }
                                    trackModel.setTitle(name);
                                    trackModel.setUri(id);
                                    trackModel.setDescription(description);
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setYoutube(1);
                                    trackModel.setDeez(true);
                                    tracks.add(trackModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The second page is fetched only when a token came back and the first
                        // page added 49 or 50 items. One item can be dropped for a missing id or
                        // title, and the 49 still counts as a full page.
                        if (!TextUtils.isEmpty(tocken) && tracks != null && (tracks.size() == 49 || tracks.size() == 50)) {
                            try {
                                resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlistItems?" +
                                        "part=snippet&playlistId=" + FragmentYPYRec.getUserName(FragmentYPYRec.this) + "&maxResults=50&pageToken=" + tocken + "&key=" + apiKey);
                                // The token is cleared before the response is checked. If the
                                // second page fails, no third page is requested.
                                tocken = "";
                                if (TextUtils.isEmpty(resultApi)) {

                                } else {
                                    jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(resultApi);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                    jsonArray = null;
                                    if (jsonObject != null) {
                                        try {
                                            tocken = jsonObject.has("nextPageToken") ? jsonObject.getString("nextPageToken") : "";
                                        } catch (Exception e) {
                                        }
                                        try {
                                            jsonArray = jsonObject.getJSONArray("items");
                                        } catch (JSONException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    }
                                    if (jsonArray == null) {

                                    } else {
                                        jo = null;
                                        snippet = null;
                                        resourceId = null;
                                        name = "";
                                        img = "";
                                        id = "";
                                        description = "";
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                jo = jsonArray.getJSONObject(i);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (jo != null && jo.has("snippet")) {
                                                    snippet = jo.getJSONObject("snippet");
                                                }
                                                if (snippet != null && snippet.has("resourceId")) {
                                                    resourceId = snippet.getJSONObject("resourceId");
                                                }
                                                if (resourceId != null && resourceId.has("videoId")) {
                                                    id = resourceId.getString("videoId");
                                                }
                                                if (snippet != null && snippet.has("title")) {
                                                    name = snippet.getString("title");
                                                }
                                                if (snippet != null) {
                                                    try {
                                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                if (snippet != null && snippet.has("description")) {
                                                    description = snippet.getString("description");
                                                }
                                                if (TextUtils.isEmpty(channelName) && snippet != null) {
                                                    if (snippet.has("channelTitle")) {
                                                        channelName = snippet.getString("channelTitle");
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                                    TrackModel trackModel = new TrackModel();
                                                    try {
                                                        trackModel.setKind("track");
                                                    } catch (Exception e) {
                                                    }
                                                    if (!TextUtils.isEmpty(img)) {
                                                        trackModel.setArtworkUrl(img);
                                                    }
                                                    trackModel.setTitle(name);
                                                    trackModel.setUri(id);
                                                    trackModel.setDescription(description);
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setYoutube(1);
                                                    trackModel.setDeez(true);
                                                    tracks.add(trackModel);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        // The third page needs 99 or 100 items, meaning two near-full pages.
                        // Together with the checks above, this caps the list at 150 items.
                        if (!TextUtils.isEmpty(tocken) && tracks != null && (tracks.size() == 99 || tracks.size() == 100)) {
                            try {
                                resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlistItems?" +
                                        "part=snippet&playlistId=" + FragmentYPYRec.getUserName(FragmentYPYRec.this) + "&maxResults=50&pageToken=" + tocken + "&key=" + apiKey);
                                if (TextUtils.isEmpty(resultApi)) {

                                } else {
                                    jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(resultApi);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                    jsonArray = null;
                                    try {
                                        if (jsonObject != null) {
                                            jsonArray = jsonObject.getJSONArray("items");
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                    if (jsonArray == null) {

                                    } else {
                                        jo = null;
                                        snippet = null;
                                        resourceId = null;
                                        name = "";
                                        img = "";
                                        id = "";
                                        description = "";
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                jo = jsonArray.getJSONObject(i);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (jo != null && jo.has("snippet")) {
                                                    snippet = jo.getJSONObject("snippet");
                                                }
                                                if (snippet != null && snippet.has("resourceId")) {
                                                    resourceId = snippet.getJSONObject("resourceId");
                                                }
                                                if (resourceId != null && resourceId.has("videoId")) {
                                                    id = resourceId.getString("videoId");
                                                }
                                                if (snippet != null && snippet.has("title")) {
                                                    name = snippet.getString("title");
                                                }
                                                if (snippet != null) {
                                                    try {
                                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                if (snippet != null && snippet.has("description")) {
                                                    description = snippet.getString("description");
                                                }
                                                if (TextUtils.isEmpty(channelName) && snippet != null) {
                                                    if (snippet.has("channelTitle")) {
                                                        channelName = snippet.getString("channelTitle");
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                                    TrackModel trackModel = new TrackModel();
                                                    try {
                                                        trackModel.setKind("track");
                                                    } catch (Exception e) {
                                                    }
                                                    if (!TextUtils.isEmpty(img)) {
                                                        trackModel.setArtworkUrl(img);
                                                    }
                                                    trackModel.setTitle(name);
                                                    trackModel.setUri(id);
                                                    trackModel.setDescription(description);
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setYoutube(1);
                                                    trackModel.setDeez(true);
                                                    tracks.add(trackModel);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 10) {
                // Playlists of a YouTube channel
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(FragmentYPYRec.getUserName(FragmentYPYRec.this))) {
                    // A URL is cut to the part after "channel/", up to any "?". For example,
                    // ".../channel/UCabc?x=1" → "UCabc". The 8 is the length of "channel/". The
                    // result is written back to the fragment.
                    if (FragmentYPYRec.getUserName(FragmentYPYRec.this).startsWith("http")) {
                        try {
                            if (FragmentYPYRec.getUserName(FragmentYPYRec.this).contains("?")) {
                                try {
                                    FragmentYPYRec.setUserName(FragmentYPYRec.this, FragmentYPYRec.getUserName(FragmentYPYRec.this).substring(FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("channel/") + 8, FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("?")));
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    FragmentYPYRec.setUserName(FragmentYPYRec.this, FragmentYPYRec.getUserName(FragmentYPYRec.this).substring(FragmentYPYRec.getUserName(FragmentYPYRec.this).indexOf("channel/") + 8));
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // Only the first 50 playlists of the channel are requested. There is no
                        // paging here.
                        String resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlists?" +
                                "part=snippet,contentDetails&channelId=" + FragmentYPYRec.getUserName(FragmentYPYRec.this) + "&maxResults=50&key=" + apiKey);
                        if (TextUtils.isEmpty(resultApi)) {
                            return null;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultApi);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray jsonArray = null;
                        try {
                            if (jsonObject != null) {
                                jsonArray = jsonObject.getJSONArray("items");
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        if (jsonArray == null) {
                            return null;
                        }
                        JSONObject jo = null;
                        JSONObject snippet = null;
                        JSONObject contentDetails = null;
                        String name = "";
                        String img = "";
                        String id = "";
                        String description = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jo = jsonArray.getJSONObject(i);
                            } catch (Exception e) {
                            }
                            try {
                                if (jo != null && jo.has("snippet")) {
                                    snippet = jo.getJSONObject("snippet");
                                }
                                if (jo != null && jo.has("contentDetails")) {
                                    contentDetails = jo.getJSONObject("contentDetails");
                                }
                                if (jo != null && jo.has("id")) {
                                    id = jo.getString("id");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    name = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {
                                    }
                                }
                                if (snippet != null && snippet.has("description")) {
                                    description = snippet.getString("description");
                                }
                                // Channel playlists are built the same way as the signed-in
                                // account's playlists, with kind "playlist" and uri = playlist id.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    TrackModel trackModel = new TrackModel(name);
                                    try {
                                        if (contentDetails != null && contentDetails.has("itemCount")) {
                                            trackModel.setTrack_count(contentDetails.getInt("itemCount"));
                                        }
                                    } catch (Exception e) {
                                    }
                                    trackModel.setUri(id);
                                    trackModel.setArtworkUrl(img);
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setDescription(description);
                                    trackModel.setDeez(true);
                                    trackModel.setKind("playlist");
                                    tracks.add(trackModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 6) {
                String username = "";
                if (!TextUtils.isEmpty(username)) {
                    try {
                        Collection<de.umass.lastfm.Track> titlesMapUtracks = LastfmApi.getTopTrackUser(username.toLowerCase());
                        if (titlesMapUtracks == null || titlesMapUtracks.isEmpty()) {
                        } else {
                            for (final de.umass.lastfm.Track t : titlesMapUtracks) {
                                try {
                                    TrackModel fv = new TrackModel();
                                    try {
                                        // The artwork is the first non-empty URL in the map's
                                        // iteration order.
                                        if (t.getImageUrlsMap() != null && !t.getImageUrlsMap().isEmpty()) {
                                            for (Map.Entry<?, ?> entry : t.getImageUrlsMap().entrySet()) {
                                                if (!TextUtils.isEmpty((String) entry.getValue())) {
                                                    fv.setArtworkUrl((String) entry.getValue());
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setAuthor(t.getArtist());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setKind("track");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setAlbum(t.getAlbum());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Last.fm gives the duration in seconds, and it is stored
                                        // in milliseconds: 215 → 215000. Zero or negative values
                                        // become 0.
                                        fv.setDuration(t.getDuration() > 0 ? t.getDuration() * 1000L : 0L);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setTitle(t.getName());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setUri(t.getUrl());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setId(new Random().nextLong());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Last.fm tracks are marked with youtube = 5 and use the
                                        // Last.fm URL as uri.
                                        fv.setYoutube(5);
                                        fv.setDeez(true);
                                        tracks.add(fv);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 7) {
                String username = "";
                if (!TextUtils.isEmpty(username)) {
                    try {
                        Collection<Album> titlesMapUtracks = LastfmApi.getTopAlbumUser(username.toLowerCase());
                        if (titlesMapUtracks == null || titlesMapUtracks.isEmpty()) {
                        } else {
                            for (final Album t : titlesMapUtracks) {
                                try {
                                    String title = t.getName();
                                    // The album title is shown as "Artist - Album" when an artist
                                    // is known. Otherwise only the album name is used.
                                    if (!TextUtils.isEmpty(t.getArtist())) {
                                        title = t.getArtist() + " - " + title;
                                    }

                                    TrackModel fv = new TrackModel(title);
                                    fv.setId(new Random().nextLong());
                                    try {
                                        fv.setArtworkUrl(t.getImageURL(ImageSize.MEDIUM));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setKind("albumlocal");
                                        fv.setUri(t.getId());
                                        if (t.getTracks() != null && !t.getTracks().isEmpty()) {
                                            // The track count is set only when the album lists
                                            // tracks, so an empty list leaves it unset.
                                            fv.setTrack_count(t.getTracks().size());
                                        }
                                        fv.setDeez(true);
                                        tracks.add(fv);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 8) {
                String username = "";
                if (!TextUtils.isEmpty(username)) {
                    try {
                        Collection<Artist> titlesMapUtracks = LastfmApi.getTopArtistUser(username.toLowerCase());
                        if (titlesMapUtracks == null || titlesMapUtracks.isEmpty()) {
                        } else {
                            for (final Artist t : titlesMapUtracks) {
                                try {
                                    String title = t.getName();
                                    TrackModel fv = new TrackModel(title);
                                    fv.setId(new Random().nextLong());
                                    try {
                                        fv.setArtworkUrl(t.getImageURL(ImageSize.MEDIUM));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Last.fm artists share the "artistlocal" kind with the
                                        // Spotify artists above, but their uri is the Last.fm id.
                                        fv.setKind("artistlocal");
                                        fv.setUri(t.getId());
                                        fv.setDeez(true);
                                        tracks.add(fv);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
            // The result is always null. Callers read the loaded items from tracks.
            return null;
        }
    }
}
