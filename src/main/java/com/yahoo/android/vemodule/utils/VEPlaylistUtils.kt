package com.yahoo.android.vemodule.utils

import androidx.annotation.IntRange
import com.yahoo.android.vemodule.data.VEDataManager
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.logging.Log
import kotlin.math.max

/**
 * Utils for creating a playlist given a video to start at
 */
object VEPlaylistUtils {
    const val TAG = "VEPlaylistUtils"

    /**
     * Build out a playlist given a seed video.
     *
     * This list will already be in the proper order and filtered only to non-watch videos where
     * possible.
     */
    fun buildPlaylistFromVideo(
        dataManager: VEDataManager,
        watchHistory: WatchHistoryManager,
        startingVideo: VEVideoMetadata
    ): List<VEVideoMetadata> {
        val videoPlaylist = dataManager.getPlaylistWithSections(false)
        val playlist: MutableList<VEVideoMetadata> = ArrayList()
        val section = dataManager.findSectionForVideo(startingVideo)

        if (Log.sLogLevel <= 3) {
            Log.d(
                TAG, "buildPlaylistFromVideo : " + section?.label + " index of current " +
                        "section: " + if (section != null) videoPlaylist.indexOf(section) else "-1"
            )
        }

        // Falls back to the first section when the video has no section or that section is not in
        // the playlist.
        var startingIndex = if ((section != null) && (videoPlaylist.indexOf(section) != -1))
            videoPlaylist.indexOf(section) else 0
        // Every section from the starting one onward is included; max(0, indexOf) starts at 0 in
        // sections that do not contain the starting video.
        for (i in startingIndex until videoPlaylist.size) {
            videoPlaylist[i].videos?.let { videos ->
                playlist.addAll(
                    getUnwatchedVideoSublist(
                        watchHistory, videoPlaylist[i],
                        max(0, videos.indexOf(startingVideo))
                    )
                )
            }
        }
        // Guarantees the starting video is present even if it was filtered out as watched; it is
        // then put first.
        if (!playlist.contains(startingVideo)) {
            playlist.add(0, startingVideo)
        }
        return playlist
    }

    /**
     * Gets the unwatched videos of the section from the given index to the end of the list.
     *
     * If the list would end up empty, includes all videos after the initial starting index.
     *
     * @param watchHistory history used to tell whether a video was watched
     * @param section section whose videos are filtered
     * @param startingVideoIndex index of the first video to consider
     * @return List<VEVideoMetadata> of unwatched videos from the given index to the end of the
     * section, or an empty list if the index is past the end
     */
    fun getUnwatchedVideoSublist(
        watchHistory: WatchHistoryManager,
        section: VEPlaylistSection, @IntRange(from = 0) startingVideoIndex: Int
    ): List<VEVideoMetadata> {
        // An index at or past the end gives an empty list, so the fallback below never runs in
        // that case.
        if (startingVideoIndex >= section.videos.size) return emptyList()
        val videos = section.videos
        val unwatchedVideos: MutableList<VEVideoMetadata> = ArrayList()
        for (i in startingVideoIndex until videos.size) {
            if (!watchHistory.isWatched(videos[i].videoId)) {
                unwatchedVideos.add(videos[i])
            }
        }
        // If sorted list is empty, add all videos after starting index.
        if (unwatchedVideos.isEmpty()) {
            unwatchedVideos.addAll(videos.subList(startingVideoIndex, videos.size))
        }
        return unwatchedVideos
    }

    /**
     * @param watchHistory history used to tell whether a video was watched
     * @param section section to search
     * @return First unwatched [VEVideoMetadata] in the given [VEPlaylistSection] if one exists
     */
    fun findFirstUnwatchedVideo(
        watchHistory: WatchHistoryManager,
        section: VEPlaylistSection
    ): VEVideoMetadata? {
        section.videos ?: return null
        for (video in section.videos) {
            if (!watchHistory.isWatched(video.videoId)) {
                return video
            }
        }
        return null
    }

    /**
     * Entity type takes precedence over the section type; the result is an empty string when both
     * are null.
     */
    fun getSectionTypeForSection(section: VEPlaylistSection): String = section.entity?.type ?: section.type ?: ""

}
