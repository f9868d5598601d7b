package ru.syvitro.online.utils.spotify.endpoints.client

import ru.syvitro.online.utils.spotify.SpotifyApi
import ru.syvitro.online.utils.spotify.models.Artist
import ru.syvitro.online.utils.spotify.models.PagingObject
import ru.syvitro.online.utils.spotify.models.Track

/** GET /me/top/{tracks,artists}: what the signed-in user plays most. */
class ClientPersonalizationApi internal constructor(private val api: SpotifyApi) {
    /** The span the top lists are computed over: about four weeks, six months, or all time. */
    enum class TimeRange { SHORT_TERM, MEDIUM_TERM, LONG_TERM }

    fun getTopTracks(limit: Int, offset: Int, timeRange: TimeRange) = top<Track>("tracks", limit, offset, timeRange)
    fun getTopArtists(limit: Int, offset: Int, timeRange: TimeRange) = top<Artist>("artists", limit, offset, timeRange)

    private inline fun <reified T> top(type: String, limit: Int, offset: Int, timeRange: TimeRange) =
        api.action<PagingObject<T>>("me/top/$type", null, null, "limit" to limit, "offset" to offset, "time_range" to timeRange.name.lowercase())
}
