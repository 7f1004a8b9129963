/*
 * Maps a message's JSON event key to a string, empty when absent.
 */
package app.cast.receiver.event

import com.google.gson.annotations.SerializedName

data class CastEventType(
        @SerializedName("event")
        var event: String = ""
)
