/*
 * Builds SoundCloud request URLs as plain strings and resolves playable stream links for tracks.
 * The static clientId decides the endpoint family. When it is empty, most builders target the
 * legacy api.soundcloud.com host with linked_partitioning=true. Otherwise they target
 * api-v2.soundcloud.com, add client_id, and use linked_partitioning=1. Callers must therefore call
 * setClienId before building URLs if they want v2 addresses. The two getLinkStreamFromSoundCloud
 * variants download a response through DownloadUtils, pull a link out of its JSON, and report
 * parse failures to Crashlytics.
 */
package ru.syvitro.online.dataMng;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.constants.IXmusicSoundCloudConstants;
import ru.syvitro.online.utils.DownloadUtils;
import ru.syvitro.online.utils.StringUtils;

public class MusicNetUtils implements IXMusicConstants, IXmusicSoundCloudConstants {
    /**
     * Process-wide flag that is only stored and returned by setLoading and isLoading; nothing in
     * this class reads it to change its behaviour.
     */
    public static boolean loading;
    /**
     * Shared by every builder below; an empty or null value (TextUtils.isEmpty) selects the legacy
     * host, and because the field is public it can also be changed without going through
     * setClienId.
     */
    public static String clientId = "";

    /**
     * Picks one of three URL shapes, and the offset matters only when a client id is set. For
     * example, with clientId "k1", genre "rock", offset 0 and limit 20, it returns the v2 charts
     * URL with kind=top and genre=soundcloud:genres:rock. With offset 100 it returns v2
     * search/tracks&genres=rock instead. The genre is inserted as given, without encoding.
     */
    public static String buildHotTrackGenreUrl(String genre, int paramNetOffsetItems, int paramNetMaxItems) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder.append("https://api.soundcloud.com/");
            builder.append("tracks");
            builder.append("?");
            // The legacy search is given a single-space query so that only the genres filter
            // narrows the results.
            builder.append(String.format("q=%1$s", new Object[]{" "}));
            builder.append(String.format("&genres=%1$s", new Object[]{genre}));
            builder.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(paramNetOffsetItems), Integer.valueOf(paramNetMaxItems)}));
            builder.append("&linked_partitioning=true");
        } else {
            // Offsets from 100 upward leave the charts endpoint and page through a genre search
            // instead; offsets 0 to 99 stay on charts.
            if (paramNetOffsetItems >= 100) {
                builder.append("https://api-v2.soundcloud.com/");
                builder.append("search/tracks");
                builder.append(String.format("?client_id=%1$s", new Object[]{clientId}));
                builder.append(String.format("&q=%1$s", new Object[]{" "}));
                builder.append(String.format("&genres=%1$s", new Object[]{genre}));
                builder.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(paramNetOffsetItems), Integer.valueOf(paramNetMaxItems)}));
                builder.append("&linked_partitioning=1");
            } else {
                builder.append("https://api-v2.soundcloud.com/");
                builder.append("charts");
                builder.append(String.format("?client_id=%1$s", new Object[]{clientId}));
                builder.append(String.format("&kind=%1$s", new Object[]{"top"}));
                builder.append(String.format("&genre=soundcloud:genres:%1$s", new Object[]{genre}));
                builder.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(paramNetOffsetItems), Integer.valueOf(paramNetMaxItems)}));
                builder.append("&linked_partitioning=1");
            }
        }
        return builder.toString();
    }

    public static String getClienId() {
        return clientId;
    }

    /**
     * Returns "" for a trackId of zero or below without any network call. Otherwise it downloads
     * the legacy /streams resource and prefers the http_mp3_128_url link, then the HLS link, then
     * the preview link. If the JSON has none of the three keys the result is null, unless an error
     * text was captured.
     */
    public static String getLinkStreamFromSoundCloud(long trackId) {
        String error = "";
        String link = "";
        String noError = "";
        if (trackId > 0L) {
            String url = "https://api.soundcloud.com/tracks/" + trackId + "/streams";
            String response = DownloadUtils.downloadString(url);
            String streamLink = null;
            // An empty download skips parsing, so streamLink stays null and error stays "", and
            // the method returns null.
            if (!StringUtils.isEmpty(response)) {
                String errorText = noError;
                // A response beginning with this prefix is remembered as error text; it is still
                // handed to the JSON parser, which normally fails on it.
                if (response.startsWith("Erorro:")) {
                    errorText = response;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("http_mp3_128_url")) {
                        link = json.getString("http_mp3_128_url");
                    } else if (json.has("hls_mp3_128_url")) {
                        link = json.getString("hls_mp3_128_url");
                    } else if (json.has("preview_mp3_128_url")) {
                        link = json.getString("preview_mp3_128_url");
                    } else {
                        link = null;
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // error still holds "" at this point, so a parse failure leaves an empty link.
                    // With an "Erorro:" response this empty link makes the return below yield the
                    // error text.
                    link = error;
                }
                error = errorText;
                streamLink = link;
            }
            // Falls back to the server's error text only when no stream link was found
            return (TextUtils.isEmpty(error) || !TextUtils.isEmpty(streamLink)) ? streamLink : error;
        }
        return "";
    }

    /**
     * Appends ?client_id= to the given stream URL even when clientId is empty, downloads it, and
     * reads the "url" field of the JSON. It returns null for an empty streamUrl or an empty
     * download. It returns the error-prefixed response when parsing yields no link, and otherwise
     * the link, which is "" after any parse failure without that prefix.
     */
    public static String getLinkStreamFromSoundCloud1(String streamUrl) {
        if (TextUtils.isEmpty(streamUrl)) return null;
        String linkUrl = streamUrl + String.format("?client_id=%1$s", new Object[]{clientId});
        String link = null;
        String response = DownloadUtils.downloadString(linkUrl);
        boolean bool = StringUtils.isEmpty(response);
        String error = "";
        if (!bool) {
            if (response.startsWith("Erorro:")) error = response;
            try {
                // getString throws when the key is missing, so a valid JSON object without "url"
                // also ends in the catch below and yields "".
                link = new JSONObject(response).getString("url");
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                link = "";
            }
        }
        if (!TextUtils.isEmpty(error) && TextUtils.isEmpty(link)) {
            return error;
        }
        return link;
    }

    /**
     * Always builds a v2 track URL, whatever clientId holds; with an empty clientId the query
     * string reads ?client_id=&linked_partitioning=1.
     */
    public static String getLinkStreamFromSoundCloudNew(long trackId) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api-v2.soundcloud.com/").append("tracks");
        builder.append("/").append(trackId);
        builder.append(String.format("?client_id=%1$s", new Object[]{clientId}));
        builder.append("&linked_partitioning=1");
        return builder.toString();
    }

    /**
     * Returns exactly the result of buildHotTrackGenreUrl, so the offset-based choice between
     * charts and search applies here as well.
     */
    public static String getListHotTrackObjectsInGenre1(String genre, int mOffsetItems, int mNumbItems) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildHotTrackGenreUrl(genre, mOffsetItems, mNumbItems));
        return  builder.toString();
    }

    /**
     * Legacy mode searches tracks only. v2 mode calls the general search endpoint with
     * facet=model. The query is inserted unencoded in both cases.
     */
    public static String getListTrackAndUserObjects(String query, int mOffsetItems, int mNumbItems) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("tracks");
            builder1.append("?");
            builder1.append(String.format("q=%1$s", new Object[]{query}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(mOffsetItems), Integer.valueOf(mNumbItems)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("search");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&q=%1$s", new Object[]{query}));
            builder1.append("&facet=model");
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(mOffsetItems), Integer.valueOf(mNumbItems)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * Both branches address the user's playlists collection, with userId placed directly in the
     * path.
     */
    public static String getListTrackForUserObjects(int offset, int limit, String userId) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("users/");
            builder1.append(userId);
            builder1.append("/playlists");
            builder1.append("?");
            builder1.append(String.format("offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("users/");
            builder1.append(userId);
            builder1.append("/playlists");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * Same shape as getListTrackForUserObjects, but addresses the user's tracks collection instead
     * of playlists.
     */
    public static String getListTrackForUserObjects1(int offset, int limit, String userId) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("users/");
            builder1.append(userId);
            builder1.append("/");
            builder1.append("tracks");
            builder1.append("?");
            builder1.append(String.format("offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("users/");
            builder1.append(userId);
            builder1.append("/");
            builder1.append("tracks");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * In legacy mode isTrackStation is ignored and the URL asks for tracks related to id. In v2
     * mode it picks the station kind. For example, true with id "42" gives
     * stations/soundcloud:track-stations:42/tracks, and false gives artist-stations:42.
     */
    public static String getListTrackForUserObjects2(boolean isTrackStation, int offset, int limit, String id) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("tracks");
            builder1.append("/");
            builder1.append(id);
            builder1.append("/related");
            builder1.append("?");
            builder1.append(String.format("offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("stations/soundcloud:");
            if (isTrackStation) {
                builder1.append("track-stations:");
            } else {
                builder1.append("artist-stations:");
            }
            builder1.append(id);
            builder1.append("/");
            builder1.append("tracks");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * In v2 mode the query, including any filter markers, goes to search/tracks unchanged. Only
     * legacy mode turns the filter markers into a genres parameter.
     */
    public static String getListTrackObjectsByQuery1(String query, int offset, int limit) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("tracks");
            builder1.append("?");
            if (!TextUtils.isEmpty(query)) {
                // replace strips every occurrence of the marker and keeps all other text.
                // "&filter.genre=rock" becomes genres=rock, while "jazz&filter.genre=rock" becomes
                // genres=jazzrock.
                if (query.contains("&filter.genre=")) {
                    String str = query.replace("&filter.genre=", "");
                    builder1.append(String.format("q=%1$s", new Object[]{" "}));
                    builder1.append(String.format("&genres=%1$s", new Object[]{str}));
                } else if (query.contains("&filter.genre_or_tag=")) {
                    String str = query.replace("&filter.genre_or_tag=", "");
                    builder1.append(String.format("q=%1$s", new Object[]{" "}));
                    builder1.append(String.format("&genres=%1$s", new Object[]{str}));
                } else {
                    builder1.append(String.format("q=%1$s", new Object[]{query}));
                }
            } else {
                // A null query reaches String.format here and is written as the text "null"; an
                // empty one gives "q=".
                builder1.append(String.format("q=%1$s", new Object[]{query}));
            }
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("search/tracks");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&q=%1$s", new Object[]{query}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * Legacy mode has no album search, so it searches playlists. v2 mode uses search/albums.
     */
    public static String getListTrackObjectsByQueryAlnu(String query, int offset, int limit) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("playlists");
            builder1.append("?");
            builder1.append(String.format("q=%1$s", new Object[]{query}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("search/albums");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&q=%1$s", new Object[]{query}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * Suggestion URLs exist only for v2. Without a client id this returns "", so callers must
     * treat an empty string as nothing to fetch. Paging is fixed at offset 0, limit 7.
     */
    public static String getListTrackObjectsByQueryAutcomlete(String query) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            return "";
        }
        builder1.append("https://api-v2.soundcloud.com/");
        builder1.append("search/queries");
        builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
        builder1.append(String.format("&q=%1$s", new Object[]{query}));
        builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(0), Integer.valueOf(7)}));
        builder1.append("&linked_partitioning=1");
        return builder1.toString();
    }

    /**
     * Playlist search that differs from getListTrackObjectsByQueryAlnu only in the v2 path,
     * search/playlists.
     */
    public static String getListTrackObjectsByQueryPlaylist(String query, int offset, int limit) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("playlists");
            builder1.append("?");
            builder1.append(String.format("q=%1$s", new Object[]{query}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("search/playlists");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&q=%1$s", new Object[]{query}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * Always targets the legacy host and never adds client_id. It asks for the playlist's tracks
     * with access=playable.
     */
    public static String getListTrackObjectsByQueryPlaylistNew(String playlistId) {
        StringBuilder builder1 = new StringBuilder();
        builder1.append("https://api.soundcloud.com/");
        builder1.append(String.format("playlists/%1$s", new Object[]{playlistId}));
        builder1.append("/tracks");
        builder1.append("?access=playable&linked_partitioning=true");
        return builder1.toString();
    }

    /**
     * The ids text is appended as given after &ids=. Legacy mode adds a blank query and fixed
     * paging of offset 0, limit 50. v2 mode sends no paging parameters.
     */
    public static String getListTrackObjectsByQueryPlaylistNew2(String ids) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append("tracks");
            builder1.append("?");
            builder1.append(String.format("q=%1$s", new Object[]{" "}));
            builder1.append("&ids=");
            builder1.append(ids);
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(0), Integer.valueOf(50)}));
            builder1.append("&linked_partitioning=true");
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("tracks");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append("&ids=");
            builder1.append(ids);
            // The v2 request ends with this literal extra parameter that has an empty value.
            builder1.append("&%5Bobject%20Object%5D=");
        }
        return builder1.toString();
    }

    /**
     * Legacy mode returns the bare playlist path with no query string at all. v2 mode adds only
     * client_id.
     */
    public static String getListTrackObjectsByQueryPlaylistNew4(String playlistId) {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            builder1.append("https://api.soundcloud.com/");
            builder1.append(String.format("playlists/%1$s", new Object[]{playlistId}));
        } else {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append(String.format("playlists/%1$s", new Object[]{playlistId}));
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
        }
        return builder1.toString();
    }

    /**
     * Produces the same URL as the offset >= 100 branch of buildHotTrackGenreUrl. Without a client
     * id it returns "" rather than falling back to the legacy host.
     */
    public static String getUrlHotTrackObjectsInGenre77(String genre, int offset, int limit) {
        StringBuilder builder1 = new StringBuilder();
        if (!TextUtils.isEmpty(clientId)) {
            builder1.append("https://api-v2.soundcloud.com/");
            builder1.append("search/tracks");
            builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
            builder1.append(String.format("&q=%1$s", new Object[]{" "}));
            builder1.append(String.format("&genres=%1$s", new Object[]{genre}));
            builder1.append(String.format("&offset=%1$s&limit=%2$s", new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}));
            builder1.append("&linked_partitioning=1");
        }
        return builder1.toString();
    }

    /**
     * Only v2 is supported here, so an empty clientId yields "". There are no paging parameters
     * apart from linked_partitioning.
     */
    public static String getUrlHotTrackObjectsInPodbor() {
        StringBuilder builder1 = new StringBuilder();
        if (TextUtils.isEmpty(clientId)) {
            return "";
        }
        builder1.append("https://api-v2.soundcloud.com/");
        builder1.append("mixed-selections");
        builder1.append(String.format("?client_id=%1$s", new Object[]{clientId}));
        builder1.append("&linked_partitioning=1");
        return builder1.toString();
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Changing the id switches every later URL built by this class between the legacy and v2
     * hosts. URLs that were built earlier keep the old value.
     */
    public static void setClienId(String clientId) {
        MusicNetUtils.clientId = clientId;
    }

    public static void setLoading(boolean loading) {
        MusicNetUtils.loading = loading;
    }
}
