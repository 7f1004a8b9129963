/*
 * Maps player error code strings to localized messages and a retry decision. It also converts
 * VideoErrorEvent codes into those strings. A code missing from both tables gets the generic
 * playing-video message and counts as retryable.
 */
package app.cylalix.bridge

import android.content.Context
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.unifiedplayer.ui.R

object VideoErrorMessages {

    /**
     * "-2" and "212" share the geo-blackout location message. "-4" and every unlisted code share
     * the generic message.
     */
    fun getErrorMessage(context: Context, errorCode: String): String {
        val resId =
            when (errorCode) {
                "55" -> R.string.yahoo_videosdk_decoder_init_failed
                "200" -> R.string.yahoo_videosdk_error_embargoed
                "202" -> R.string.yahoo_videosdk_error_geo_restricted
                "203" -> R.string.yahoo_videosdk_device_restricted
                "214" -> R.string.yahoo_videosdk_wifi_restricted
                "216" -> R.string.yahoo_videosdk_yahoo_login_required
                "215" -> R.string.yahoo_videosdk_subscription_required
                "1" -> R.string.yahoo_videosdk_error_playing_video_source
                "2" -> R.string.yahoo_videosdk_error_playing_video_playback
                "-5" -> R.string.yahoo_videosdk_error_playing_video_after_retry
                "-4" -> R.string.yahoo_videosdk_error_playing_video
                "-3" -> R.string.yahoo_videosdk_error_screen_mirror_not_allowed
                "-2" -> R.string.yahoo_videosdk_geo_blackout_get_location_error

                "212" -> R.string.yahoo_videosdk_geo_blackout_get_location_error
                "208" -> R.string.yahoo_videosdk_geo_blackout_error_playing_video
                else -> R.string.yahoo_videosdk_error_playing_video
            }
        // The resource is resolved against the passed context, so the text follows that context's
        // locale.
        return context.resources.getString(resId)
    }

    /**
     * Exactly eleven codes are non-retryable. "1", "2", "-4" and "-5" have specific messages yet
     * still count as retryable.
     */
    fun isRetryable(errorCode: String) =
        when (errorCode) {
            // Non-retryable errors
            "55",
            "200",
            "202",
            "203",
            "214",
            "216",
            "215",
            "-2",
            "-3",
            "208",
            "212" -> false

            // retryable
            else -> true
        }

    /**
     * Only event codes "1", "2", "3" and "4" are translated. Example: a fatal event with "4" gives
     * "55", which maps to the decoder message and is not retryable. A non-fatal "4" gives "",
     * which maps to the generic message and is retryable. "3" gives "50", which is also generic
     * and retryable.
     */
    fun VideoErrorEvent.toErrorCode() =
        when {
            "1" == errorCode -> "32"
            "2" == errorCode -> "33"
            "3" == errorCode -> "50"
            isFatal && "4".equals(errorCode, ignoreCase = true) -> "55"
            else -> ""
        }
}
