package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.TrackAdapterNewLocal;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.ResultModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import de.umass.lastfm.MusicEntry;
import ru.syvitro.online.utils.spotify.models.PagingObjectBase;
import ru.syvitro.online.utils.spotify.models.SimpleAlbum;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.Track;

/**
 * Fragment holding a track list with its adapter, spinner and progress bar, plus LyricsSearchTask,
 * which runs the network lookups on a background thread.
 */
public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {
    public YPYMainActivity activity;
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    public final ArrayList<TrackModel> favoriteTracks = new ArrayList<>();
    public boolean autoPlay = false;
    public String apiToken;

    public AppCompatSpinner spinner;
    public TrackAdapterNewLocal adapter;
    public ProgressBar progressBar;
    public final ArrayList<String> artistNames = new ArrayList<>();
    public int listType = 0;

    /**
     * The inner class keeps a reference to the fragment for as long as the task runs; the lint
     * warning about this is suppressed, not avoided.
     */
    @SuppressLint("StaticFieldLeak")
    public class LyricsSearchTask extends AsyncTask<String, String, String> {

        public final TrackModel track;
        public final int requestType;
        public final ArrayList<UrlLiricSound> lyricsUrls = new ArrayList<>();
        /**
         * Not final, because the Deezer top-tracks path replaces this list instead of adding to
         * it.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        /**
         * Obtained once, when the task is created.
         */
        public final Navigator navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
        /**
         * mode carries the result source from one call to the next. The search types set it, and
         * types 5, 6 and 200 only read it. Those three must have mode set on the task before they
         * run; with any value other than 1, 2 or 3 they finish with no results.
         */
        public int mode;
        public Locale locale;
        public String mediaUrl = null;
        /**
         * searchQuery goes to Spotify, Last.fm and the YouTube URL, and encodedQuery to the Deezer
         * and Apple URLs. appleDevToken is sent as the key for both the YouTube and Apple Music
         * requests.
         */
        public String searchQuery = null, encodedQuery = null, appleDevToken = null;
        public String description;

        /**
         * The varargs are never read; behaviour depends only on the fields set before execute.
         * Types 0, 1, 100, 2, 4, 7 and 5 fill lyricsUrls, 6 fills tracks, 200 fills playlists and
         * 3 fills description.
         */
        @Override
        public String doInBackground(String... urls) {
            try {
                if (requestType == 0) {
                    // YouTube video search
                    if (TextUtils.isEmpty(appleDevToken) || locale == null) {
                        // Without a key or locale no request is sent and lyricsUrls stays empty.
                        return null;
                    }
                    // At most three results. searchQuery goes into the URL as given, with no
                    // encoding here.
                    String response = navigator.get("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=3&order=relevance&q="
                            + searchQuery + "&regionCode=" + locale.getCountry() + "&key=" + appleDevToken);
                    if (TextUtils.isEmpty(response)) return null;
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    JSONArray items = null;
                    try {
                        if (jObj != null) {
                            items = jObj.getJSONArray("items");
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // A response that is not JSON or has no items array is recorded, and the task
                    // returns with no entries.
                    if (items == null) return null;
                    // values stay from the previous item when a field is missing
                    String title = "", videoId = "", thumbnailUrl = "";
                    JSONObject item = null, idObject = null, snippet = null;
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            item = items.getJSONObject(i);
                        } catch (Exception ignored) {

                        }
                        if (item != null && item.has("snippet")) {
                            // A snippet or id that is not an object throws out to the outer catch,
                            // which ends the loop with the entries gathered so far.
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
                                // A missing level anywhere in thumbnails.medium.url is ignored.
                                thumbnailUrl = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            } catch (Exception ignored) {

                            }
                        }
                        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(title)) continue;
                        try {
                            lyricsUrls.add(new UrlLiricSound(videoId, title, thumbnailUrl, 0L, ""));
                        } catch (Exception ignored) {

                        }
                    }
                } else if (requestType == 1) {
                    // mediaUrl is fetched as given. A null or empty response ends the task with no
                    // entries.
                    String response = navigator.get(mediaUrl);
                    if (TextUtils.isEmpty(response)) return null;
                    ArrayList<ResultModel> res = JsonParsingUtils.parsingListHitsObjects(response);
                    if (res == null || res.isEmpty()) return null;
                    for (ResultModel re : res) {
                        if (TextUtils.isEmpty(re.getTitle()) || TextUtils.isEmpty(re.getId())
                                || TextUtils.isEmpty(re.getLyrics_state())) continue;
                        // Only songs whose lyrics_state is "complete" are kept. The empty checks
                        // above run first, so equals never sees null.
                        if (re.getLyrics_state().equals("complete")) {
                            try {
                                lyricsUrls.add(new UrlLiricSound(re.getUrl(), re.getTitle(), re.getHeader_image_thumbnail_url(), re.getApi_path()));
                            } catch (Exception ignored) {

                            }
                        }
                    }
                } else if (requestType == 100) {
                    // Album search when the track has an album, otherwise a track search by
                    // searchQuery. Without a Spotify API object both are skipped and the Deezer
                    // fallback below runs.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && !TextUtils.isEmpty(track.getAlbum())) {
                        // locale is not checked for null in this branch. A null locale throws, and
                        // the outer catch ends the task with no results.
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Languages ru and be switch to Locale.CANADA, so the market and
                            // language sent become CA and en. Any other language keeps the given
                            // locale.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        // At most 10 albums, first page only.
                        PagingObjectBase<SimpleAlbum> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchAlbum(track.getAlbum(), 10, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            for (SimpleAlbum bsm : pagingObject) {
                                if (TextUtils.isEmpty(bsm.getName()) || TextUtils.isEmpty(bsm.getId()))
                                    continue;
                                try {
                                    String text = bsm.getName();
                                    String author = "";
                                    if (bsm.getArtists() != null && !bsm.getArtists().isEmpty() && !TextUtils.isEmpty(bsm.getArtists().get(0).getName())) {
                                        author = bsm.getArtists().get(0).getName();
                                    }
                                    // The author comes first even when it is empty. Album "L" with
                                    // artist "A" gives "A - L"; with no artist it gives " - L".
                                    // The same text is passed as both title and subtitle.
                                    text = author + " - " + text;
                                    lyricsUrls.add(new UrlLiricSound(bsm.getId(), text, text, 0L, ""));
                                    mode = 1;
                                } catch (Exception ignored) {

                                }

                            }
                        }
                    } else if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        PagingObjectBase<ru.syvitro.online.utils.spotify.models.Track> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch()
                                .searchTrack(searchQuery, 10, 0,
                                        ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            for (ru.syvitro.online.utils.spotify.models.Track bsm : pagingObject) {
                                if (TextUtils.isEmpty(bsm.getName()) || TextUtils.isEmpty(bsm.getId()))
                                    continue;
                                // Tracks without an album are dropped, so the album null check
                                // below always passes. An album with an empty name still yields
                                // empty album text and an empty album id.
                                if (bsm.getAlbum() == null)
                                    continue;
                                try {
                                    String name = bsm.getName(), album, albumId;
                                    if (bsm.getAlbum() != null && !TextUtils.isEmpty(bsm.getAlbum().getName())) {
                                        album = bsm.getAlbum().getName();
                                        albumId = bsm.getAlbum().getId();
                                    } else {
                                        album = "";
                                        albumId = "";
                                    }
                                    if (bsm.getArtists() != null && !bsm.getArtists().isEmpty() && !TextUtils.isEmpty(bsm.getArtists().get(0).getName())) {
                                        // Example: artist "A", track "S", album "L" gives name "A
                                        // - S" and album "A - L". An empty album name gives album
                                        // "A - ".
                                        name = bsm.getArtists().get(0).getName() + " - " + name;
                                        album = bsm.getArtists().get(0).getName() + " - " + album;
                                    }
                                    mode = 1;
                                    // The first argument is the album id, not the track id.
                                    lyricsUrls.add(new UrlLiricSound(albumId, name, album, bsm.getDurationMs(), ""));
                                } catch (Exception ignored) {

                                }

                            }
                        }
                    }
                    // Deezer fallback when Spotify found nothing
                    if (!lyricsUrls.isEmpty()) {
                        return null;
                    }
                    // When the track has an album, Deezer is searched by album and the method
                    // returns whatever that search finds. The Deezer track search below therefore
                    // runs only for tracks without an album.
                    if (!TextUtils.isEmpty(track.getAlbum())) {
                        String album = track.getAlbum();
                        try {
                            // If encoding throws, the raw album text is sent unchanged.
                            album = StringUtils.urlEncodeString(album);
                        } catch (Exception ignored) {

                        }
                        if (TextUtils.isEmpty(album)) {
                            return null;
                        }
                        try {
                            String response = navigator.get("https://api.deezer.com/search/album?q=" + album + "&limit=10");
                            if (TextUtils.isEmpty(response)) {
                                return null;
                            }
                            ArrayList<GenreModel> arrayList = JsonParsingUtils.parsingListGenreDeezerObjects2(response);
                            if (arrayList == null || arrayList.isEmpty()) {
                                return null;
                            }
                            for (GenreModel g : arrayList) {
                                try {
                                    String name = g.getName();
                                    // Each Deezer album becomes (id as decimal text, name, name,
                                    // 0, cover). For example, id 123 gives "123".
                                    lyricsUrls.add(new UrlLiricSound(String.valueOf(g.getId()), name, name, 0L, g.getImg()));
                                    mode = 2;
                                } catch (Exception ignored) {

                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        return null;
                    }
                    try {
                        // The Deezer track search uses encodedQuery, not searchQuery. A null
                        // encodedQuery becomes the text "null" in the URL.
                        String response = navigator.get("https://api.deezer.com/search/track?q=" + encodedQuery + "&limit=10");
                        if (TextUtils.isEmpty(response)) {
                            return null;
                        }
                        ArrayList<TrackModel> listTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                        if (listTracks == null || listTracks.isEmpty()) {
                            return null;
                        }
                        for (TrackModel t : listTracks) {
                            if (TextUtils.isEmpty(t.getTitle()) || TextUtils.isEmpty(t.getAlbum()))
                                continue;
                            try {
                                String title = t.getTitle();
                                String album = t.getAlbum();
                                String albumId = t.getAlbumid();
                                if (!TextUtils.isEmpty(t.getAuthor())) {
                                    title = t.getAuthor() + " - " + title;
                                }
                                mode = 2;
                                // The first argument is the album id, the same layout as the
                                // Spotify track branch.
                                lyricsUrls.add(new UrlLiricSound(albumId, title, album, t.getDuration(), t.getArtworkUrl()));
                            } catch (Exception ignored) {

                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (requestType == 2) {
                    // Spotify only, with no fallback. A missing API object or an empty page leaves
                    // lyricsUrls empty.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        PagingObjectBase<ru.syvitro.online.utils.spotify.models.Track> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchTrack(searchQuery, 10, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject == null || pagingObject.isEmpty()) {
                            return null;
                        }
                        for (ru.syvitro.online.utils.spotify.models.Track bsm : pagingObject) {
                            if (TextUtils.isEmpty(bsm.getName()) || TextUtils.isEmpty(bsm.getId()))
                                continue;
                            try {
                                String author = "", authorId = "";
                                if (bsm.getArtists() != null && !bsm.getArtists().isEmpty() && !TextUtils.isEmpty(bsm.getArtists().get(0).getName())) {
                                    author = bsm.getArtists().get(0).getName();
                                    authorId = bsm.getArtists().get(0).getId();
                                }
                                // Entry layout: track id, track name, first artist id, duration,
                                // first artist name. Both artist fields stay "" when there is no
                                // named first artist.
                                lyricsUrls.add(new UrlLiricSound(bsm.getId(), bsm.getName(), authorId, bsm.getDurationMs(), author));
                            } catch (Exception ignored) {

                            }
                        }
                    }
                } else if (requestType == 7 || requestType == 4) {
                    // Artist search: Spotify first, then Apple Music, then Deezer. Each source is
                    // tried only while lyricsUrls is still empty.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        PagingObjectBase<ru.syvitro.online.utils.spotify.models.Artist> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchArtist(searchQuery, 10, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            // mode becomes 1 as soon as Spotify returns a non-empty page, before
                            // any entry is added. A later fallback that finds data overwrites it.
                            mode = 1;
                            for (ru.syvitro.online.utils.spotify.models.Artist bsm : pagingObject) {
                                String genre = "";
                                // Only the first genre is kept, or "" when there is none.
                                if (bsm.getGenres() != null && !bsm.getGenres().isEmpty()) {
                                    genre = bsm.getGenres().get(0);
                                }
                                try {
                                    lyricsUrls.add(new UrlLiricSound(bsm.getId(), bsm.getName(), genre));
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }
                    if (lyricsUrls.isEmpty()) {
                        try {
                            // The Apple search uses encodedQuery and the locale's country as
                            // storefront, limited to 10 artists.
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/search?term=" + encodedQuery + "&limit=10&types=artists", appleDevToken);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                String name3, id3, genre3;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                try {
                                    if (jObj2 != null) {
                                        // A missing results.artists object is recorded and leaves
                                        // data2 null, so nothing is added.
                                        data2 = jObj2.getJSONObject("results").getJSONObject("artists");
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                if (data2 != null && data2.has("data")) {
                                    JSONArray albumImages2 = null;
                                    if (jObj2 != null) {
                                        try {
                                            albumImages2 = data2.getJSONArray("data");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                    if (albumImages2 != null && albumImages2.length() > 0) {
                                        // mode becomes 2 when Apple returns any artists, even if
                                        // every entry is then skipped for a missing name or id.
                                        mode = 2;
                                        for (int i = 0; i < albumImages2.length(); i++) {
                                            JSONObject jsonObject2 = null;
                                            try {
                                                jsonObject2 = albumImages2.getJSONObject(i);
                                            } catch (Exception ignored) {

                                            }
                                            id3 = "";
                                            if (jsonObject2 != null && jsonObject2.has("id")) {
                                                id3 = jsonObject2.getString("id");
                                            }
                                            JSONObject jsonObject4 = null;
                                            if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                                try {
                                                    jsonObject4 = jsonObject2.getJSONObject("attributes");
                                                } catch (Exception ignored) {

                                                }
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("name")) {
                                                name3 = jsonObject4.getString("name");
                                            } else {
                                                name3 = "";
                                            }
                                            genre3 = "";
                                            if (jsonObject4 != null && jsonObject4.has("genreNames")) {
                                                JSONArray array = null;
                                                try {
                                                    array = jsonObject4.getJSONArray("genreNames");
                                                } catch (Exception ignored) {

                                                }
                                                if (array != null) {
                                                    if (array.length() > 0) {
                                                        try {
                                                            genre3 = array.getString(0);
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                            }
                                            // Artists without a name or id are skipped. Whether a
                                            // genre is present decides between the two- and
                                            // three-argument forms.
                                            if (TextUtils.isEmpty(name3) || TextUtils.isEmpty(id3))
                                                continue;
                                            try {
                                                if (TextUtils.isEmpty(genre3)) {
                                                    lyricsUrls.add(new UrlLiricSound(id3, name3));
                                                } else {
                                                    lyricsUrls.add(new UrlLiricSound(id3, name3, genre3));
                                                }
                                            } catch (Exception ignored) {

                                            }

                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }
                    } else {
                        // Spotify already gave results, so the Apple and Deezer fallbacks are
                        // skipped.
                        return null;
                    }
                    if (lyricsUrls.isEmpty()) {
                        try {
                            String response = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=10");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<GenreModel> arrayList = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                                if (arrayList == null || arrayList.isEmpty()) {
                                    // An empty or unparsable Deezer list ends the task, and mode
                                    // keeps its previous value.
                                    return null;
                                }
                                // Deezer is the last source tried here and sets mode 3.
                                mode = 3;
                                for (GenreModel g : arrayList) {
                                    try {
                                        lyricsUrls.add(new UrlLiricSound(String.valueOf(g.getId()), g.getName()));
                                    } catch (Exception ignored) {

                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else if (requestType == 5) {
                    // Runs only for mode 1. track.getUri() is passed as the Spotify artist id, and
                    // an empty URI skips the request.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && mode == 1) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        if (!TextUtils.isEmpty(track.getUri())) {
                            List<ru.syvitro.online.utils.spotify.models.Artist> listTracks = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getArtists().getRelatedArtists(track.getUri(), loc.getLanguage()).complete();
                            if (listTracks != null && !listTracks.isEmpty()) {
                                for (ru.syvitro.online.utils.spotify.models.Artist t : listTracks) {
                                    if (TextUtils.isEmpty(t.getName())) continue;
                                    if (TextUtils.isEmpty(t.getId())) continue;
                                    try {
                                        lyricsUrls.add(new UrlLiricSound(t.getId(), t.getName()));
                                    } catch (Exception ignored) {

                                    }
                                }
                            }
                        }
                    }
                    // Mode 2 reads the Deezer related-artists endpoint, with track.getId() as the
                    // artist id.
                    if (mode == 2) {
                        try {
                            String response = navigator.get("https://api.deezer.com/artist/" + track.getId() + "/related");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<GenreModel> listTracks = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                                if (listTracks == null || listTracks.isEmpty()) {
                                    return null;
                                }
                                for (GenreModel t : listTracks) {
                                    if (TextUtils.isEmpty(t.getName())) continue;
                                    // Only positive Deezer ids are kept.
                                    if (t.getId() > 0) {
                                        try {
                                            lyricsUrls.add(new UrlLiricSound(String.valueOf(t.getId()), t.getName()));
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }
                    // Mode 3 reads the Apple Music catalog, with track.getUri() as the artist id
                    // and the locale's country as storefront.
                    if (mode == 3) {
                        try {
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + track.getUri() + "?views=similar-artists", appleDevToken);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                JSONArray albumImages2 = null;
                                String name, id3;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e3) {
                                    FirebaseCrashlytics.getInstance().recordException(e3);
                                }
                                try {
                                    if (jObj2 != null) {
                                        // Only the first element of data is read. An empty array
                                        // throws, is recorded, and nothing is added.
                                        data2 = jObj2.getJSONArray("data").getJSONObject(0);
                                    }
                                } catch (JSONException e4) {
                                    FirebaseCrashlytics.getInstance().recordException(e4);
                                }
                                try {
                                    if (data2 != null) {
                                        albumImages2 = data2.getJSONObject("views").getJSONObject("similar-artists").getJSONArray("data");
                                    }
                                } catch (Exception e5) {
                                    FirebaseCrashlytics.getInstance().recordException(e5);
                                }
                                if (albumImages2 != null) {
                                    for (int i = 0; i < albumImages2.length(); i++) {
                                        // only the first three entries are used
                                        if (i == 3) {
                                            break;
                                        }
                                        JSONObject jsonObject2 = null;
                                        try {
                                            jsonObject2 = albumImages2.getJSONObject(i);
                                        } catch (Exception ignored) {

                                        }
                                        JSONObject jsonObject4 = null;
                                        if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                            try {
                                                jsonObject4 = jsonObject2.getJSONObject("attributes");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("name")) {
                                            name = jsonObject4.getString("name");
                                        } else {
                                            name = "";
                                        }
                                        id3 = "";
                                        if (jsonObject2 != null && jsonObject2.has("id")) {
                                            try {
                                                id3 = jsonObject2.getString("id");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id3))
                                            continue;
                                        try {
                                            lyricsUrls.add(new UrlLiricSound(id3, name));
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                } else if (requestType == 6) {
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && mode == 1) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        if (!TextUtils.isEmpty(track.getUri())) {
                            List<Track> listTracks = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getArtists().getArtistTopTracks(track.getUri(), ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (listTracks != null && !listTracks.isEmpty()) {
                                for (Track t : listTracks) {
                                    TrackModel trackModel = new TrackModel();
                                    try {
                                        if (t.getArtists() != null && !t.getArtists().isEmpty()) {
                                            trackModel.setAuthor(t.getArtists().get(0).getName());
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        if (t.getAlbum() != null) {
                                            trackModel.setAlbum(t.getAlbum().getName());
                                            if (t.getAlbum().getImages() != null && !t.getAlbum().getImages().isEmpty()) {
                                                trackModel.setArtworkUrl(t.getAlbum().getImages().get(0).getUrl());
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        trackModel.setExplit(t.getExplicit());
                                    } catch (Exception ignored) {

                                    }
                                    trackModel.setDuration(t.getDurationMs());
                                    trackModel.setTitle(t.getName());
                                    // A fresh random long is drawn for each track, so ids differ
                                    // between runs and have no link to the Spotify id.
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setPreview(t.getPreviewUrl());
                                    trackModel.setDeez(true);
                                    try {
                                        trackModel.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    tracks.add(trackModel);
                                }
                            }
                        }
                    }
                    if (mode == 2) {
                        try {
                            String response = navigator.get("https://api.deezer.com/artist/" + track.getId() + "/top?limit=50");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<TrackModel> listTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                                if (listTracks != null && !listTracks.isEmpty()) {
                                    // Deezer replaces tracks with a copy of the parsed list
                                    // instead of appending to it; the request asks for at most 50.
                                    tracks = new ArrayList<>(listTracks);
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (mode == 3) {
                        try {
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + track.getUri() + "?views=top-songs", appleDevToken);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                JSONArray albumImages2 = null;
                                String name, artworkUrl;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e3) {
                                    FirebaseCrashlytics.getInstance().recordException(e3);
                                }
                                try {
                                    if (jObj2 != null) {
                                        data2 = jObj2.getJSONArray("data").getJSONObject(0);
                                    }
                                } catch (JSONException e4) {
                                    FirebaseCrashlytics.getInstance().recordException(e4);
                                }
                                try {
                                    if (data2 != null) {
                                        albumImages2 = data2.getJSONObject("views").getJSONObject("top-songs").getJSONArray("data");
                                    }
                                } catch (Exception e5) {
                                    FirebaseCrashlytics.getInstance().recordException(e5);
                                }
                                if (albumImages2 != null) {
                                    // Unlike the similar-artists and featured-playlist lists,
                                    // every top song is kept, with no three-entry cap.
                                    for (int i = 0; i < albumImages2.length(); i++) {
                                        JSONObject jsonObject2 = null;
                                        try {
                                            jsonObject2 = albumImages2.getJSONObject(i);
                                        } catch (Exception ignored) {

                                        }
                                        JSONObject jsonObject4 = null, jsonObject5 = null;
                                        if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                            try {
                                                jsonObject4 = jsonObject2.getJSONObject("attributes");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("artwork")) {
                                            try {
                                                jsonObject5 = jsonObject4.getJSONObject("artwork");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("name")) {
                                            name = jsonObject4.getString("name");
                                        } else {
                                            name = "";
                                        }
                                        // Songs without a name are skipped; every other field is
                                        // optional.
                                        if (TextUtils.isEmpty(name)) continue;
                                        try {
                                            artworkUrl = "";
                                            if (jsonObject5 != null && jsonObject5.has("url")) {
                                                try {
                                                    artworkUrl = jsonObject5.getString("url");
                                                } catch (Exception ignored) {

                                                }
                                            }
                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                // The artwork URL is a size template. For example,
                                                // ".../{w}x{h}.jpg" becomes ".../160x160.jpg".
                                                artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        TrackModel trackModel;
                                        try {
                                            trackModel = new TrackModel();
                                            trackModel.setTitle(name);
                                            trackModel.setArtworkUrl(artworkUrl);
                                            if (jsonObject4 != null && jsonObject4.has("artistName")) {
                                                trackModel.setAuthor(jsonObject4.getString("artistName"));
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("albumName")) {
                                                trackModel.setAlbum(jsonObject4.getString("albumName"));
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("durationInMillis")) {
                                                trackModel.setDuration(jsonObject4.getLong("durationInMillis"));
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("url")) {
                                                trackModel.setPermalinkUrl(jsonObject4.getString("url"));
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        try {
                                            if (jsonObject4 != null && jsonObject4.has("previews")) {
                                                JSONArray jsonArray = jsonObject4.getJSONArray("previews");
                                                if (jsonArray != null) {
                                                    // Only the first preview is used. An empty previews
                                                    // array throws, the error is ignored, and the track
                                                    // is still added without a preview.
                                                    JSONObject jsonObjectPr = jsonArray.getJSONObject(0);
                                                    if (jsonObjectPr != null && jsonObjectPr.has("url")) {
                                                        trackModel.setPreview(jsonObjectPr.getString("url"));
                                                    }
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            if (jsonObject4 != null && jsonObject4.has("releaseDate")) {
                                                trackModel.setRelease_date(jsonObject4.getString("releaseDate"));
                                            }
                                            // A random id for each run, as in the Spotify branch.
                                            trackModel.setId(new Random().nextLong());
                                            trackModel.setDeez(true);
                                            trackModel.setKind("track");
                                            tracks.add(trackModel);
                                        } catch (Exception ignored) {

                                        }


                                    }
                                }
                            }
                        } catch (Exception ignored) {

                        }

                    }


                } else if (requestType == 200) {
                    // When getSpotifyApi returns null the search call throws. The catch below
                    // records it and playlists stays empty.
                    if (mode == 1) {
                        try {
                            String lang = locale.getLanguage();
                            Locale loc = locale;
                            if (!TextUtils.isEmpty(lang)) {
                                // Same ru/be switch to Locale.CANADA as in the album search.
                                if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                    loc = Locale.CANADA;
                                }
                            }
                            // Up to 25 playlists, first page only.
                            PagingObjectBase<SimplePlaylist> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchPlaylist(searchQuery, 25, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (pagingObject != null && !pagingObject.isEmpty()) {
                                for (SimplePlaylist lem : pagingObject) {
                                    boolean hasImages;
                                    try {
                                        // A playlist whose image list cannot be read is skipped.
                                        // One with no images is kept with empty artwork.
                                        hasImages = lem.getImages() != null && !lem.getImages().isEmpty();
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    String imageUrl = "";
                                    if (hasImages) {
                                        try {
                                            imageUrl = lem.getImages().get(0).getUrl();
                                        } catch (Exception ignored) {

                                        }
                                    }
                                    try {
                                        // The Spotify playlist id is the model's key, and the URI,
                                        // when present, becomes the permalink.
                                        PlaylistModelWeb playlistModel = new PlaylistModelWeb(lem.getId());
                                        playlistModel.setArtworkUrl(imageUrl);
                                        if (lem.getTracks() != null) {
                                            playlistModel.setTrack_count(lem.getTracks().getTotal());
                                        }
                                        if (lem.getUri() != null && !TextUtils.isEmpty(lem.getUri().getUri())) {
                                            playlistModel.setPermalinkUrl(lem.getUri().getUri());
                                        }
                                        playlistModel.setTitle(lem.getName());
                                        playlistModel.setSpoty(true);
                                        playlistModel.setIs_album(Boolean.FALSE);
                                        playlistModel.setDescription(lem.getDescription());
                                        playlists.add(playlistModel);
                                    } catch (Exception ignored) {

                                    }

                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (mode == 2) {
                        try {
                            String response = navigator.get("https://api.deezer.com/artist/" + track.getId() + "/playlists?limit=25");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<GenreModel> listTracks = JsonParsingUtils.parsingListGenreDeezerObjects1(response);
                                if (listTracks == null || listTracks.isEmpty()) {
                                    return null;
                                }
                                for (GenreModel l : listTracks) {
                                    try {
                                        PlaylistModelWeb playlistModel = new PlaylistModelWeb("https://api.deezer.com/playlist/" + l.getId() + "/tracks?limit=200");
                                        playlistModel.setArtworkUrl(l.getImg());
                                        playlistModel.setDeezplaylist(true);
                                        // getRes is stored as the track count.
                                        playlistModel.setTrack_count(l.getRes());
                                        playlistModel.setIs_album(Boolean.FALSE);
                                        playlistModel.setTitle(l.getName());
                                        playlists.add(playlistModel);
                                    } catch (Exception ignored) {

                                    }

                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }
                    if (mode == 3) {
                        try {
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + track.getUri() + "?views=featured-playlists", appleDevToken);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                JSONArray albumImages2 = null;
                                String name, artworkUrl, uri;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e3) {
                                    FirebaseCrashlytics.getInstance().recordException(e3);
                                }
                                try {
                                    if (jObj2 != null) {
                                        data2 = jObj2.getJSONArray("data").getJSONObject(0);
                                    }
                                } catch (JSONException e4) {
                                    FirebaseCrashlytics.getInstance().recordException(e4);
                                }
                                try {
                                    if (data2 != null) {
                                        albumImages2 = data2.getJSONObject("views").getJSONObject("featured-playlists").getJSONArray("data");
                                    }
                                } catch (Exception e5) {
                                    FirebaseCrashlytics.getInstance().recordException(e5);
                                }
                                if (albumImages2 != null) {
                                    for (int i = 0; i < albumImages2.length(); i++) {
                                        // only the first three entries are used
                                        if (i == 3) {
                                            break;
                                        }
                                        JSONObject jsonObject2 = null;
                                        try {
                                            jsonObject2 = albumImages2.getJSONObject(i);
                                        } catch (Exception ignored) {

                                        }

                                        JSONObject jsonObject4 = null, jsonObject5 = null, jsonObject6 = null;
                                        if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                            try {
                                                jsonObject4 = jsonObject2.getJSONObject("attributes");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("description")) {
                                            try {
                                                // Apple's description is an object, and its "short"
                                                // text is used.
                                                jsonObject6 = jsonObject4.getJSONObject("description");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("artwork")) {
                                            try {
                                                jsonObject5 = jsonObject4.getJSONObject("artwork");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("name")) {
                                            name = jsonObject4.getString("name");
                                        } else {
                                            name = "";
                                        }
                                        uri = "";
                                        if (jsonObject2 != null && jsonObject2.has("id")) {
                                            uri = jsonObject2.getString("id");
                                        }
                                        // Playlists without an id or name are skipped.
                                        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(name))
                                            continue;
                                        try {
                                            artworkUrl = "";
                                            if (jsonObject5 != null && jsonObject5.has("url")) {
                                                try {
                                                    artworkUrl = jsonObject5.getString("url");
                                                } catch (Exception ignored) {

                                                }
                                            }
                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        try {
                                            PlaylistModelWeb playlistModel = new PlaylistModelWeb(uri);
                                            playlistModel.setArtworkUrl(artworkUrl);
                                            if (jsonObject4 != null && jsonObject4.has("curatorName")) {
                                                // curatorName is stored through setDate.
                                                playlistModel.setDate(jsonObject4.getString("curatorName"));
                                            }
                                            if (jsonObject6 != null && jsonObject6.has("short")) {
                                                playlistModel.setDescription(jsonObject6.getString("short"));
                                            }
                                            playlistModel.setApple(true);
                                            playlistModel.setTitle(name);
                                            playlistModel.setIs_album(Boolean.FALSE);
                                            playlists.add(playlistModel);
                                        } catch (Exception ignored) {

                                        }

                                    }


                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                } else if (requestType == 3) {
                    // Last.fm lookup order: searchQuery with locale, track title with locale,
                    // track title without locale, searchQuery without locale. The first result
                    // with non-empty wiki text wins. With no track title, only searchQuery is
                    // tried, first with and then without the locale. description stays null if all
                    // attempts fail.
                    MusicEntry info = LastfmApi.getArtisInfo(searchQuery, locale);
                    if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                        if (!TextUtils.isEmpty(track.getTitle())) {
                            info = LastfmApi.getArtisInfo(track.getTitle(), locale);
                            if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                                info = LastfmApi.getArtisInfo(track.getTitle(), null);
                                if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                                    info = LastfmApi.getArtisInfo(searchQuery, null);
                                    if (info != null && !TextUtils.isEmpty(info.getWikiText())) {
                                        description = info.getWikiText();
                                    }
                                } else {
                                    description = info.getWikiText();
                                }
                            } else {
                                description = info.getWikiText();
                            }
                        } else {
                            info = LastfmApi.getArtisInfo(searchQuery, null);
                            if (info != null && !TextUtils.isEmpty(info.getWikiText())) {
                                description = info.getWikiText();
                            }
                        }
                    } else {
                        description = info.getWikiText();
                    }

                }
            } catch (Exception ex) {
                // Any exception not caught closer to its source ends the task here after being
                // recorded. Entries added before it stay in the result fields.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // The return value is always null. Callers read lyricsUrls, tracks, playlists,
            // description and mode instead.
            return null;
        }
    }
}
