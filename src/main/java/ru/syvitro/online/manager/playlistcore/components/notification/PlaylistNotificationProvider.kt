package ru.syvitro.online.manager.playlistcore.components.notification

import android.app.Notification
import android.app.Service
import android.support.v4.media.session.MediaSessionCompat
import ru.syvitro.online.manager.playlistcore.data.MediaInfo
import ru.syvitro.online.model.TrackModel

/**
 * Builds the notification the music service posts for what plays.
 */
interface PlaylistNotificationProvider {

    /**
     * A plain notification for [track], without media actions.
     */
    fun buildNotification(track: TrackModel, serviceClass: Class<out Service>): Notification

    /**
     * The media notification for [info], tied to [mediaSession]; its actions start [serviceClass].
     */
    fun buildNotification(info: MediaInfo, mediaSession: MediaSessionCompat, serviceClass: Class<out Service>): Notification
}
