/*
 * Builds an indexed, reorderable view of a playlist from feed videos, scheduled videos and alerts.
 * Construction walks the feed videos once, gives each unsectioned video the most recent labelled
 * section, indexes videos by id and sections by label, and inserts the currently playing video
 * into its section if the feed lacks it. It then builds the custom-ordered lists from the section
 * type order, and setSectionTypeOrder rebuilds them later. The getters return copies of the
 * ordered lists, while lookups by id or label read the maps.
 */
package com.yahoo.android.vemodule.data

import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistConfig
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.utils.VEPlaylistUtils

/**
 * Access point for videos and playlist sections
 */
class VECatalog(
        currentPlayingVideo: VEVideoMetadata?,
        vlcVideos : List<VEVideoMetadata>,
        scheduledVideos : List<VEScheduledVideo>,
        alerts: List<VEAlert>,
        sectionTypeOrder: List<String>
) {
    companion object {
        private const val TAG = "VECatalog"
    }

    val scheduledVideos: List<VEScheduledVideo> = scheduledVideos
    val alerts: List<VEAlert> = alerts
    /**
     * Cleared and refilled on every reorder; the getters hand out copies of this list and the
     * next.
     */
    val customOrderedVlcVideos = mutableListOf<VEVideoMetadata>()
    val customOrderedVideoSections = mutableListOf<VEPlaylistSection>()
    private val vlcVideos = mutableListOf<VEVideoMetadata>()
    private val videoSections = mutableListOf<VEPlaylistSection>()
    /**
     * Holds both feed and scheduled videos; a scheduled video with the same id replaces the feed
     * entry because scheduled videos are indexed second.
     */
    private val videoIdToMetadataMap = HashMap<String, VEVideoMetadata>()
    private val sectionLabelToSectionMap = HashMap<String, VEPlaylistSection>()

    private var updateTimestamp: Long

    val sections: List<VEPlaylistSection>
        get() {
            // Returns a copy, so callers cannot change the catalog's ordering.
            return customOrderedVideoSections.toMutableList()
        }

    init {

        // Feed videos must be processed first so the sections exist before ordering, and so
        // scheduled videos overwrite matching ids.
        processVlcVideos(currentPlayingVideo, vlcVideos)
        processScheduledVideos(scheduledVideos)

        // Must run after processing, because it reads the collected sections and their videos.
        updatePlaylistSectionTypeOrder(sectionTypeOrder)

        updateTimestamp = System.currentTimeMillis()
    }

    /**
     * Scheduled videos are only indexed by their id
     */
    private fun processScheduledVideos(scheduledVideos: List<VEScheduledVideo>) {
        for (scheduledVideo in scheduledVideos) {
            videoIdToMetadataMap[scheduledVideo.videoId] = scheduledVideo as VEVideoMetadata
        }
    }

    private fun processVlcVideos(currentPlayingVideo: VEVideoMetadata?, vlcVideos: List<VEVideoMetadata>) {

        // The last labelled section seen; unlabelled videos before the first labelled one get
        // null.
        var currentSection: VEPlaylistSection? = null
        vlcVideos.forEach { videoMetadata ->
            if (videoMetadata.playlistConfig?.isBumper != true) {
                var section = videoMetadata.playlistConfig?.playlistSection

                if (section == null || section.label.isNullOrEmpty()) {
                    // Video does not have any playlist section information
                    if (videoMetadata.playlistConfig == null) {
                        videoMetadata.playlistConfig = VEPlaylistConfig()
                    }
                    if (videoMetadata.playlistConfig?.playlistSection == null || videoMetadata.playlistConfig?.playlistSection?.label.isNullOrEmpty()) {
                        // For example, with feed A labelled news, B unlabelled and C labelled
                        // sports, B is assigned A's news section.
                        section = currentSection
                        videoMetadata.playlistConfig?.playlistSection = section
                    }
                } else{
                    // Only the first section instance per label is kept in the map and the section
                    // list.
                    if (!sectionLabelToSectionMap.containsKey(section.label)) {
                        // Section is not already part of the catalog
                        sectionLabelToSectionMap[section.label] = section
                        videoSections.add(section)
                    }
                    currentSection = section
                }

                // A repeated id overwrites the map entry, but both copies are appended to the
                // list.
                videoIdToMetadataMap[videoMetadata.videoId] = videoMetadata
                this.vlcVideos.add(videoMetadata)
                // a section's videos gather in the instance kept for its label
                videoMetadata.playlistSection?.let { sectionLabelToSectionMap[it.label] }?.addVideo(videoMetadata)
            }
        }

        // Runs only when the playing video is not already indexed and it has a section.
        currentPlayingVideo?.let { video ->
            if (!videoIdToMetadataMap.containsKey(video.videoId)) {
                // Video in progress is not part of the playlist
                // Add it to the correct section
                val currentPlayingSection = video.playlistSection
                currentPlayingSection?.let { section ->

                    val index = this.vlcVideos.indexOfLast {
                        it.playlistSection?.label == section.label
                    }
                    // indexOfLast gives -1 when no video has this label, so the video goes to the
                    // front; with labels news, news, sports it lands at index 2.
                    this.vlcVideos.add(index + 1, video)
                    videoIdToMetadataMap[video.videoId] = video

                    val currentSectionIndex = videoSections.indexOfFirst {
                        it.label == section.label
                    }
                    if (currentSectionIndex < 0) {
                        sectionLabelToSectionMap[section.label] = section
                        // An unknown section is placed first and its video list is reset to hold
                        // just the playing video.
                        videoSections.add(0, section)
                        videoSections[0].videos = arrayListOf()
                        videoSections[0].addVideo(video)
                    } else {
                        // The playing video joins the section's videos from the playlist.
                        videoSections[currentSectionIndex].addVideo(video)
                    }
                }
            }
        }
    }

    fun getVlcVideos() : List<VEVideoMetadata> {
        // Returns a copy of the ordered videos.
        return customOrderedVlcVideos.toMutableList()
    }

    fun getVideoById(uuid : String) : VEVideoMetadata? {
        // Finds scheduled videos as well as feed videos.
        return videoIdToMetadataMap[uuid]
    }

    fun getSectionByLabel(label: String) : VEPlaylistSection? {
        return sectionLabelToSectionMap[label]
    }

    /**
     * Replaces any earlier ordering; the lists are rebuilt from the original feed order.
     */
    fun setSectionTypeOrder(sectionTypeOrder: List<String>) {
        updatePlaylistSectionTypeOrder(sectionTypeOrder)
    }

    private fun updatePlaylistSectionTypeOrder(sectionTypeOrder: List<String>) {
        customOrderedVlcVideos.clear()
        customOrderedVideoSections.clear()

        if (sectionTypeOrder.isEmpty()) {
            // Use natural order as received from playlist
            customOrderedVlcVideos.addAll(this.vlcVideos)
            customOrderedVideoSections.addAll(this.videoSections)
        } else {
            // A working copy from which matched sections are removed, so each section is emitted
            // once even if a type repeats.
            val sectionsToReOrder : MutableList<VEPlaylistSection> = videoSections.toMutableList()
            sectionTypeOrder.forEach { sectionType ->
                val currentList = sectionsToReOrder.filter { playlistSection ->
                    VEPlaylistUtils.getSectionTypeForSection(playlistSection).equals(sectionType, false)
                }

                // Matching is case-sensitive, and sections of one type keep their feed order.
                customOrderedVideoSections.addAll(currentList)
                customOrderedVlcVideos.addAll(currentList.map{ it.videos }.flatten())
                sectionsToReOrder.removeAll(currentList)
            }
            // Add sections which were not ordered
            customOrderedVideoSections.addAll(sectionsToReOrder)
            customOrderedVlcVideos.addAll(sectionsToReOrder.map { it.videos }.flatten())
        }
    }

}
