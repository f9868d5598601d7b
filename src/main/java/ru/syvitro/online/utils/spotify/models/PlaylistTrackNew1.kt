package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An entry of a playlist; its track is null where Spotify no longer has it. */
@Serializable
data class PlaylistTrackNew1(
    @SerialName("track")
    val trackNew: TrackNew? = null
)
