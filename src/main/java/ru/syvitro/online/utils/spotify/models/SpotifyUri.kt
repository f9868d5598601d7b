/*
 * Wraps a Spotify URI string and gives kotlinx.serialization a custom serializer, so the URI reads
 * and writes as a bare JSON string rather than as an object with a uri member.
 */
package ru.syvitro.online.utils.spotify.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A Spotify URI such as spotify:track:6rqhFgbbKwnb9MLmUQDhG6, read from and written as its text. */
@Serializable(with = SpotifyUri.Serializer::class)
class SpotifyUri(val uri: String) {
    /**
     * The descriptor's serial name is the class's full name so that it stays unique among
     * descriptors.
     */
    object Serializer : KSerializer<SpotifyUri> {
        override val descriptor = PrimitiveSerialDescriptor("ru.syvitro.online.utils.spotify.models.SpotifyUri", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: SpotifyUri) = encoder.encodeString(value.uri)
        override fun deserialize(decoder: Decoder) = SpotifyUri(decoder.decodeString())
    }
}

/**
 * These are aliases only: an ArtistUri is any SpotifyUri, and nothing checks its kind.
 */
typealias ArtistUri = SpotifyUri
typealias PlayableUri = SpotifyUri
