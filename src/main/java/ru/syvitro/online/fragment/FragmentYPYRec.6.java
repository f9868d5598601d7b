package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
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
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.PlaylistTrackNew1;
import ru.syvitro.online.utils.spotify.models.SimpleTrack;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.models.TrackNew;
import ru.syvitro.online.utils.spotify.utils.Market;

/**
 * Fragment whose TrackLoadTask loads the songs of one album, artist or playlist, either from Apple
 * Music endpoints or through the Spotify client depending on the list type.
 */
public class FragmentYPYRec extends DBFragment
        implements IXMusicConstants, IYPYCallbackAutorise {

    public AppCompatSpinner spinner;

    public String apiToken;

    public YPYMainActivity activity;

    /**
     * An inner class, so each task holds its fragment, and a task still running keeps the fragment
     * reachable. Lint's static-field-leak warning is suppressed for this.
     */
    @SuppressLint("StaticFieldLeak")
    public class TrackLoadTask extends AsyncTask<String, String, String> {

        public boolean enabled;
        /**
         * This token is sent with every Apple request. The fragment's own apiToken field is never
         * read by the task, so this one has to be set on each new task.
         */
        public String apiToken;
        public final Navigator navigator;
        /**
         * The item whose songs are loaded. Its kind picks the request, and its uri names the
         * album, artist or playlist. For list type 6 the uri is an API path.
         */
        public TrackModel track;

        public Locale locale;

        /**
         * The only output of the task. It is filled on the worker thread without locking, so other
         * threads should read it only after the task has finished. Entries are appended in
         * response order, and nothing removes duplicates.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();

        public TrackLoadTask() {
            // The navigator is looked up once, when the task is constructed, from the fragment's
            // main activity. It is reused for every request in doInBackground.
            this.navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
        }

        /**
         * Runs on the worker thread and always returns null, so the tracks list is the only
         * output. Set track and apiToken before execute(). Set locale too: the Spotify branch is
         * skipped when it is null, but the Apple paths call locale.getCountry() without a check,
         * and that exception is recorded by the outer catch.
         */
        @Override
        public String doInBackground(String... args) {
            // Only list types 6 and 100 read Apple Music endpoints, and only 1 and 98 use the
            // Spotify client. Any other list type adds nothing, and the task ends with an empty
            // list.
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) != 1 &&
                    FragmentYPYRec.getListType(FragmentYPYRec.this) != 98) {
                if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 6 ||
                        FragmentYPYRec.getListType(FragmentYPYRec.this) == 100) {
                    try {
                        if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 100) {
                            // catalog items: an artist loads its top songs, anything else its track list
                            boolean artis = false;
                            // Only the kinds "albumlocal", "artistlocal" and "playlist" set a URL.
                            // The kind also decides whether the response is read as top songs or
                            // as a track list.
                            String url = "";
                            switch (track.getKind()) {
                                case "albumlocal":
                                    url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() +
                                            "/albums/" + track.getUri();
                                    break;
                                case "artistlocal":
                                    url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() +
                                            "/artists/" + track.getUri() + "?views=top-songs";
                                    artis = true;
                                    break;
                                case "playlist":
                                    url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() +
                                            "/playlists/" + track.getUri();
                                    break;
                            }
                            if (artis) {
                                // failures while loading top songs end the task without being reported
                                try {
                                    // Catalog requests send only apiToken, with no per-track
                                    // token.
                                    String response = navigator.getApple(url, apiToken);
                                    if (!TextUtils.isEmpty(response)) {
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(response);
                                        } catch (JSONException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            json = null;
                                        }
                                        JSONObject js = null;
                                        if (json != null) {
                                            try {
                                                JSONArray jsonArray = json.getJSONArray("data");
                                                // Only the first element of data is used. A missing
                                                // or empty array throws a JSONException, which is
                                                // recorded, and the task ends with no tracks.
                                                js = jsonArray.getJSONObject(0);
                                            } catch (JSONException e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                js = null;
                                            }
                                        }
                                        if (js == null) {
                                            return null;
                                        } else {
                                            JSONArray jsonArray = null;
                                            try {
                                                jsonArray = js.getJSONObject("views")
                                                        .getJSONObject("top-songs")
                                                        .getJSONArray("data");
                                            } catch (Exception ex) {
                                                FirebaseCrashlytics.getInstance().recordException(ex);
                                                jsonArray = null;
                                            }
                                            if (jsonArray == null) {
                                                return null;
                                            }
                                            // An element that is not an object leaves json_ null,
                                            // so it ends up without attributes or name and the
                                            // name check below skips it.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject json_ = null;
                                                try {
                                                    json_ = jsonArray.getJSONObject(i);
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject attributes = null;
                                                if (json_ != null) {
                                                    if (json_.has("attributes")) {
                                                        try {
                                                            attributes = json_.getJSONObject("attributes");
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                                JSONObject artworkJSON = null;
                                                if (attributes != null) {
                                                    if (attributes.has("artwork")) {
                                                        try {
                                                            artworkJSON = attributes.getJSONObject("artwork");
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                                String name = "";
                                                if (attributes != null) {
                                                    if (attributes.has("name")) {
                                                        name = attributes.getString("name");
                                                    }
                                                }
                                                // A model is built only for entries with a non-empty
                                                // name. Skipping happens before the per-entry try,
                                                // so nothing is recorded for these.
                                                if (TextUtils.isEmpty(name)) {
                                                    continue;
                                                }
                                                // a malformed entry is skipped
                                                try {
                                                    String artUrl = "";
                                                    if (artworkJSON != null) {
                                                        if (artworkJSON.has("url")) {
                                                            try {
                                                                artUrl = artworkJSON.getString("url");
                                                            } catch (Exception ignored) {

                                                            }
                                                        }
                                                        if (!TextUtils.isEmpty(artUrl)) {
                                                            try {
                                                                // The artwork URL is a template with a "{w}x{h}"
                                                                // size placeholder, which gets a fixed 160x160. For
                                                                // example ".../{w}x{h}.jpg" becomes
                                                                // ".../160x160.jpg". A URL without the placeholder
                                                                // is kept unchanged.
                                                                artUrl = artUrl.replace("{w}x{h}", "160x160");
                                                            } catch (Exception ignored) {

                                                            }
                                                        }
                                                    }
                                                    TrackModel model = new TrackModel();

                                                    model.setTitle(name);
                                                    model.setArtworkUrl(artUrl);
                                                    if (attributes != null) {
                                                        if (attributes.has("artistName")) {
                                                            model.setAuthor(attributes.getString("artistName"));
                                                        }
                                                    }
                                                    if (attributes != null) {
                                                        if (attributes.has("albumName")) {
                                                            model.setAlbum(attributes.getString("albumName"));
                                                        }
                                                    }
                                                    if (attributes != null && attributes.has("durationInMillis")) {
                                                        // getLong throws for a non-numeric durationInMillis.
                                                        // That drops the whole entry through the catch
                                                        // below, while a bad preview only loses the preview
                                                        // because it has its own catch.
                                                        model.setDuration(attributes.getLong("durationInMillis"));
                                                    }
                                                    if (attributes != null) {
                                                        if (attributes.has("url")) {
                                                            model.setPermalinkUrl(attributes.getString("url"));
                                                        }
                                                    }
                                                    try {
                                                        if (attributes != null) {
                                                            if (attributes.has("previews")) {
                                                                // Only the first preview is used. An empty previews
                                                                // array throws inside this inner try, so the track
                                                                // is still added, just without a preview.
                                                                JSONArray previewUrl = attributes.getJSONArray("previews");
                                                                if (previewUrl != null) {
                                                                    JSONObject previws = previewUrl.getJSONObject(0);
                                                                    if (previws != null) {
                                                                        if (previws.has("url")) {
                                                                            model.setPreview(previws.getString("url"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    if (attributes != null) {
                                                        if (attributes.has("releaseDate")) {
                                                            model.setRelease_date(attributes.getString("releaseDate"));
                                                        }
                                                    }
                                                    try {
                                                        // Every item is stored with kind "track", whatever
                                                        // the kind of the album, artist or playlist it came
                                                        // from.
                                                        model.setKind("track");
                                                    } catch (Exception ignored) {

                                                    }
                                                    // Ids are fresh random longs on every load, so the
                                                    // same song gets a different id each time. They
                                                    // can't match a track across loads or reveal
                                                    // duplicates.
                                                    model.setId(new Random().nextLong());
                                                    model.setDeez(true);
                                                    tracks.add(model);
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                                // The artist path always ends here, even when nothing was added. A
                                // top-songs response keeps its songs under views, not
                                // relationships, so it must never reach the album/playlist parsing
                                // below.
                                return null;
                            }
                            // The same request is used for a catalog album or playlist. Both
                            // return their songs as a relationship of the first data element.
                            String response = navigator.getApple(url, apiToken);
                            if (TextUtils.isEmpty(response)) {
                                return null;
                            }
                            JSONObject json = null;
                            // A parse failure is recorded and json stays null. js is then null too
                            // and the task ends with an empty list.
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            JSONObject js = null;
                            if (json != null) {
                                try {
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    js = jsonArray.getJSONObject(0);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                            if (js == null) {
                                return null;
                            }
                            JSONArray dj = null;
                            try {
                                // Album and playlist responses keep their songs under
                                // relationships.tracks.data. If that path is missing, the failure
                                // is recorded and no tracks are loaded.
                                dj = js.getJSONObject("relationships").getJSONObject("tracks").getJSONArray("data");
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                dj = null;
                            }
                            if (dj == null) {
                                return null;
                            }
                            // Same per-entry rules as the top-songs loop: a name is required,
                            // artwork is resized and a bad value drops only this entry.
                            for (int i = 0; i < dj.length(); i++) {
                                JSONObject json_ = null;
                                try {
                                    json_ = dj.getJSONObject(i);
                                } catch (Exception ignored) {

                                }
                                JSONObject attributes = null;
                                if (json_ != null) {
                                    if (json_.has("attributes")) {
                                        try {
                                            attributes = json_.getJSONObject("attributes");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                JSONObject artworkJSON = null;
                                if (attributes != null) {
                                    if (attributes.has("artwork")) {
                                        try {
                                            artworkJSON = attributes.getJSONObject("artwork");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                String name = "";
                                if (attributes != null) {
                                    if (attributes.has("name")) {
                                        name = attributes.getString("name");
                                    }
                                }
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                // a malformed entry is skipped
                                try {
                                    String artUrl = "";
                                    if (artworkJSON != null && artworkJSON.has("url")) {
                                        try {
                                            artUrl = artworkJSON.getString("url");
                                        } catch (Exception ignored) {

                                        }
                                        if (!TextUtils.isEmpty(artUrl)) {
                                            try {
                                                artUrl = artUrl.replace("{w}x{h}", "160x160");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                    TrackModel model = new TrackModel();
                                    model.setTitle(name);
                                    model.setArtworkUrl(artUrl);
                                    if (attributes != null) {
                                        if (attributes.has("artistName")) {
                                            model.setAuthor(attributes.getString("artistName"));
                                        }
                                    }
                                    if (attributes != null && attributes.has("durationInMillis")) {
                                        model.setDuration(attributes.getLong("durationInMillis"));
                                    }
                                    if (attributes != null) {
                                        if (attributes.has("url")) {
                                            model.setPermalinkUrl(attributes.getString("url"));
                                        }
                                    }
                                    try {
                                        if (attributes != null) {
                                            if (attributes.has("previews")) {
                                                JSONArray previewUrl = attributes.getJSONArray("previews");
                                                if (previewUrl != null) {
                                                    JSONObject previws = previewUrl.getJSONObject(0);
                                                    if (previws != null) {
                                                        if (previws.has("url")) {
                                                            model.setPreview(previws.getString("url"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    if (attributes != null) {
                                        if (attributes.has("releaseDate")) {
                                            model.setRelease_date(attributes.getString("releaseDate"));
                                        }
                                    }
                                    try {
                                        model.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    model.setId(new Random().nextLong());
                                    model.setDeez(true);
                                    tracks.add(model);
                                } catch (Exception ignored) {

                                }
                            }
                            return null;
                        }
                        // library item of the user: an artist is resolved to its catalog entry first
                        String url = "";
                        if (!track.getUri().contains("api.music.apple.com")) {
                            url = "https://api.music.apple.com" + track.getUri();
                        }
                        boolean artis = false;
                        // "/library/artis" matches artist paths by prefix. An artist gets
                        // "/catalog" appended so the response names the matching catalog artist,
                        // whose id is used below. A library album is requested as it is. Anything
                        // else gets "?include=tracks" so that relationships.tracks, which is read
                        // below, is part of the response.
                        if (url.contains("/library/artis")) {
                            url += "/catalog";
                            artis = true;
                        } else if (!url.contains("/library/album")) {
                            url += "?include=tracks";
                        }
                        // Library requests go through getApplUser, which also receives the track's
                        // secret token. The catalog follow-up for an artist uses getApple with
                        // apiToken alone.
                        String response = navigator.getApplUser(url, apiToken, track.getSecret_token());
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            JSONObject js = null;
                            if (json != null) {
                                try {
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    js = jsonArray.getJSONObject(0);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                            if (artis) {
                                // The catalog artist id is required, because top songs are
                                // requested by that id. Without it the task ends with an empty
                                // list.
                                if (js == null || !js.has("id")) {
                                    return null;
                                }
                                String id = js.getString("id");
                                if (TextUtils.isEmpty(id)) {
                                    return null;
                                }
                                // Top songs come from the catalog storefront named by the locale's
                                // country. For example, country "DE" queries
                                // /v1/catalog/DE/artists/<id>?views=top-songs.
                                url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + id + "?views=top-songs";
                                // This response replaces the library response. json and js are
                                // reset and parsed again from it.
                                response = navigator.getApple(url, apiToken);
                                if (!TextUtils.isEmpty(response)) {
                                    json = null;
                                    try {
                                        json = new JSONObject(response);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        json = null;
                                    }
                                    js = null;
                                    if (json != null) {
                                        try {
                                            JSONArray jsonArray = json.getJSONArray("data");
                                            js = jsonArray.getJSONObject(0);
                                        } catch (JSONException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            js = null;
                                        }
                                    }
                                    if (js == null) {
                                        return null;
                                    } else {
                                        JSONArray jsonArray = null;
                                        try {
                                            jsonArray = js.getJSONObject("views")
                                                    .getJSONObject("top-songs")
                                                    .getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                            jsonArray = null;
                                        }
                                        if (jsonArray == null) {
                                            return null;
                                        }
                                        // Same per-entry rules as the catalog top-songs loop
                                        // above.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json_ = null;
                                            try {
                                                json_ = jsonArray.getJSONObject(i);
                                            } catch (Exception ignored) {

                                            }
                                            JSONObject attributes = null;
                                            if (json_ != null) {
                                                if (json_.has("attributes")) {
                                                    try {
                                                        attributes = json_.getJSONObject("attributes");
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                            JSONObject artworkJSON = null;
                                            if (attributes != null) {
                                                if (attributes.has("artwork")) {
                                                    try {
                                                        artworkJSON = attributes.getJSONObject("artwork");
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                            String name = "";
                                            if (attributes != null) {
                                                if (attributes.has("name")) {
                                                    name = attributes.getString("name");
                                                }
                                            }
                                            if (TextUtils.isEmpty(name)) {
                                                continue;
                                            }
                                            // a malformed entry is skipped
                                            try {
                                                String artUrl = "";
                                                if (artworkJSON != null && artworkJSON.has("url")) {
                                                    try {
                                                        artUrl = artworkJSON.getString("url");
                                                    } catch (Exception ignored) {

                                                    }
                                                    if (!TextUtils.isEmpty(artUrl)) {
                                                        try {
                                                            artUrl = artUrl.replace("{w}x{h}", "160x160");
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                                TrackModel model = new TrackModel();
                                                model.setTitle(name);
                                                model.setArtworkUrl(artUrl);
                                                if (attributes != null) {
                                                    if (attributes.has("artistName")) {
                                                        model.setAuthor(attributes.getString("artistName"));
                                                    }
                                                }
                                                if (attributes != null) {
                                                    if (attributes.has("albumName")) {
                                                        model.setAlbum(attributes.getString("albumName"));
                                                    }
                                                }
                                                if (attributes != null && attributes.has("durationInMillis")) {
                                                    model.setDuration(attributes.getLong("durationInMillis"));
                                                }
                                                if (attributes != null) {
                                                    if (attributes.has("url")) {
                                                        model.setPermalinkUrl(attributes.getString("url"));
                                                    }
                                                }
                                                try {
                                                    if (attributes != null) {
                                                        if (attributes.has("previews")) {
                                                            JSONArray previewUrl = attributes.getJSONArray("previews");
                                                            if (previewUrl != null) {
                                                                JSONObject previws = previewUrl.getJSONObject(0);
                                                                if (previws != null) {
                                                                    if (previws.has("url")) {
                                                                        model.setPreview(previws.getString("url"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                if (attributes != null) {
                                                    if (attributes.has("releaseDate")) {
                                                        model.setRelease_date(attributes.getString("releaseDate"));
                                                    }
                                                }
                                                model.setId(new Random().nextLong());
                                                model.setDeez(true);
                                                try {
                                                    model.setKind("track");
                                                } catch (Exception ignored) {

                                                }
                                                tracks.add(model);
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                }
                                return null;
                            }
                            // A library album or playlist with no first data element ends the task
                            // with an empty list.
                            if (js == null) {
                                return null;
                            }
                            JSONArray dj = null;
                            try {
                                dj = js.getJSONObject("relationships").getJSONObject("tracks").getJSONArray("data");
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                dj = null;
                            }
                            if (dj == null) {
                                return null;
                            }
                            // Same per-entry rules as the catalog track-list loop above.
                            for (int i = 0; i < dj.length(); i++) {
                                JSONObject json_ = null;
                                try {
                                    json_ = dj.getJSONObject(i);
                                } catch (Exception ignored) {

                                }
                                JSONObject attributes = null;
                                if (json_ != null) {
                                    if (json_.has("attributes")) {
                                        try {
                                            attributes = json_.getJSONObject("attributes");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                JSONObject artworkJSON = null;
                                if (attributes != null) {
                                    if (attributes.has("artwork")) {
                                        try {
                                            artworkJSON = attributes.getJSONObject("artwork");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                String name = "";
                                if (attributes != null) {
                                    if (attributes.has("name")) {
                                        name = attributes.getString("name");
                                    }
                                }
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                // a malformed entry is skipped
                                try {
                                    String artUrl = "";
                                    if (artworkJSON != null && artworkJSON.has("url")) {
                                        try {
                                            artUrl = artworkJSON.getString("url");
                                        } catch (Exception ignored) {

                                        }
                                        if (!TextUtils.isEmpty(artUrl)) {
                                            try {
                                                artUrl = artUrl.replace("{w}x{h}", "160x160");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                    TrackModel model = new TrackModel();
                                    model.setTitle(name);
                                    model.setArtworkUrl(artUrl);
                                    if (attributes != null) {
                                        if (attributes.has("artistName")) {
                                            model.setAuthor(attributes.getString("artistName"));
                                        }
                                    }
                                    if (attributes != null) {
                                        if (attributes.has("albumName")) {
                                            model.setAlbum(attributes.getString("albumName"));
                                        }
                                    }
                                    if (attributes != null && attributes.has("durationInMillis")) {
                                        model.setDuration(attributes.getLong("durationInMillis"));
                                    }
                                    if (attributes != null) {
                                        if (attributes.has("url")) {
                                            model.setPermalinkUrl(attributes.getString("url"));
                                        }
                                    }
                                    try {
                                        if (attributes != null) {
                                            if (attributes.has("previews")) {
                                                JSONArray previewUrl = attributes.getJSONArray("previews");
                                                if (previewUrl != null) {
                                                    JSONObject previws = previewUrl.getJSONObject(0);
                                                    if (previws != null) {
                                                        if (previws.has("url")) {
                                                            model.setPreview(previws.getString("url"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    if (attributes != null) {
                                        if (attributes.has("releaseDate")) {
                                            model.setRelease_date(attributes.getString("releaseDate"));
                                        }
                                    }
                                    try {
                                        model.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    model.setId(new Random().nextLong());
                                    model.setDeez(true);
                                    tracks.add(model);
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception not caught nearer is recorded here. It ends the load and
                        // keeps whatever tracks were already added.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            } else if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && locale != null) {
                switch (track.getKind()) {
                    case "albumlocal":
                        try {
                            ArrayList<String> ids = new ArrayList<>();
                            String language = locale.getLanguage();
                            Locale locale_ = locale;
                            // Russian and Belarusian locales are queried with the Canadian market
                            if (!TextUtils.isEmpty(language)) {
                                if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be")) {
                                    locale_ = Locale.CANADA;
                                }
                            }
                            // One request with page arguments 50 and 0. No later pages are
                            // requested, so at most that first page of the album's tracks is
                            // loaded.
                            PagingObject<SimpleTrack> list = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getAlbums()
                                    .getAlbumTracks(track.getUri(), 50, 0, Market.valueOf(locale_.getCountry())).complete();
                            if (list != null && !list.isEmpty()) {
                                for (SimpleTrack strack : list) {
                                    if (strack != null) {
                                        ids.add(strack.getId());
                                    }
                                }
                            }
                            // The album listing returns simple tracks, so their ids are sent to
                            // getTracks for full tracks. The album name and images are read from
                            // those full tracks. Ids come only from non-null entries.
                            if (!ids.isEmpty()) {
                                // Uses the same market as the listing, plus the language of the
                                // chosen locale, for example "en" when Locale.CANADA was
                                // substituted.
                                List<Track> tracks_ = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getTracks().getTracks(ids, Market.valueOf(locale_.getCountry()), locale_.getLanguage()).complete();
                                if (tracks_ != null && !tracks_.isEmpty()) {
                                    // Each full track becomes one model. Author, album, artwork
                                    // and explicit each fail on their own, while an exception in
                                    // the remaining lines ends the whole album through the catch
                                    // below.
                                    for (Track itrack : tracks_) {
                                        TrackModel model = new TrackModel();
                                        try {
                                            if (itrack.getArtists() != null && !itrack.getArtists().isEmpty()) {
                                                model.setAuthor(itrack.getArtists().get(0).getName());
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            if (itrack.getAlbum() != null) {
                                                model.setAlbum(itrack.getAlbum().getName());
                                                if (itrack.getAlbum().getImages() != null && !itrack.getAlbum().getImages().isEmpty()) {
                                                    model.setArtworkUrl(itrack.getAlbum().getImages().get(0).getUrl());
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            model.setExplit(itrack.getExplicit());
                                        } catch (Exception ignored) {

                                        }
                                        model.setDuration(itrack.getDurationMs());
                                        model.setTitle(itrack.getName());
                                        model.setId(new Random().nextLong());
                                        model.setPreview(itrack.getPreviewUrl());
                                        model.setDeez(true);
                                        try {
                                            model.setKind("track");
                                        } catch (Exception ignored) {

                                        }
                                        tracks.add(model);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                    case "playlist":
                        try {
                            String language = locale.getLanguage();
                            Locale locale_ = locale;
                            // Same ru/be market substitution as in the album case.
                            if (!TextUtils.isEmpty(language)) {
                                if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be")) {
                                    locale_ = Locale.CANADA;
                                }
                            }
                            String language_ = "";
                            try {
                                // For a "ru" or "be" locale the substituted Locale.CANADA gives
                                // the tag "en-CA" and the country "CA". The bare language is used
                                // only when the tag comes back empty.
                                language_ = locale_.toLanguageTag();
                            } catch (Exception ignored) {

                            }
                            if (TextUtils.isEmpty(language_)) {
                                try {
                                    language_ = locale_.getLanguage();
                                } catch (Exception ignored) {

                                }
                            }
                            // One page of 100 entries at offset 0. Later entries of a longer
                            // playlist are not loaded.
                            PagingObject<PlaylistTrackNew1> list = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getPlaylists().getPlaylistTracksNew1(track.getUri(), 100,
                                    0, Market.valueOf(locale_.getCountry()), language_).complete();
                            if (list != null && !list.isEmpty()) {
                                // Null entries are skipped. Each remaining entry is read through
                                // getTrackNew.
                                for (PlaylistTrackNew1 itrack : list) {
                                    if (itrack != null) {
                                        TrackNew track_ = itrack.getTrackNew();
                                        String urlArt = "";
                                        // The track's own first image is preferred. The album's
                                        // first image is used only when the track has none.
                                        if (track_.getImages() != null && !track_.getImages().isEmpty()) {
                                            urlArt = track_.getImages().get(0).getUrl();
                                        }
                                        TrackModel model = new TrackModel();
                                        try {
                                            if (track_.getArtists() != null && !track_.getArtists().isEmpty()) {
                                                model.setAuthor(track_.getArtists().get(0).getName());
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            if (track_.getAlbum() != null) {
                                                model.setAlbum(track_.getAlbum().getName());
                                                if (TextUtils.isEmpty(urlArt) && track_.getAlbum().getImages() != null && !track_.getAlbum().getImages().isEmpty()) {
                                                    urlArt = track_.getAlbum().getImages().get(0).getUrl();
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            model.setExplit(track_.getExplicit());
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            model.setExplit(track_.getExplicit());
                                        } catch (Exception ignored) {

                                        }
                                        model.setArtworkUrl(urlArt);
                                        // The boxed duration is narrowed to int. Millisecond
                                        // durations fit until 2^31 ms, about 24.8 days.
                                        model.setDuration(track_.getDurationMs().intValue());
                                        model.setTitle(track_.getName());
                                        model.setId(new Random().nextLong());
                                        model.setPreview(track_.getPreviewUrl());
                                        model.setDeez(true);
                                        try {
                                            model.setKind("track");
                                        } catch (Exception ignored) {

                                        }
                                        tracks.add(model);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                    case "artistlocal":
                        try {
                            String language = locale.getLanguage();
                            Locale locale_ = locale;
                            if (!TextUtils.isEmpty(language)) {
                                // Same ru/be market substitution as in the album case.
                                if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be")) {
                                    locale_ = Locale.CANADA;
                                }
                            }
                            // Top tracks for the artist in the market and language of the chosen
                            // locale. The call returns a plain list, not a page.
                            List<Track> list = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getArtists().getArtistTopTracks(track.getUri(),
                                    Market.valueOf(locale_.getCountry()), locale_.getLanguage()).complete();
                            if (list != null && !list.isEmpty()) {
                                for (Track strack : list) {
                                    TrackModel model = new TrackModel();
                                    try {
                                        if (strack.getArtists() != null && !strack.getArtists().isEmpty()) {
                                            model.setAuthor(strack.getArtists().get(0).getName());
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        if (strack.getAlbum() != null) {
                                            model.setAlbum(strack.getAlbum().getName());
                                            if (strack.getAlbum().getImages() != null && !strack.getAlbum().getImages().isEmpty()) {
                                                model.setArtworkUrl(strack.getAlbum().getImages().get(0).getUrl());
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        model.setExplit(strack.getExplicit());
                                    } catch (Exception ignored) {

                                    }
                                    // Fields are copied straight from the track. Author, album and
                                    // explicit each have their own catch, so a failure there only
                                    // leaves that field unset.
                                    model.setDuration(strack.getDurationMs());
                                    model.setTitle(strack.getName());
                                    model.setId(new Random().nextLong());
                                    model.setPreview(strack.getPreviewUrl());
                                    model.setDeez(true);
                                    try {
                                        model.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    tracks.add(model);
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                }
            }
            return null;
        }
    }
}
