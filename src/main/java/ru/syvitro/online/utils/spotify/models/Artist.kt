/*
 * An artist read from Spotify's JSON; defaults let missing keys decode.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

@Serializable
data class Artist(
    val id: String = "",
    val name: String = "",
    val genres: List<String> = listOf(),
    val images: List<SpotifyImage> = listOf()
)
