/*
 * Gson fills these from the uuid, title, description and duration keys; absent keys keep the
 * defaults shown here.
 */
package app.cast.receiver.playbackcomplete

import com.google.gson.annotations.SerializedName

data class Data(
        @SerializedName("uuid")
        var uuid: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("duration")
        var duration: Int = 0
)
