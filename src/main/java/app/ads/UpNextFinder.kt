/*
 * Builds an up-next queue from the sectioned playlist, starting at the section and position of the
 * given video and preferring unwatched videos. The starting video is always in the result.
 */
package app.ads

import app.video.schedule.ScheduleManager
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.logging.Log

object UpNextFinder {
    fun findUpNext(
        dataManager: ScheduleManager,
        watchHistory: WatchHistoryTracker,
        startingVideo: VEVideoMetadata,
        includeLaterSections: Boolean
    ): List<VEVideoMetadata> {
        val sectionList = dataManager.getPlaylistWithSections(false)
        val currentSection = startingVideo.playlistSection

        val playlist = mutableListOf<VEVideoMetadata>()

        if (Log.sLogLevel <= 3) {
            val currentSectionIndex = sectionList.indexOf(currentSection)
        }

        // If the starting video has no section, or its section is not in the list, the scan starts
        // at the first section.
        var index = if (currentSection != null && sectionList.indexOf(currentSection) != -1) sectionList.indexOf(
            currentSection
        ) else 0
        for (i in index until sectionList.size) {
            val section = sectionList[i]
            // A section with null videos skips the break below, so the scan moves on to the next
            // section even when later sections are not wanted.
            val videos = section.videos ?: continue

            // indexOf gives -1 when the video is not in this section, which is coerced to 0 so the
            // whole section is taken. This is always the case for the later sections.
            val currentVideoIndex = videos.indexOf(startingVideo).coerceAtLeast(0)

            // This is false only for an empty video list, where 0 < 0.
            if (currentVideoIndex < section.videos.size) {
                val sublist = section.videos.slice(currentVideoIndex until section.videos.size)
                val unwatchedVideos = sublist.filter {
                    !watchHistory.isWatched(it.uuid)
                }

                // Add sub-list from current episode to end of section
                // If all videos are watched, then add them all
                playlist += if (unwatchedVideos.isNotEmpty()) unwatchedVideos else sublist
            }

            // Stop after the first section with videos unless later sections are wanted
            if (!includeLaterSections) break
        }

        // The starting video is put at the front when it was filtered out as watched or not found
        // in any scanned section.
        if (startingVideo !in playlist)
            playlist.add(0, startingVideo)

        return playlist
    }
}
