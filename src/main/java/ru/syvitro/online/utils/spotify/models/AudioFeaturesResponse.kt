/*
 * Decodes a JSON object's audio_features array into a list of nullable entries.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null array elements stay in the list as nulls.
 */
@Serializable
data class AudioFeaturesResponse(
    @SerialName("audio_features")
    val audioFeatures: List<AudioFeatures?>
)
