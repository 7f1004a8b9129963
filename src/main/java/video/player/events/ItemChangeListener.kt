package video.player.events

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import mediasdk.player.listeners.PlaybackListener

/**
 * Class for translating content switches to [PlayerListener] events. Each
 * instance points to a single parent listener.
 *
 *
 * Also exposes API for manually indicating that a video has been left (playComplete is handled
 * internally but stop is not).
 */
class ItemChangeListener(private val playerListener: PlayerListener) : PlaybackListener.PlayerListenerDispatcher() {
    /**
     * Last item reported as entered; cleared on play complete and when the binder swaps players,
     * so a later change does not emit a stale leave.
     */
    var currentItem: MediaItem<*, *, *, *, *, *>? = null
    override fun onContentChanged(
        index: Int,
        newItem: MediaItem<*, *, *, *, *, *>?,
        breakItem: BreakItem?
    ) {
        super.onContentChanged(index, newItem, breakItem)
        // Leave is sent before enter, so listeners see the old video close before the new one
        // opens. Re-announcing the same item is skipped.
        if (currentItem != null && currentItem != newItem) {
            notifyVideoLeft(currentItem)
        }
        // A null item only ends the old video; an item without an id is stored but announces
        // nothing.
        if (newItem != null && newItem != currentItem) {
            newItem.mediaItemIdentifier?.id?.let {
                playerListener.onVideoEntered(
                    it
                )
            }
        }
        currentItem = newItem
    }

    override fun onPlayComplete() {
        super.onPlayComplete()
        // Play complete counts as leaving the video; clearing the item keeps the next content
        // change from sending a second leave for it.
        notifyVideoLeft(currentItem)
        currentItem = null
    }

    override fun onPlaybackFatalErrorEncountered(s: String?, s1: String?) {
        super.onPlaybackFatalErrorEncountered(s, s1)
        playerListener.onPlaybackFatalError(s, s1)
    }

    override fun onPlaybackNonFatalErrorEncountered(s: String?, s1: String?) {
        super.onPlaybackNonFatalErrorEncountered(s, s1)
        playerListener.onPlaybackNonFatalError(s, s1)
    }

    /**
     * Returns null when the item, its identifier or its id is null, in which case no leave is
     * sent.
     */
    fun notifyVideoLeft(item: MediaItem<*, *, *, *, *, *>?): Unit? {
        return item?.mediaItemIdentifier?.id?.let { playerListener.onVideoLeft(it) }
    }
}
