/*
 * Holds one track decoded from JSON with kotlinx.serialization, along with its album, artists,
 * duration, preview link and images.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only explicit has no default, so decoding fails if that key is missing; the SerialName
 * annotations map the snake_case JSON keys to camelCase properties.
 */
@Serializable
data class TrackNew(
    val href: String? = null,
    val id: String? = null,
    val uri: PlayableUri? = null,
    val type: String? = null,
    val explicit: Boolean,
    val album: SimpleAlbumNew? = null,
    val artists: List<SimpleArtistNew>? = listOf(),
    @SerialName("duration_ms")
    val durationMs: Int? = null,
    val name: String? = null,
    @SerialName("preview_url")
    val previewUrl: String? = null,
    val images: List<SpotifyImage>? = listOf()
)
