/*
 * Wraps Spotify Web API endpoints as small classes, each holding the SpotifyApi it was built with.
 * Every method only builds a path and query pairs and returns an unsent SpotifyRestAction, so
 * nothing goes over the network until complete() is called. Ids joined into a list parameter pass
 * through id(); ids placed in a path pass through seg(), which also URL-encodes them. A non-null
 * key picks one member of the JSON answer before decoding. SpotifyApi.get drops pairs whose value
 * is null or an empty string, so an empty seed list leaves its parameter out.
 */
package ru.syvitro.online.utils.spotify.endpoints

import ru.syvitro.online.utils.spotify.SpotifyApi
import ru.syvitro.online.utils.spotify.SpotifyApi.Companion.id
import ru.syvitro.online.utils.spotify.SpotifyApi.Companion.seg
import ru.syvitro.online.utils.spotify.models.Artist
import ru.syvitro.online.utils.spotify.models.PagingObject
import ru.syvitro.online.utils.spotify.models.PlaylistTrackNew1
import ru.syvitro.online.utils.spotify.models.RecommendationResponse
import ru.syvitro.online.utils.spotify.models.SavedTrack
import ru.syvitro.online.utils.spotify.models.SimpleAlbum
import ru.syvitro.online.utils.spotify.models.SimplePlaylist
import ru.syvitro.online.utils.spotify.models.SimpleTrack
import ru.syvitro.online.utils.spotify.models.SpotifyCategory
import ru.syvitro.online.utils.spotify.models.Track
import ru.syvitro.online.utils.spotify.utils.Locale
import ru.syvitro.online.utils.spotify.utils.Market

// Ids may be given as bare ids, spotify: URIs or open.spotify.com links. A language, where taken,
// localises the answer (Accept-Language).

/** GET /search, one item type a call. */
class SearchApi internal constructor(private val api: SpotifyApi) {
    /**
     * For example, searchTrack("abba", 10, 0, Market.SE, …) sends
     * search?q=abba&type=track&limit=10&offset=0&market=SE and decodes the page from the answer's
     * "tracks" member.
     */
    fun searchTrack(query: String, limit: Int, offset: Int, market: Market, language: String) = find<Track>(query, "track", limit, offset, market, language)
    fun searchArtist(query: String, limit: Int, offset: Int, market: Market, language: String) = find<Artist>(query, "artist", limit, offset, market, language)
    fun searchAlbum(query: String, limit: Int, offset: Int, market: Market, language: String) = find<SimpleAlbum>(query, "album", limit, offset, market, language)
    fun searchPlaylist(query: String, limit: Int, offset: Int, market: Market, language: String) = find<SimplePlaylist>(query, "playlist", limit, offset, market, language)

    /**
     * The key is the type plus "s" because the search answer nests each page under the plural type
     * name. The function is inline and reified so that the page's item type reaches the decoder at
     * run time.
     */
    private inline fun <reified T> find(query: String, type: String, limit: Int, offset: Int, market: Market, language: String) =
        api.action<PagingObject<T>>("search", type + "s", language, "q" to query, "type" to type, "limit" to limit, "offset" to offset, "market" to market.name)
}

/** GET /artists... */
class ArtistApi internal constructor(private val api: SpotifyApi) {
    /**
     * Each id goes through id() before the join, so "spotify:artist:abc" and a link ending in
     * /artist/abc both send abc. list() drops the nulls returned for unknown ids, so the result
     * can be shorter than ids and positions need not line up.
     */
    fun getArtists(ids: List<String>) = api.list<Artist>("artists", "artists", null, "ids" to ids.joinToString(",") { id(it) })
    fun getRelatedArtists(artist: String, language: String) = api.list<Artist>("artists/${seg(artist)}/related-artists", "artists", language)
    /**
     * market.name sends the enum constant's name, so Market.SE goes out as market=SE.
     */
    fun getArtistTopTracks(artist: String, market: Market, language: String) =
        api.list<Track>("artists/${seg(artist)}/top-tracks", "tracks", language, "market" to market.name)
    /**
     * With no key and no language, the whole answer is decoded as the page and no Accept-Language
     * header is sent.
     */
    fun getArtistAlbums(artist: String, limit: Int, offset: Int, market: Market) =
        api.action<PagingObject<SimpleAlbum>>("artists/${seg(artist)}/albums", null, null, "limit" to limit, "offset" to offset, "market" to market.name)
}

