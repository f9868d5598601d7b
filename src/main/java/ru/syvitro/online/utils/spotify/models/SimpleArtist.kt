/*
 * An artist as tracks and albums name it; id may be null.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

@Serializable
data class SimpleArtist(
    val id: String? = null,
    val name: String = ""
)
