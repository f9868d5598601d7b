/*
 * The recommendations answer; a missing tracks key decodes as empty.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.Serializable

@Serializable
data class RecommendationResponse(
    val tracks: List<Track> = listOf()
)
