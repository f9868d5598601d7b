package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

/** A track as an album's track list gives it. */
@Serializable
data class SimpleTrack(
    val id: String = ""
)
