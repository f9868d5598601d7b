package ru.syvitro.online.utils.spotify

import android.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import ru.syvitro.online.utils.spotify.endpoints.AlbumApi
import ru.syvitro.online.utils.spotify.endpoints.ArtistApi
import ru.syvitro.online.utils.spotify.endpoints.BrowseApi
import ru.syvitro.online.utils.spotify.endpoints.ClientLibraryApi
import ru.syvitro.online.utils.spotify.endpoints.PlaylistApi
import ru.syvitro.online.utils.spotify.endpoints.SearchApi
import ru.syvitro.online.utils.spotify.endpoints.TrackApi
import ru.syvitro.online.utils.spotify.endpoints.client.ClientPersonalizationApi
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** One request to the Spotify Web API, sent by [complete] on the calling thread. */
class SpotifyRestAction<T> internal constructor(private val request: () -> T) {
    /** Sends the request and answers the decoded result; throws IOException on an HTTP error. */
    fun complete(): T = request()
}

/** The parts of the Web API both clients reach, over GET requests to https://api.spotify.com/v1/. */
abstract class SpotifyApi internal constructor() {
    val search = SearchApi(this)
    val artists = ArtistApi(this)
    val albums = AlbumApi(this)
    val tracks = TrackApi(this)
    val playlists = PlaylistApi(this)
    val browse = BrowseApi(this)

    /** The bearer token for the next request. */
    internal abstract fun token(): String

    /**
     * GETs [path] under /v1/ with the [params] that are neither null nor empty and answers the
     * JSON, or the member [key] of it. [language] goes out as Accept-Language, which localises
     * names and descriptions.
     */
    internal fun get(path: String, key: String?, language: String?, params: Array<out Pair<String, Any?>>): JsonElement {
        val query = params.filter { it.second != null && it.second != "" }.joinToString("&") { it.first + "=" + enc(it.second.toString()) }
        val headers = mutableMapOf("Authorization" to "Bearer " + token())
        if (!language.isNullOrBlank()) headers["Accept-Language"] = language
        val body = json.parseToJsonElement(http(API + path + (if (query.isEmpty()) "" else "?$query"), null, headers))
        return if (key == null) body else body.jsonObject.getValue(key)
    }

    internal inline fun <reified T> action(path: String, key: String?, language: String?, vararg params: Pair<String, Any?>) =
        SpotifyRestAction { json.decodeFromJsonElement<T>(get(path, key, language, params)) }

    /** As [action] for a JSON list, leaving out the nulls Spotify puts for ids it does not know. */
    internal inline fun <reified T> list(path: String, key: String, language: String?, vararg params: Pair<String, Any?>) =
        SpotifyRestAction { json.decodeFromJsonElement<List<T?>>(get(path, key, language, params)).filterNotNull() }

    internal companion object {
        const val API = "https://api.spotify.com/v1/"
        const val TOKEN = "https://accounts.spotify.com/api/token"
        val json = Json { ignoreUnknownKeys = true; coerceInputValues = true; isLenient = true }

        fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

        /** The id in an id, a spotify:kind:id URI or an open.spotify.com link. */
        fun id(s: String): String = s.substringBefore('?').trimEnd('/').substringAfterLast('/').substringAfterLast(':')

        /** [id] made fit for a path segment. */
        fun seg(s: String): String = enc(id(s))

        /** GETs [url], or POSTs [form] to it, and answers the body; an HTTP error throws with Spotify's message. */
        fun http(url: String, form: String?, headers: Map<String, String>): String {
            val c = URL(url).openConnection() as HttpURLConnection
            try {
                c.connectTimeout = 15000
                c.readTimeout = 30000
                headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
                if (form != null) {
                    c.requestMethod = "POST"
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    c.outputStream.use { it.write(form.toByteArray()) }
                }
                val code = c.responseCode
                val body = (if (code < 400) c.inputStream else c.errorStream)?.use { String(it.readBytes()) } ?: ""
                if (code >= 400) throw IOException("Spotify $code ${c.responseMessage}: $body")
                return body
            } finally {
                c.disconnect()
            }
        }
    }
}

/** The catalogue client, signed in with the app's client id and secret (client credentials flow). */
class SpotifyAppApi internal constructor(private val clientId: String, private val clientSecret: String) : SpotifyApi() {
    private var token: String? = null
    private var expiresAt = 0L

    /** Fetches a token on first use and again a minute before the last one expires. */
    @Synchronized
    override fun token(): String {
        val now = System.currentTimeMillis()
        if (token == null || now >= expiresAt) {
            val basic = Base64.encodeToString("$clientId:$clientSecret".toByteArray(), Base64.NO_WRAP)
            val o = json.parseToJsonElement(http(TOKEN, "grant_type=client_credentials", mapOf("Authorization" to "Basic $basic"))).jsonObject
            token = o.getValue("access_token").jsonPrimitive.content
            expiresAt = now + ((o["expires_in"]?.jsonPrimitive?.long ?: 3600) - 60) * 1000
        }
        return token!!
    }
}

/** The client acting for a signed-in user, with the user's access token. */
class SpotifyClientApi internal constructor(private val token: String) : SpotifyApi() {
    val personalization = ClientPersonalizationApi(this)
    val library = ClientLibraryApi(this)

    override fun token() = token
}
