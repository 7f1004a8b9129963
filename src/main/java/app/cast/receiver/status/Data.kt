/*
 * Flat Gson mapping of a status payload's keys; every parameter has a default, so Kotlin adds the
 * no-argument constructor Gson can use.
 */
package app.cast.receiver.status

import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep these defaults, so a payload without mute or showCC reads as muted with
 * captions on.
 */
data class Data(
        @SerializedName("uuid")
        var uuid: String = "",
        @SerializedName("playbackState")
        var playbackState: String = "",
        @SerializedName("mute")
        var mute: Boolean = true,
        @SerializedName("showCC")
        var showCC: Boolean = true,
        @SerializedName("playbackPosition")
        var playbackPosition: Int = 0,
        @SerializedName("duration")
        var duration: Int = 0,
        @SerializedName("title")
        var title: String = "",
        @SerializedName("selectedCCLang")
        var selectedCCLang: String = "",
        @SerializedName("isLive")
        var isLive: Boolean = false
)
