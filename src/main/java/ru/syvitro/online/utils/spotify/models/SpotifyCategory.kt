package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

/** A browse category, e.g. id "party", name "Party". */
@Serializable
data class SpotifyCategory(
    val id: String = "",
    val name: String = "",
    val icons: List<SpotifyImage> = listOf()
)
