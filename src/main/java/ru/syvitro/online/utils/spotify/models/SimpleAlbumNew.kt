/*
 * Holds an album's name and image list for kotlinx.serialization; absent fields decode to null and
 * an empty list.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

@Serializable
data class SimpleAlbumNew(
    val name: String? = null,
    val images: List<SpotifyImage>? = listOf()
)
