/*
 * Gson mapping of an event string plus an optional data object; a missing data key leaves data
 * null.
 */
package app.cast.receiver.playbackcomplete

import com.google.gson.annotations.SerializedName

data class CastPlaybackComplete(
        @SerializedName("event")
        var event: String? = "",
        @SerializedName("data")
        var data: Data? = null
)
