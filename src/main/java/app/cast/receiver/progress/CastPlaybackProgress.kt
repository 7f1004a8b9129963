/*
 * Pairs the event string with a progress Data object, which stays empty when no data key arrives.
 */
package app.cast.receiver.progress

import com.google.gson.annotations.SerializedName

data class CastPlaybackProgress(
        @SerializedName("event")
        var event: String = "",
        @SerializedName("data")
        var data: Data = Data()
)
