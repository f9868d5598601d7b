/*
 * Calls the app's Spotify wrapper with fixed client credentials and checks the parsed models it
 * returns. Each request's complete() returns its result. The first test reads a page of browse
 * categories with ids, names and icons. The second searches playlists and then fetches the first
 * hit's tracks through the URI it reports.
 */
package ru.syvitro.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.PlaylistTrackNew1;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.SpotifyCategory;
import ru.syvitro.online.utils.spotify.utils.Locale;
import ru.syvitro.online.utils.spotify.utils.Market;

public class SpotifyTest {

    private final SpotifyAppApi api = new Spotify().get("client-id", "client-secret");

    /** The selections tab falls back to Spotify's browse categories, as FragmentYPYPodbor asks for them. */
    @Test
    public void browseCategoriesComeWithTheirIcons() {
        PagingObject<SpotifyCategory> page = api.getBrowse().getCategoryList(10, 0, Locale.valueOf("en_CA"), Market.valueOf("CA"), "en").complete();
        assertEquals(5, page.size());
        assertEquals("pop", page.get(0).getId());
        assertEquals("Pop", page.get(0).getName());
        assertFalse(page.get(0).getIcons().get(0).getUrl().isEmpty());
    }

    /** A found playlist is opened later by the spotify: URI the list kept for it. */
    @Test
    public void playlistOpensByItsUri() {
        SimplePlaylist found = api.getSearch().searchPlaylist("Top 50", 25, 0, Market.US, "en").complete().get(0);
        assertEquals(10, found.getTracks().getTotal());
        // The playlist is fetched by the string inside its URI object; 183000 ms is a track three
        // minutes and three seconds long.
        PagingObject<PlaylistTrackNew1> tracks = api.getPlaylists().getPlaylistTracksNew1(found.getUri().getUri(), 100, 0, Market.US, "en-US").complete();
        assertEquals(10, tracks.size());
        assertEquals("Morning Static", tracks.get(0).getTrackNew().getName());
        assertEquals(183000, tracks.get(0).getTrackNew().getDurationMs().intValue());
    }
}
