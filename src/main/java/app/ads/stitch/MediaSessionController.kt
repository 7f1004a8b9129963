package app.ads.stitch

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import h.g.a.c.h0
import h.g.a.c.u0.a.a
import h.g.a.c.u0.a.b

/**
 * Uses MediaSessionConnector to implement a type safe
 * media session controller using the generics from the
 * MediaItem class.
 */
class MediaSessionController(mediaItemStar: MediaItem<*,*,*,*,*,*>, mediaSession: MediaSessionCompat) {
    val itemDescriptions: MediaItemDescriptionAdapter
    val connector: a

    init {
        itemDescriptions = MediaItemDescriptionAdapter(mediaSession, mediaItemStar)
        connector = a(mediaSession)
        // replace the connector's current navigator with the adapter and register it
        val previous = connector.l
        // The swap only happens when the navigator differs, so the adapter is never registered
        // twice.
        if (previous !== itemDescriptions) {
            // The previous navigator is dropped from the listener list so it stops receiving
            // callbacks after being replaced.
            connector.d.remove(previous)
            connector.l = itemDescriptions
            if (!connector.d.contains(itemDescriptions)) {
                connector.d.add(itemDescriptions)
            }
        }
    }

    inner class MediaItemDescriptionAdapter(
        mediaSessionCompat: MediaSessionCompat,
        val mediaItem: MediaItem<*,*,*,*,*,*>
    ): b(mediaSessionCompat) {
        @Override
        override fun j(player: h0, windowIndex: Int): MediaDescriptionCompat {
            // The extras bundle is always empty; the id, title and description come from the bound
            // media item, whatever the window index.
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
