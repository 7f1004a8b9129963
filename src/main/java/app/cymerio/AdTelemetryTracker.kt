package app.cymerio

import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * Listen to either in stream or out of stream ad breaks & forward to telemetry.
 * @param vdmsPlayer player that receives the telemetry events
 */
class AdTelemetryTracker(private val vdmsPlayer: VDMSPlayer) : PlaybackEventListener {

    private var currentBreakItem: BreakItem? = null
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    private var breakErrorReported = false


    override fun onContentChanged(
        position: Int,
        mediaItem: MediaItem<*, *, *, *, *, *>?,
        breakItem: BreakItem?
    ) {
        // Runs only when the content moves away from a known break, so the first content change
        // reports nothing.
        if (currentBreakItem != null && currentBreakItem != breakItem) {
            // If the previous break item was an ad, then we must mark it as watched
            if (currentBreakItem !is LiveInStreamBreakItem && !breakErrorReported) {
                // An ad that ended without a playback error in its break counts as watched; live
                // in-stream breaks are never reported here.
                vdmsPlayer.logEvent(
                    AdCompleteTelemetryEvent(
                        currentMediaItem,
                        currentBreakItem, "AD_WATCHED"
                    )
                )
            }
            // Reset flag to false in preparation for next break
            breakErrorReported = false
        }

        // Now store the break info separately so we can look it up later
        currentBreakItem = breakItem
        currentMediaItem = mediaItem
        // The assignment above already sets currentMediaItem, so this condition is never true.
        if (mediaItem != null && currentMediaItem != mediaItem) {
            currentMediaItem = mediaItem
        }

    }


    /**
     * Clears the break so the next content change does not report a completed ad.
     */
    override fun onPlayIncomplete() {
        // Reset all tracked state
        currentMediaItem = null
        currentBreakItem = null
        breakErrorReported = false
    }

    /**
     * Any error during a break suppresses its watched event, and stays set until that break is
     * replaced or playback is abandoned.
     */
    override fun onPlaybackFatalErrorEncountered(code: String?, message: String?) {
        breakErrorReported = true
    }

    override fun onPlaybackNonFatalErrorEncountered(code: String?, message: String?) {
        breakErrorReported = true
    }


}
