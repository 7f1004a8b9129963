/*
 * Holds remote config values, with defaults that apply when nothing was fetched.
 */
package app.config.model

import android.net.Uri

data class VERemoteConfigEntity (
    val siteId: String = "",
    val cachedTime: String? = "",
    val logUri: Uri = Uri.parse("https://logging.example/log/"),
    val scheduleUri: Uri = when (siteId) {
        "aol" -> {
            Uri.parse("https://sports.example/v1/video-exp/schedule/")
        }
        else -> {
            Uri.parse("https://video.example/v2/video-exp/schedule/")
        }
    }
)
