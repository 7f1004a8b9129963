/*
 * Turns player playback callbacks into start and completion notifications for each media item,
 * keyed by the item's identifier id, and sends them to a VEPlayerListener. It remembers the item
 * now playing. A content change reports the previous item as completed and the new one as started.
 * Play completion reports the current item and clears it. Fatal errors pass straight through.
 * Items with no identifier or id produce no notification.
 */
package com.yahoo.android.vemodule.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

class VEPlaybackEventListener(private val playerListener: VEPlayerListener) : PlaybackEventListener.Base() {

    /**
     * Also set from outside: VEHook seeds it on bind when playback has already begun, so a later
     * content change to that same item does not report a second start.
     */
    var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null

    override fun onPlayComplete() {
        super.onPlayComplete()
        // notify completion before clearing the current item
        notifyPlaybackCompleted(currentMediaItem)
        currentMediaItem = null
    }

    /**
     * Example: A is current and B arrives, giving completed(A) then started(B); B arrives again
     * and nothing is reported; null arrives, giving completed(B), and the current item becomes
     * null.
     */
    override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        super.onContentChanged(contentType, mediaItem, breakItem)
        // if there was a current item before this, and it's not the same item that's playing now, notify the item ended
        if (currentMediaItem != null && currentMediaItem != mediaItem) {
            notifyPlaybackCompleted(currentMediaItem)
        }
        if (mediaItem != null && mediaItem != currentMediaItem) {
            notifyPlaybackStarted(mediaItem)
        }

        currentMediaItem = mediaItem
    }

    override fun onPlaybackFatalErrorEncountered(category: String?, detail: String?) {
        super.onPlaybackFatalErrorEncountered(category, detail)
        playerListener.onPlaybackFatalError(category, detail)
    }

    /**
     * Both helpers do nothing when the item, its identifier or its id is null.
     */
    private fun notifyPlaybackStarted(mediaItem: MediaItem<*, *, *, *, *, *>?) =
        mediaItem?.mediaItemIdentifier?.id?.let { playerListener.onPlaybackStarted(it) }

    private fun notifyPlaybackCompleted(mediaItem: MediaItem<*, *, *, *, *, *>?) =
        mediaItem?.mediaItemIdentifier?.id?.let { playerListener.onPlaybackCompleted(it) }
}
