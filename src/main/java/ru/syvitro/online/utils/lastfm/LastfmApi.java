/*
 * Static helpers that call the Last.fm web service, mostly through lastfm-java with the key from
 * Lfm.getApiKey(). Login and scrobbling go through Lfm.login and its callback: sendLogin stores or
 * clears the saved credentials in YPYSettingManager depending on the outcome. sendScroble logs in
 * again on a background AsyncTask and, once a Session arrives, sends one scrobble through
 * ScrobbleApiHolder. The read methods return whatever lastfm-java returns and do no extra
 * handling, except getPlaylist, which turns any failure into null.
 */
package ru.syvitro.online.utils.lastfm;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;
import de.umass.lastfm.Album;
import de.umass.lastfm.Artist;
import de.umass.lastfm.Caller;
import de.umass.lastfm.Geo;
import de.umass.lastfm.ImageHolder;
import de.umass.lastfm.ImageSize;
import de.umass.lastfm.PaginatedResult;
import de.umass.lastfm.Playlist;
import de.umass.lastfm.ResponseBuilder;
import de.umass.lastfm.Track;
import de.umass.lastfm.User;
import de.umass.util.MapUtilities;
import de.umass.util.StringUtilities;

import scrobble.ScrobbleApiHolder;

public class LastfmApi {


    public static void sendScroble(final String username, final String password, final TrackModel track){
        try {
            // Login and the scrobble request start from doInBackground, off the main thread; the
            // empty string it returns is not used.
            new AsyncTask<String, String, String>() {
                @Override
                public String doInBackground(String... arg0) {

                    Lfm.login(username, password, new Lfm.LfmCallback<Session>() {
                        @Override
                        public void onResult(Session session) {
                            ScrobbleParameters params = new ScrobbleParameters();
                            params.put("track", track.getTitle());
                            params.put("artist", track.getAuthor());
                            params.put("album", track.getAlbum());
                            // Last.fm takes the timestamp in whole seconds, so milliseconds are
                            // divided down, e.g. 1700000000123 ms becomes 1700000000.
                            long unixTime = System.currentTimeMillis() / 1000L;
                            params.put("timestamp", String.valueOf(unixTime));
                            params.put("duration", Long.toString(track.getDuration()));
                            LfmRequest request = ScrobbleApiHolder.getApi().scrobble(params);
                            request.executeWithListener(new LfmRequest.LfmRequestListener() {
                                @Override
                                public void onComplete(JSONObject json) {
                                }

                                @Override
                                public void onError(LfmError error) {
                                }
                            });
                        }

                        @Override
                        public void onError(LfmError error) {
                        }
                    });
                    return "";
                }
            }.execute();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static Artist getArtisInfo(final String artist, final Locale locale) {
        return getInfo(artist, locale, null, true, Lfm.getApiKey());
    }

    /**
     * artist.getInfo as lastfm-java's Artist.getInfo(String, Locale, String, String) sends it, plus
     * the autocorrect flag, which 0.1.2 does not send.
     */
    private static Artist getInfo(String artistOrMbid, Locale locale, String username, boolean autocorrect, String apiKey) {
        Map<String, String> params = new HashMap<>();
        // An MBID is sent under "mbid", anything else as an artist name.
        params.put(StringUtilities.isMbid(artistOrMbid) ? "mbid" : "artist", artistOrMbid);
        // Gets a "lang" parameter only when the locale has a non-empty language code, so a
        // language-less locale asks for the default language.
        if (locale != null && locale.getLanguage().length() != 0) {
            params.put("lang", locale.getLanguage());
        }
        // The username is added only when it is not null; getArtisInfo always passes null.
        MapUtilities.nullSafePut(params, "username", username);
        params.put("autocorrect", autocorrect ? "1" : "0");
        return ResponseBuilder.buildItem(Caller.getInstance().call("artist.getInfo", apiKey, params), Artist.class);
    }

    public static PaginatedResult<Track> getLovedTracks(final String user) {
        return User.getLovedTracks(user, Lfm.getApiKey());
    }

    public static PaginatedResult<Track> getRecentTracks(final String user) {
        return User.getRecentTracks(user, Lfm.getApiKey());
    }

    public static Playlist getPlaylist(final String url) {
        try {
            // A digits-only value is read as a numeric user playlist id, e.g. "12345" calls
            // fetchUserPlaylist(12345), and any other value is used as a playlist URL. An empty
            // string also counts as digits-only, so parseInt throws and null is returned. The same
            // happens for a digit string too large for an int.
            if (!TextUtils.isDigitsOnly(url)) {
                return Playlist.fetch(url, Lfm.getApiKey());
            } else {
                return Playlist.fetchUserPlaylist(Integer.parseInt(url), Lfm.getApiKey());
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Collection<Track> getSearchTrack(final String track) {
        return Track.search(track, Lfm.getApiKey());
    }

    public static Collection<Artist> getTopArtistUser(final String user) {
        return User.getTopArtists(user, Lfm.getApiKey());
    }

    public static Collection<Album> getTopAlbumUser(final String user) {
        return User.getTopAlbums(user, Lfm.getApiKey());
    }

    public static Collection<Track> getTopTrack(final String region) {
        return Geo.getTopTracks(region, Lfm.getApiKey());
    }

    public static Collection<Track> getTopTrackUser(final String user) {
        return User.getTopTracks(user, Lfm.getApiKey());
    }

    public static void sendLogin(final YPYMainActivity activity, final String login, final String password) {
        try {
            // The callbacks act on the activity directly, so it must still be able to show dialogs
            // and toasts when Lfm reports back.
            Lfm.login(login, password, new Lfm.LfmCallback<Session>() {

               @Override
               public void onResult(Session data) {
                   activity.dimissProgressDialog();
                   activity.showToastWithLongTime("Login");
                   // After a successful login the scrobble flag is turned on and the credentials
                   // are saved so sendScroble can log in again later.
                   YPYSettingManager.setScrob(activity, true);
                   YPYSettingManager.setPass(activity, password);
                   YPYSettingManager.setUsername(activity, login);
               }

               @Override
               public void onError(LfmError error) {
                   activity.dimissProgressDialog();
                   activity.showToastError(error.errorMessage);
                   // A failed login turns scrobbling off and blanks the stored credentials, so no
                   // earlier account is left behind.
                   YPYSettingManager.setScrob(activity, false);
                   YPYSettingManager.setPass(activity, "");
                   YPYSettingManager.setUsername(activity, "");
               }
           });
       }catch (Exception e) {
           activity.dimissProgressDialog();
           activity.showToastError(e.getMessage());
           YPYSettingManager.setScrob(activity, false);
           YPYSettingManager.setPass(activity, "");
           YPYSettingManager.setUsername(activity, "");
           FirebaseCrashlytics.getInstance().recordException(e);
       }
    }

    /**
     * An item's image links by size, in ImageSize order, as lastfm-java keeps them behind getImageURL.
     */
    public static Map<ImageSize, String> getImageUrlsMap(ImageHolder item) {
        // LinkedHashMap keeps ImageSize declaration order, and sizes the item lacks are skipped
        // instead of being stored with a null link.
        Map<ImageSize, String> images = new java.util.LinkedHashMap<>();
        for (ImageSize size : ImageSize.values()) {
            if (item.availableSizes().contains(size)) {
                images.put(size, item.getImageURL(size));
            }
        }
        return images;
    }
}
