/*
 * Publishes one item's description to an Android media session through ExoPlayer's
 * MediaSessionConnector. Construction builds the adapter and the connector on the same session,
 * then installs the adapter as the connector's queue navigator, so the connector asks it for a
 * description whenever it needs one for a timeline window. The adapter reads only its stored
 * MediaItem, so every window shows the same id, title and description.
 */
package app.ads.stitch

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

/**
 * Uses MediaSessionConnector to implement a type safe
 * media session controller using the generics from the
 * MediaItem class.
 */
class MediaSessionController(mediaItemStar: MediaItem<*,*,*,*,*,*>, mediaSession: MediaSessionCompat) {
    /**
     * The navigator that supplies descriptions; it is built before the connector so it can be
     * installed right after.
     */
    val itemDescriptions: MediaItemDescriptionAdapter
    val connector: MediaSessionConnector

    init {
        itemDescriptions = MediaItemDescriptionAdapter(mediaSession, mediaItemStar)
        connector = MediaSessionConnector(mediaSession)
        // replace the connector's current navigator with the adapter and register it
        connector.setQueueNavigator(itemDescriptions)
    }

    inner class MediaItemDescriptionAdapter(
        mediaSessionCompat: MediaSessionCompat,
        val mediaItem: MediaItem<*,*,*,*,*,*>
    ): TimelineQueueNavigator(mediaSessionCompat) {
        @Override
        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            val extras = Bundle()
            val media = MediaDescriptionCompat.Builder()
                .setMediaId(mediaItem.id)
                .setTitle(mediaItem.metaData?.title)
                .setDescription(mediaItem.metaData?.description)
                .setExtras(extras)
                .build()
            return media
        }
    }
}
