/*
 * Pairs the event string with a status Data object, empty without a data key.
 */
package app.cast.receiver.status

import com.google.gson.annotations.SerializedName

data class CastStatus(
        @SerializedName("event")
        var event: String = "",
        @SerializedName("data")
        var data: Data = Data()
)
