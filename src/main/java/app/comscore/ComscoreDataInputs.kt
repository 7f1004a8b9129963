package app.comscore

import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import app.player.config.PlayerConfig

data class ComscoreDataInputs(
    val sapiMediaItem: SapiMediaItem,
    val sapiMediaItemProviderConfig : PlayerConfig,
    val totalDurationMs: Long,
    var isLive : Boolean
) {
    /**
     * A null or empty value falls back to the default, e.g. "" with default "x" gives "x".
     */
    fun valueOrDefault(value : String?, default : String) : String = if (value.isNullOrEmpty()) default else value

    companion object {
        /**
         * Null when the event's media item is not a SAPI item.
         */
        fun from(event: TelemetryEventWithMediaItem): ComscoreDataInputs? = from(event.mediaItem, event.breakItem)

        /**
         * A live in-stream ad event carries no media item, so the caller gives the player's current
         * one.
         */
        fun from(event: AbstractLiveInStreamBreakItemEvent, mediaItem: MediaItem<*, *, *, *, *, *>?): ComscoreDataInputs? =
            from(mediaItem, event.breakItem)

        private fun from(mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?): ComscoreDataInputs? {
            val sapiMediaItem = mediaItem as? SapiMediaItem ?: return null
            // An ad lasts as long as its break item; content as long as its metadata says (in
            // seconds). A SAPI item with a live state is live.
            val durationMs = breakItem?.durationMs ?: ((sapiMediaItem.metaData?.duration ?: 0f) * 1000).toLong()
            return ComscoreDataInputs(sapiMediaItem, PlayerConfig.INSTANCE, durationMs, !sapiMediaItem.liveState.isNullOrEmpty())
        }
    }
}
