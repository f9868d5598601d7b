package ru.syvitro.online.manager.playlistcore.data

import android.graphics.Bitmap

/**
 * What the media notification shows: the track's texts, its artwork and the player's state.
 */
class MediaInfo {
    var title: String = ""
    var album: String = ""
    var artist: String = ""
    var largeNotificationIcon: Bitmap? = null
    val mediaState = MediaState()

    class MediaState {
        var isPlaying: Boolean = false
        var isLoading: Boolean = false
        var isFavor: Boolean = false
    }
}
