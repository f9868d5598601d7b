/*
 * Serializable image record whose fields each default to null when absent.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

@Serializable
data class SpotifyImage(
    val height: Int? = null,
    val url: String? = null,
    val width: Int? = null
)