/** GET /albums/{id}/tracks. */
class AlbumApi internal constructor(private val api: SpotifyApi) {
    /**
     * The answer itself is the page, so no key is given.
     */
    fun getAlbumTracks(album: String, limit: Int, offset: Int, market: Market) =
        api.action<PagingObject<SimpleTrack>>("albums/${seg(album)}/tracks", null, null, "limit" to limit, "offset" to offset, "market" to market.name)
}

/** GET /tracks?ids= (at most 50 ids). */
class TrackApi internal constructor(private val api: SpotifyApi) {
    /**
     * Unknown ids come back as nulls and are dropped, so the list may hold fewer tracks than ids.
     */
    fun getTracks(ids: List<String>, market: Market, language: String) =
        api.list<Track>("tracks", "tracks", language, "ids" to ids.joinToString(",") { id(it) }, "market" to market.name)
}

/** GET /playlists/{id}/tracks. */
class PlaylistApi internal constructor(private val api: SpotifyApi) {
    /**
     * PagingObject drops only null entries. An entry whose track is null is kept, so callers still
     * see those and must check trackNew.
     */
    fun getPlaylistTracksNew1(playlist: String, limit: Int, offset: Int, market: Market, language: String) =
        api.action<PagingObject<PlaylistTrackNew1>>("playlists/${seg(playlist)}/tracks", null, language, "limit" to limit, "offset" to offset, "market" to market.name)
}

/** GET /browse/categories, a category's playlists, and /recommendations. */
class BrowseApi internal constructor(private val api: SpotifyApi) {
    /**
     * Here the market goes out as country= rather than market=, and the page sits under the
     * answer's "playlists" member.
     */
    fun getPlaylistsForCategory(category: String, limit: Int, offset: Int, market: Market) =
        api.action<PagingObject<SimplePlaylist>>("browse/categories/${seg(category)}/playlists", "playlists", null, "limit" to limit, "offset" to offset, "country" to market.name)


    /**
     * Locale here is this app's enum, not java.util.Locale. locale.name sends the constant as
     * written, for example en_CA, and the page is read from "categories".
     */
    fun getCategoryList(limit: Int, offset: Int, locale: Locale, market: Market, language: String) =
        api.action<PagingObject<SpotifyCategory>>("browse/categories", "categories", language, "limit" to limit, "offset" to offset, "locale" to locale.name, "country" to market.name)

    /**
     * Tracks like the seeds (together at most five). Each attribute pair names a tunable track
     * attribute and its value, e.g. "energy" to 0.8, and is sent as target_, min_ or max_ that.
     */
    fun getTrackRecommendations(seedArtists: List<String>, seedGenres: List<String>, seedTracks: List<String>, limit: Int, market: Market,
                                targetAttributes: List<Pair<String, Number>>, minAttributes: List<Pair<String, Number>>,
                                maxAttributes: List<Pair<String, Number>>, language: String) =
        api.action<RecommendationResponse>("recommendations", null, language,
            "seed_artists" to seedArtists.joinToString(",") { id(it) }, "seed_genres" to seedGenres.joinToString(","),
            "seed_tracks" to seedTracks.joinToString(",") { id(it) }, "limit" to limit, "market" to market.name,
            *(targetAttributes.map { "target_" + it.first to it.second } + minAttributes.map { "min_" + it.first to it.second } + maxAttributes.map { "max_" + it.first to it.second }).toTypedArray())
}

/** GET /me/tracks: the user's saved tracks. */
class ClientLibraryApi internal constructor(private val api: SpotifyApi) {
    /**
     * SpotifyClientApi builds this with the user's own token, since me/ paths answer for the user
     * the token belongs to.
     */
    fun getSavedTracks(limit: Int, offset: Int, market: Market) =
        api.action<PagingObject<SavedTrack>>("me/tracks", null, null, "limit" to limit, "offset" to offset, "market" to market.name)
}
