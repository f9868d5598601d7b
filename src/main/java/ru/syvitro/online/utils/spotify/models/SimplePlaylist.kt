/*
 * A playlist as search and category pages give it. tracks carries only its count, and every field
 * has a default, so missing keys still decode.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

@Serializable
data class SimplePlaylist(
    val id: String = "",
    val uri: SpotifyUri? = null,
    val name: String = "",
    val description: String? = null,
    val images: List<SpotifyImage> = listOf(),
    val tracks: PlaylistTrackInfo? = null
)

/** How many tracks a playlist holds. */
@Serializable
data class PlaylistTrackInfo(
    val total: Int = 0
)
