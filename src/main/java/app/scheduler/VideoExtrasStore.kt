/*
 * Holds string extras keyed by video id and by section in two public mutable maps that callers
 * fill directly; lookups return null for unknown ids.
 */
package app.scheduler

import com.yahoo.android.vemodule.models.VEPlaylistSection

/**
 * Conveniently list per-video or per-section custom info.
 */
class VideoExtrasStore {

    val extrasByVideoId = mutableMapOf<String, MutableMap<String, String>>()

    val extrasBySection = mutableMapOf<VEPlaylistSection, MutableMap<String, String>>()

    fun getVideoExtras(videoId: String): Map<String, String>? {
        return extrasByVideoId[videoId]
    }

}
