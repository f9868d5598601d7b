/*
 * Plain serializable record of an artist's identifying fields and display name.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so input objects lacking any key still decode.
 */
@Serializable
data class SimpleArtistNew(
    val href: String? = null,
    val id: String? = null,
    val uri: ArtistUri? = null,
    val name: String? = null,
    val type: String? = null
)
