/*
 * Builds the playback notifications for a service: one from a TrackModel with no buttons, and one
 * from MediaInfo with transport buttons and a MediaStyle tied to the media session. Both builders
 * first make sure the notification channel exists on Android O and later. They then fill a
 * NotificationCompat.Builder with the icon, titles, a tap intent that reopens YPYMainActivity, and
 * a delete intent that sends the STOP action to the given service class. Every service action is a
 * PendingIntent from createPendingIntent whose action string is the package name plus a suffix.
 * The compact-view indexes in buildMediaStyle depend on the order in which addActions adds its
 * buttons.
 */
package ru.syvitro.online.manager

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import ru.syvitro.online.R
import ru.syvitro.online.YPYMainActivity
import ru.syvitro.online.manager.playlistcore.components.notification.PlaylistNotificationProvider
import ru.syvitro.online.manager.playlistcore.data.MediaInfo
import ru.syvitro.online.model.TrackModel

open class DefaultPlaylistNotificationProvider(
    val context: Context,
    private val packageName: String
) : PlaylistNotificationProvider {

    /**
     * Lazy, so the system service is looked up once, on first use, through the application
     * context.
     */
    private val notificationManager: NotificationManager by lazy {
        context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Track variant: no large icon, no action buttons and no MediaStyle, and it is always ongoing
     * whatever the playback state.
     */
    override fun buildNotification(track: TrackModel, serviceClass: Class<out Service>): Notification {
        val albumName = track.album
        val artistName = if (track.author.isNotBlank()) track.author else "Undefined"

        // The channel has to exist before anything is posted, because on O and later a
        // notification whose channel id has no channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel()
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        try {
            // Failures here are swallowed, so the notification is still built; the same holds for
            // the category and visibility calls below.
            builder.setSmallIcon(R.drawable.ic_stat_music)
        } catch (e: Exception) {
        }

        builder.setPriority(NotificationCompat.PRIORITY_MAX)

        // The album is shown as subtext only below Android 10 (Q) and only when it is not blank.
        if (albumName.isNotBlank() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            builder.setSubText(albumName)
        }
        builder.setContentTitle(track.title)
        builder.setContentText(artistName)

        val openAppIntent = Intent(context, YPYMainActivity::class.java)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val appIntent: PendingIntent
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there and FLAG_UPDATE_CURRENT below it; request code 1 keeps this activity intent apart
        // from the service intents, which use 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            appIntent = PendingIntent.getActivity(context, 1, openAppIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            appIntent = PendingIntent.getActivity(context, 1, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        builder.setContentIntent(appIntent)
        // If the notification is dismissed, the service receives "<packageName>.action.STOP".
        builder.setDeleteIntent(createPendingIntent(serviceClass, "$packageName.action.STOP"))
        builder.setOngoing(true)
        builder.setShowWhen(false)
        try {
            builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
        } catch (e: Exception) {
        }

        try {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        } catch (e: Exception) {
        }

        return builder.build()
    }


    /**
     * Media variant, which adds the large icon, playback-dependent dismissal, buttons and the
     * media style.
     */
    override fun buildNotification(info: MediaInfo, mediaSession: MediaSessionCompat, serviceClass: Class<out Service>): Notification {
        val albumName = info.album
        val artistName = if (info.artist.isNotBlank()) info.artist else "Unknown artist"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel()
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        try {
            builder.setSmallIcon(R.drawable.ic_stat_music)
        } catch (e: Exception) {
        }

        try {
            builder.setLargeIcon(info.largeNotificationIcon)
        } catch (e: Exception) {
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX)

        if (albumName.isNotBlank() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            builder.setSubText(albumName)
        }
        builder.setContentTitle(info.title)
        builder.setContentText(artistName)

        val openAppIntent = Intent(context, YPYMainActivity::class.java)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val appIntent: PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            appIntent = PendingIntent.getActivity(context, 1, openAppIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            appIntent = PendingIntent.getActivity(context, 1, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        builder.setContentIntent(appIntent)
        builder.setDeleteIntent(createPendingIntent(serviceClass, "$packageName.action.STOP"))
        // While playing, autoCancel is false and ongoing is true, so the notification stays put;
        // when paused, the values flip, so the user can dismiss it, which fires the STOP delete
        // intent.
        val autoCancel = !info.mediaState.isPlaying
        builder.setAutoCancel(autoCancel)
        builder.setOngoing(!autoCancel)
        try {
            builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
        } catch (e: Exception) {
        }

        try {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        } catch (e: Exception) {
        }
        // On API 21 and 22 only the buttons are added and no MediaStyle is set; every other level
        // gets both.
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.LOLLIPOP,
            Build.VERSION_CODES.LOLLIPOP_MR1 -> addActions(builder, info, serviceClass)
            else -> {
                addActions(builder, info, serviceClass)
                builder.setStyle(buildMediaStyle(mediaSession, serviceClass))
            }
        }
        return builder.build()
    }

    open fun buildMediaStyle(
        mediaSession: MediaSessionCompat,
        serviceClass: Class<out Service>
    ): MediaStyle {
        val style = MediaStyle()
        style.setMediaSession(mediaSession.sessionToken)
        // These indexes point at the actions added in addActions: previous, toggle playback
        // and next. The favorite action at index 3 shows only in the expanded view. Reordering the
        // addAction calls changes which buttons appear here.
        style.setShowActionsInCompactView(0, 1, 2)
        // The cancel button sends the same STOP action as the delete intent.
        style.setShowCancelButton(true)
        style.setCancelButtonIntent(createPendingIntent(serviceClass, "$packageName.action.STOP"))
        return style
    }

    @TargetApi(Build.VERSION_CODES.O)
    open fun buildNotificationChannel() {
        // The channel is created only when the manager has none with this id, so repeated builds
        // reuse the existing channel.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            createChannel()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    open fun createChannel() {
        // IMPORTANCE_LOW posts silently, which suits a notification that is rebuilt on every
        // playback change.
        val channel = NotificationChannel(CHANNEL_ID, "Music Online", NotificationManager.IMPORTANCE_LOW
        )
        channel.description = "Audio playback controls"
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Every service intent uses request code 0. PendingIntents are told apart by the intent's
     * action, so each action string gets its own PendingIntent, while repeating an action reuses
     * the same one.
     */
    open fun createPendingIntent(serviceClass: Class<out Service>, action: String) : PendingIntent {
        val intent = Intent(context, serviceClass)
        intent.setAction(action)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }



    /**
     * Adds four buttons in a fixed order: previous at index 0, play/pause at 1, next at 2 and
     * favorite at 3.
     */
    open fun addActions(builder: NotificationCompat.Builder, info: MediaInfo, serviceClass: Class<out Service>) {
        val mediaState = info.mediaState
        val prevTitle = context.resources.getString(R.string.exo_controls_previous_description)
        builder.addAction(
            R.drawable.playlistcore_ic_skip_previous_black,
            prevTitle,
            createPendingIntent(serviceClass, "$packageName.action.PREVIOUS_SEEK")
        )
        val playTitle: String
        val playIcon: Int
        // Loading is checked first, so a state that is both loading and playing shows the loading
        // icon, not pause.
        if (mediaState.isLoading) {
            playIcon = R.drawable.playlistcore_ic_loading_black
            playTitle = context.resources.getString(R.string.loading)
        } else if (mediaState.isPlaying) {
            playIcon = R.drawable.playlistcore_ic_pause_black
            playTitle = context.resources.getString(R.string.exo_controls_pause_description)
        } else {
            playIcon = R.drawable.playlistcore_ic_play_arrow_black
            playTitle = context.resources.getString(R.string.exo_controls_play_description)
        }
        // One toggle action covers play, pause and loading; only its icon and label change with
        // the state.
        builder.addAction(playIcon, playTitle, createPendingIntent(serviceClass, "$packageName.action.TOGGLE_PLAYBACK"))
        val nextTitle = context.resources.getString(R.string.exo_controls_next_description)
        builder.addAction(R.drawable.playlistcore_ic_skip_next_black, nextTitle, createPendingIntent(serviceClass, "$packageName.action.NEXT"))
        // A track already in favorites gets the remove action with the favor-off icon, and any
        // other track gets the add action.
        if (mediaState.isFavor) {
            val removeTitle = context.resources.getString(R.string.menu_remove_to_favorite)
            builder.addAction(R.drawable.ic_favor_off_black, removeTitle, createPendingIntent(serviceClass, "$packageName.action.FAVORREMOV"))
        } else {
            val addTitle = context.resources.getString(R.string.info_add_favorite_done)
            builder.addAction(R.drawable.ic_favor_on_black, addTitle, createPendingIntent(serviceClass, "$packageName.action.FAVORADD"))
        }
    }

    companion object {
        /**
         * Shared by both builders and by channel creation, so changing it makes the app create and
         * use a new channel.
         */
        const val CHANNEL_ID = "PlaylistCoreMediaNotificationChannel"
    }

}
