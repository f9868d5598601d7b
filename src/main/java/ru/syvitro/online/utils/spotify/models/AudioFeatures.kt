package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

/** Spotify's measures of one track (danceability, energy, tempo, ...), known here by its id. */
@Serializable
data class AudioFeatures(
    val id: String? = null
)
