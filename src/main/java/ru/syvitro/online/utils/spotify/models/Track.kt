/*
 * A full track read from Spotify's JSON. snake_case keys are mapped to camelCase fields, and any
 * missing key falls back to its default.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Track(
    val id: String = "",
    val name: String = "",
    val artists: List<SimpleArtist> = listOf(),
    val album: SimpleAlbum? = null,
    val explicit: Boolean = false,
    @SerialName("duration_ms")
    val durationMs: Int = 0,
    @SerialName("preview_url")
    val previewUrl: String? = null
)
