package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;

/**
 * Fragment that fills the shared track list from Deezer user lists (charts, recommendations,
 * personal songs) and from SoundCloud favourites. Each task does its network work off the main
 * thread and touches the views only in onPreExecute and onPostExecute.
 */
public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {

    public RecyclerView recyclerView;
    public AppCompatSpinner spinner;
    public YPYMainActivity mainActivity;

    @SuppressLint("StaticFieldLeak")
    public class DeezerLoadTask extends AsyncTask<String, String, String> {
        public final Navigator navigator;
        public ArrayList<TrackModel> tracks;
        public int type;
        public final String code;
        public String errorMessage = "";

        /**
         * Leaves type at 0. With list type 3 that loads chart tracks, and with list type 4 it
         * loads recommended albums.
         */
        public DeezerLoadTask(String code) {
            // The navigator is fetched when the task is built, on the caller's thread, not inside
            // doInBackground.
            navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
            tracks = new ArrayList<>();
            this.code = code;
        }

        public DeezerLoadTask(String code, int type) {
            navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
            tracks = new ArrayList<>();
            this.code = code;
            this.type = type;
        }

        @Override
        public void onPreExecute() {
            // The progress bar may be null, so it is checked before every use, here and in
            // onPostExecute.
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            // The token stays empty if the exchange response is empty, is not valid JSON, or has
            // no access_token field. The early return below then leaves tracks as the empty list
            // from the constructor.
            String token = "";
            ArrayList<GenreModel> item = null;
            try {
                // Exchange the authorisation code for an access token
                String _JSONResponse = navigator.get("https://connect.deezer.com/oauth/access_token.php?app_id=YOUR_APP_ID&output=json&secret=YOUR_APP_SECRET&code=" + code);
                if (!TextUtils.isEmpty(_JSONResponse)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(_JSONResponse);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // json is still null here when parsing failed above. That failure is recorded
                    // but not shown to the user.
                    if (json != null && json.has("access_token"))
                        try {
                            token = json.getString("access_token");
                        } catch (Exception e) {
                        }
                }
                // With no token, no list request is made. errorMessage stays empty, so
                // onPostExecute shows the not-found toast.
                if (TextUtils.isEmpty(token))
                    return null;
                // List type 3: the user's charts
                if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 3) {
                    // In list type 3, 0 is tracks, 1 is albums, 2 is artists and 3 is playlists.
                    // Any other value leaves the list empty.
                    switch (type) {
                        case 1:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/charts/albums?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    // The list is reset before parsing, so a body that parses to
                                    // nothing still ends with an empty list.
                                    tracks = new ArrayList<>();
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects8(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        for (GenreModel genre : item) {
                                            try {
                                                // Each album becomes a TrackModel of kind
                                                // "albumlocal". Its uri points at that album's track
                                                // listing with up to 100 entries. The per-entry try
                                                // skips only the entry that fails, not the whole
                                                // list.
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                trackModel.setId(genre.getId());
                                                trackModel.setArtworkUrl(genre.getImg());
                                                trackModel.setKind("albumlocal");
                                                trackModel.setUri("https://api.deezer.com/album/" + genre.getId() + "/tracks?limit=100");
                                                // The track count comes from the parsed model's
                                                // getRes value.
                                                trackModel.setTrack_count(genre.getRes());
                                                trackModel.setDeez(true);
                                                tracks.add(trackModel);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 0:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/charts/tracks?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse) && !TextUtils.isEmpty(_JSONResponse)) {
                                    // The list is replaced only when the parse gives at least one
                                    // track. Otherwise it keeps the empty list from the
                                    // constructor.
                                    ArrayList<TrackModel> toptrack = JsonParsingUtils.parsingListTrackDeezerObjects(_JSONResponse);
                                    if (toptrack != null && !toptrack.isEmpty())
                                        tracks = new ArrayList<>(toptrack);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 2:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/charts/artists?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects3(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        tracks = new ArrayList<>();
                                        for (GenreModel genre : item) {
                                            try {
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                // Missing or empty artwork is stored as "" rather
                                                // than null.
                                                trackModel.setArtworkUrl(genre.getImg() != null && !genre.getImg().isEmpty() ? genre.getImg() : "");
                                                trackModel.setId(genre.getId());
                                                trackModel.setDeez(true);
                                                // An artist entry opens that artist's top tracks, up
                                                // to 100.
                                                trackModel.setUri("https://api.deezer.com/artist/" + genre.getId() + "/top?limit=100");
                                                trackModel.setKind("artistlocal");
                                                tracks.add(trackModel);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 3:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/charts/playlists?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects1(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        // This case appends to the existing list without resetting
                                        // it. The list holds nothing yet because each task starts
                                        // with an empty one.
                                        for (GenreModel genre : item)
                                            try {
                                                TrackModel track = new TrackModel(genre.getName());
                                                track.setArtworkUrl(genre.getImg());
                                                track.setId(genre.getId());
                                                track.setTrack_count(genre.getRes());
                                                // Playlist uris ask for up to 200 tracks, while
                                                // album, artist and radio uris ask for 100.
                                                track.setUri("https://api.deezer.com/playlist/" + genre.getId() + "/tracks?limit=200");
                                                track.setDeez(true);
                                                track.setKind("playlist");
                                                tracks.add(track);
                                            } catch (Exception ignored) {
                                            }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                // List type 4: the user's recommendations
                } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 4) {
                    // In list type 4 the numbering differs from list type 3: 0 is albums, 1 is
                    // releases, 2 is artists, 3 is playlists, 4 is tracks and 5 is radios. So type
                    // 0 gives albums here but chart tracks above.
                    switch (type) {
                        case 0:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/recommendations/albums?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    tracks = new ArrayList<>();
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects8(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        for (GenreModel genre : item) {
                                            try {
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                trackModel.setId(genre.getId());
                                                trackModel.setArtworkUrl(genre.getImg());
                                                trackModel.setKind("albumlocal");
                                                trackModel.setUri("https://api.deezer.com/album/" + genre.getId() + "/tracks?limit=100");
                                                trackModel.setTrack_count(genre.getRes());
                                                trackModel.setDeez(true);
                                                tracks.add(trackModel);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 1:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/recommendations/releases?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse) && !TextUtils.isEmpty(_JSONResponse)) {
                                    // Releases are parsed with the track parser, not the album
                                    // parser, so they appear as plain tracks.
                                    ArrayList<TrackModel> toptrack = JsonParsingUtils.parsingListTrackDeezerObjects(_JSONResponse);
                                    if (toptrack != null && !toptrack.isEmpty())
                                        tracks = new ArrayList<>(toptrack);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 2:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/recommendations/artists?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects3(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        tracks = new ArrayList<>();
                                        for (GenreModel genre : item) {
                                            try {
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                trackModel.setArtworkUrl(genre.getImg() != null && !genre.getImg().isEmpty() ? genre.getImg() : "");
                                                trackModel.setId(genre.getId());
                                                trackModel.setDeez(true);
                                                trackModel.setUri("https://api.deezer.com/artist/" + genre.getId() + "/top?limit=100");
                                                trackModel.setKind("artistlocal");
                                                tracks.add(trackModel);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 3:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/recommendations/playlists?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects1(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        for (GenreModel genre : item)
                                            try {
                                                TrackModel track = new TrackModel(genre.getName());
                                                track.setArtworkUrl(genre.getImg());
                                                track.setId(genre.getId());
                                                track.setTrack_count(genre.getRes());
                                                track.setUri("https://api.deezer.com/playlist/" + genre.getId() + "/tracks?limit=200");
                                                track.setDeez(true);
                                                track.setKind("playlist");
                                                tracks.add(track);
                                            } catch (Exception ignored) {
                                            }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 4:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/recommendations/tracks?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse) && !TextUtils.isEmpty(_JSONResponse)) {
                                    ArrayList<TrackModel> toptrack = JsonParsingUtils.parsingListTrackDeezerObjects(_JSONResponse);
                                    if (toptrack != null && !toptrack.isEmpty())
                                        tracks = new ArrayList<>(toptrack);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 5:
                            try {
                                _JSONResponse = navigator.get("https://api.deezer.com/user/me/recommendations/radios?access_token=" + token);
                                if (!TextUtils.isEmpty(_JSONResponse)) {
                                    item = JsonParsingUtils.parsingListGenreDeezerObjects1(_JSONResponse);
                                    if (item != null && !item.isEmpty()) {
                                        for (GenreModel genre : item)
                                            try {
                                                TrackModel track = new TrackModel(genre.getName());
                                                track.setArtworkUrl(genre.getImg());
                                                track.setId(genre.getId());
                                                track.setTrack_count(genre.getRes());
                                                // Radios reuse kind "playlist" but point at the
                                                // radio's own track endpoint, so they open like
                                                // playlists.
                                                track.setUri("https://api.deezer.com/radio/" + genre.getId() + "/tracks?limit=100");
                                                track.setDeez(true);
                                                track.setKind("playlist");
                                                tracks.add(track);
                                            } catch (Exception ignored) {
                                            }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                // List type 5: the user's personal songs
                } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 5) {
                    try {
                        _JSONResponse = navigator.get("https://api.deezer.com/user/me/personal_songs?access_token=" + token);
                        if (!TextUtils.isEmpty(_JSONResponse) && !TextUtils.isEmpty(_JSONResponse)) {
                            ArrayList<TrackModel> toptrack = JsonParsingUtils.parsingListTrackDeezerObjects(_JSONResponse);
                            if (toptrack != null && !toptrack.isEmpty())
                                tracks = new ArrayList<>(toptrack);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // Only failures outside the per-case try blocks reach this catch, such as the
                // token exchange request throwing. Failures inside a case are swallowed or only
                // recorded, so the user then sees the not-found toast rather than this message.
                if (!TextUtils.isEmpty(e.getLocalizedMessage()))
                    errorMessage = e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The result is always null. onPostExecute reads tracks and errorMessage instead.
            return null;
        }

        @Override
        public void onPostExecute(String options) {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            // The header label and menu button depend on the list type alone and are set even when
            // no tracks came back. List type 3 hides the menu and leaves the playlist uri
            // unchanged.
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 4) {
                FragmentYPYRec.setPlaylistUri(FragmentYPYRec.this, "History for Deezer");
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.VISIBLE);
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 5) {
                FragmentYPYRec.setPlaylistUri(FragmentYPYRec.this, "Personal Songs for Deezer");
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.VISIBLE);
            } else {
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.GONE);
            }
            if (tracks != null && !tracks.isEmpty()){
                // The search source gets its own copy, separate from the list handed to
                // applyTrackList.
                FragmentYPYRec.setSearchSourceTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
                // An error message is shown only when nothing loaded. A partial failure that still
                // produced tracks stays silent.
                FragmentYPYRec.applyTrackList(FragmentYPYRec.this, tracks);
            } else if (!TextUtils.isEmpty(errorMessage))
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).showToast(errorMessage);
            else
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SoundCloudFavoritesTask extends AsyncTask<String, String, String> {
        public final String token;
        public ArrayList<TrackModel> tracks;
        public final Navigator navigator;
        public String errorMessage = "";

        public SoundCloudFavoritesTask(String token) {
            navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
            tracks = new ArrayList<>();
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            String _JSONResponse;
            try {
                _JSONResponse = navigator.get("https://api.soundcloud.com/me/favorites?oauth_token=" + token);
                if (!TextUtils.isEmpty(_JSONResponse)) {
                    // A response that starts with "Erorro:" is treated as an error text, and
                    // everything after the prefix is kept as the message. Parsing is still
                    // attempted on the same body, so both tracks and the message can be set.
                    if (_JSONResponse.startsWith("Erorro:"))
                        errorMessage = _JSONResponse.replace("Erorro: ", "");
                    ArrayList<TrackModel> toptrack = JsonParsingUtils.parsingListTrackObjects(_JSONResponse);
                    if (toptrack != null && !toptrack.isEmpty())
                        tracks = new ArrayList<>(toptrack);
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getLocalizedMessage()))
                    errorMessage = e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String options) {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            // Unlike the Deezer task, the label and menu are set only when tracks were found.
            if (tracks != null && !tracks.isEmpty()) {
                FragmentYPYRec.setPlaylistUri(FragmentYPYRec.this, "Loved Tracks for Soundcloud");
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.VISIBLE);
                if (tracks != null && !tracks.isEmpty()){
                    FragmentYPYRec.setSearchSourceTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
                }

                FragmentYPYRec.applyTrackList(FragmentYPYRec.this, tracks);
            } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Unauthorized")) {
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).Error();
            } else
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
        }
    }
}
