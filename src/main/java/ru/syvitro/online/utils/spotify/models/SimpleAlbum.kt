package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimpleAlbum(
    val id: String = "",
    val uri: SpotifyUri? = null,
    val name: String = "",
    val images: List<SpotifyImage> = listOf(),
    val artists: List<SimpleArtist> = listOf(),
    @SerialName("total_tracks")
    val totalTracks: Int? = null,
    /** year, month or day: how much of the release date is known. */
    @SerialName("release_date_precision")
    val releaseDatePrecisionString: String? = null
)
