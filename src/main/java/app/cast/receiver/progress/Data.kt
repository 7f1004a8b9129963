/*
 * Gson mapping of uuid and times; currentTime and duration are doubles, so fractional values fit,
 * both defaulting to 0.0.
 */
package app.cast.receiver.progress

import com.google.gson.annotations.SerializedName

data class Data(
        @SerializedName("uuid")
        var uuid: String = "",
        @SerializedName("currentTime")
        var currentTime: Double = 0.0,
        @SerializedName("duration")
        var duration: Double = 0.0
)
