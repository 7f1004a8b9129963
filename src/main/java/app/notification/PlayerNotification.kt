/*
 * Wires a media session into a PlayerNotificationManager. On API 26 and above it first registers a
 * low-importance channel, then builds the manager with the same channel id and hands it the
 * session token. The inner DescriptionAdapter supplies title, text and poster from the player's
 * current media item, caching the last poster and its URL between calls. When the poster URL
 * changes, the adapter returns no icon, and a bitmap reaches the notification through a
 * PosterUpdateTask bound to the callback.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import app.cymerio.VideoPlayer
import com.google.common.base.Predicates
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import player.ui.controls.AsyncBitmapLoader
import player.ui.controls.ImageLoader
import player.ui.controls.StringResources

class PlayerNotification (
        mediaSession: MediaSessionCompat,
        context: Context,
        notificationListener: PlayerNotificationManager.NotificationListener) {

    val mediaSession: MediaSessionCompat

    val notification : PlayerNotificationManager

    init {
        this.mediaSession = mediaSession

        // Notification Manager
        val channelNameResourceId = StringResources.vdms_notification_channel
        val channelDescriptionResourceId = StringResources.vdms_notification_channel_description
        val descriptionAdapter = DescriptionAdapter(AsyncBitmapLoader(context))

        // Notification channels exist only from Android O, so on older versions the manager is
        // built without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channel =
                    NotificationChannel(
                            "com.dratemex.mobile.client.android.player.ui.NOW_PLAYING",
                            context.getString(channelNameResourceId),
                            NotificationManager.IMPORTANCE_LOW)
            // A resource id of zero means there is no description string, so the channel is left
            // without a description.
            if (channelDescriptionResourceId != 0) {
                channel.description = context.getString(channelDescriptionResourceId)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // The channel id passed here must match the channel created above, or notifications would
        // not land on that channel.
        var playerNotificationManager = PlayerNotificationManager(
                context,
                "com.dratemex.mobile.client.android.player.ui.NOW_PLAYING",
                45876,
                descriptionAdapter,
                notificationListener
        )

        // Set media session to be used in notification
        val sessionToken = this.mediaSession.sessionToken
        val notificationSessionToken = playerNotificationManager.mediaSessionToken
        // The token is replaced only when it is absent or differs. The notification is rebuilt at
        // once only if the manager's receiver is already registered.
        if (notificationSessionToken == null || notificationSessionToken != sessionToken) {
            playerNotificationManager.mediaSessionToken = sessionToken
            if (playerNotificationManager.isReceiverRegistered) {
                playerNotificationManager.createNotification()
            }
        }

        this.notification = playerNotificationManager
    }

    inner class DescriptionAdapter(val imageLoader: ImageLoader) :
            PlayerNotificationManager.MediaDescriptionAdapter {
        /**
         * Together with lastPosterUrl, this caches the poster for the URL last seen. Both are read
         * and written by every large-icon request and by the loader callbacks.
         */
        var lastBitmap: Bitmap? = null
        var lastPosterUrl: String? = null

        override fun createCurrentContentIntent(player: VideoPlayer?): PendingIntent? {
            return null
        }

        override fun getCurrentContentText(player: VideoPlayer): String? {
            val mediaItem = player.getCurrentMediaItem()
            return mediaItem?.metaData?.description
        }

        override fun getCurrentContentTitle(player: VideoPlayer): String? {
            val mediaItem = player.getCurrentMediaItem()
            return mediaItem?.metaData?.title
        }

        override fun getCurrentSubText(player: VideoPlayer): String? {
            return null
        }

        override fun getCurrentLargeIcon(
                player: VideoPlayer,
                callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            val mediaItem: MediaItem? = player.getCurrentMediaItem()
            val newPosterUrl = mediaItem?.metaData?.posterUrl

            // A request refetches when the URL changed, including null to a URL or back, or when
            // no bitmap is cached. For example, the same URL after a failed load retries on the
            // next call.
            if ((lastPosterUrl != newPosterUrl) || (null == lastBitmap)) {
                lastPosterUrl = newPosterUrl
                lastBitmap = null
                if (null != newPosterUrl) {
                    imageLoader.load(
                        newPosterUrl,
                        object : ImageLoader.LoadListener {
                            override fun onLoadingComplete(
                                imageUrl: String?,
                                loadedBitmap: Bitmap?
                            ) {
                                lastBitmap = loadedBitmap
                            }

                            override fun onLoadFailed(ex: Exception?) {
                                lastBitmap = null
                            }
                        }
                    )
                }

                // Hand the poster to the notification asynchronously
                lastBitmap?.let {
                    Predicates.C1(
                        callback.playerNotificationManager.mainHandler,
                        PosterUpdateTask(callback, it)
                    )
                }
                // On a refetch this call itself returns no icon. A later call with the same URL
                // returns the bitmap once the loader has stored it.
                return null
            }

            return lastBitmap
        }
    }
}
