package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

/** A track in the user's library. */
@Serializable
data class SavedTrack(
    val track: Track? = null
)
