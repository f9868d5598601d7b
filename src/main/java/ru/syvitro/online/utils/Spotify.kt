package ru.syvitro.online.utils

import ru.syvitro.online.utils.spotify.SpotifyAppApi
import ru.syvitro.online.utils.spotify.SpotifyClientApi

/**
 * Makes the Spotify Web API clients. Neither call touches the network: each client fetches or
 * uses its token with its first request, so both can be made on the main thread.
 */
class Spotify {
    /** A client for the catalogue, signed in with the app's own credentials (client credentials). */
    fun get(clientId: String, clientSecret: String): SpotifyAppApi = SpotifyAppApi(clientId, clientSecret)

    /** A client acting for the user whose access token, from the user's sign-in, is [token]. */
    fun getUser(clientId: String, clientSecret: String, token: String): SpotifyClientApi = SpotifyClientApi(token)
}
