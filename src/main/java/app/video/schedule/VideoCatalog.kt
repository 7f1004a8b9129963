/*
 * Builds an ordered playlist from a feed. The constructor groups non-bumper videos into sections
 * by label, inserts the welcome video beside its section, gives unlabelled scheduled videos a
 * section, then derives sectionOrder and sortedVideos. The videos, labeledSections, videosById and
 * sectionsByLabel collections are filled once in init in that order, since the welcome step checks
 * what the first step registered. reorderSections can later rebuild the ordered lists from them
 * under a new type order. Scheduled videos are indexed by id here but are not added to videos or
 * to any section's list.
 */
package app.video.schedule

import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistConfig
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.crashmanager.PririTraManager

/**
 * Wrap VEVideoMetadata to facilitate a video player.
 */
class VideoCatalog(welcomeVideo: VEVideoMetadata?,
                   vlcVideos: List<VEVideoMetadata>,
                   scheduledVideos: List<VEScheduledVideo>,
                   val alerts: List<VEAlert>,
                   sectionTypeOrder: List<String>) {

    // section order can be modified using reorderSections()

    val scheduledVideos = scheduledVideos

    /**
     * Cleared and refilled by every reorderSections call, so outside edits to it are lost then.
     */
    val sortedVideos = mutableListOf<VEVideoMetadata>()

    private val sectionOrder = mutableListOf<VEPlaylistSection>()
    /**
     * Returns a new list on each call, so callers cannot change sectionOrder through it.
     */
    fun getSections(): List<VEPlaylistSection> = sectionOrder.toMutableList()

    private val videos = mutableListOf<VEVideoMetadata>()

    private val labeledSections = mutableListOf<VEPlaylistSection>()

    /**
     * Keyed by uuid; a later video with the same uuid, including a scheduled one, replaces the
     * earlier entry.
     */
    private val videosById = hashMapOf<String, VEVideoMetadata>()

    /**
     * Maps a label to the first section object seen with it, so all videos with that label share
     * one section object.
     */
    private val sectionsByLabel = hashMapOf<String, VEPlaylistSection>()

    fun reorderSections(sectionTypeOrder: List<String>) {
        sortedVideos.clear()
        sectionOrder.clear()
        // With no type order, sortedVideos follows videos, which also holds videos without a
        // section and the welcome video at its inserted place.
        if (sectionTypeOrder.isEmpty()) {
            sortedVideos.addAll(videos)
            sectionOrder.addAll(labeledSections)
        } else {
            // sections of each listed type come first, in list order; the rest follow
            val sections = labeledSections.toMutableList()
            sectionTypeOrder.forEach { type ->
                val list = mutableListOf<VEPlaylistSection>()
                sections.forEach { section ->
                    val sectionType = section.entity?.type ?: section.type ?: ""
                    if (sectionType == type) {
                        list.add(section)
                    }
                }
                sectionOrder.addAll(list)
                sortedVideos.addAll(list.map { it.videos }.flatten())
                // Removing matched sections means a type repeated in the order matches nothing the
                // second time; e.g. order [sports, news] over A(news), B(sports), C(news) gives B,
                // A, C.
                sections.removeAll(list)
            }
            sectionOrder.addAll(sections)
            // In this branch only videos held in a section reach sortedVideos, so a video with no
            // section is left out.
            sortedVideos.addAll(sections.map { it.videos }.flatten())
        }
    }

    init {

        fun processVlcVideos() {
            var  defaultSection: VEPlaylistSection? = null
            vlcVideos.forEach { video ->
                if (video.playlistConfig?.isBumper != true) {
                    // Videos without a labeled section join the last labeled section seen.
                    var playlistSection = video.playlistConfig?.playlistSection
                    // e.g. v1 labelled A, v2 unlabelled, v3 labelled B: v2 joins A; a video before
                    // any labelled one gets a null section and is listed but sits in no section.
                    if (playlistSection?.label.isNullOrEmpty()) {
                        if (video.playlistConfig == null) {
                            video.playlistConfig = VEPlaylistConfig()
                        }
                        if (video.playlistConfig?.playlistSection?.label.isNullOrEmpty()) {
                            // Replaces a section object whose label is empty, not only a missing
                            // one.
                            video.playlistConfig?.playlistSection = defaultSection
                        }
                        playlistSection = defaultSection
                    } else {
                        // The first section object seen for a label is the one kept; later videos
                        // with the same label join that section object.
                        if (!sectionsByLabel.containsKey(playlistSection!!.label)) {
                            sectionsByLabel[playlistSection.label] = playlistSection
                            labeledSections.add(playlistSection)
                        }
                        playlistSection = sectionsByLabel[playlistSection.label]
                        defaultSection = playlistSection
                    }
                    // Indexed and listed even without a section; a repeated uuid appears twice in
                    // videos but once in the map.
                    videosById[video.uuid] = video
                    videos.add(video)
                    playlistSection?.let {
                        if (it.videos == null) {
                            it.videos = mutableListOf()
                        }
                        it.videos?.add(video)
                    }
                }
            }
        }

        fun addWelcomeVideo() {
            welcomeVideo?.let { welcome ->
                if (!videosById.containsKey(welcome.uuid)) {
                    val playlistSection = welcome.playlistSection
                    if (playlistSection != null) {
                        var idx = -1
                        var secIdx = -1
                        val videosIt = videos.listIterator(videos.size)
                        // Scans backwards for the last video with the welcome's label; for labels
                        // [A, A, B] idx becomes 1 and welcome lands at index 2, and with no match
                        // idx stays -1 so welcome goes first.
                        while (videosIt.hasPrevious()) {
                            val section = videosIt.previous().playlistSection
                            if (section?.label == playlistSection.label) {
                                idx = videosIt.nextIndex()
                                break
                            }
                        }
                        videos.add(idx + 1, welcome)
                        videosById[welcome.uuid] = welcome

                        val secIt = labeledSections.withIndex().iterator()
                        while (secIt.hasNext()) {
                            val section = secIt.next()
                            if (section.value.label == playlistSection.label) {
                                secIdx = section.index
                                break
                            }
                        }
                        // An unknown label gets the welcome's own section object at the front,
                        // with its videos replaced by a fresh list so it ends up holding only the
                        // welcome video.
                        if (secIdx < 0) {
                            sectionsByLabel[playlistSection.label] = playlistSection
                            labeledSections.add(0, playlistSection)
                            secIdx = 0
                            labeledSections[secIdx].videos = mutableListOf()
                        }
                        // A section of the feed keeps its videos and the welcome video is added.
                        if (labeledSections[secIdx].videos == null) {
                            labeledSections[secIdx].videos = mutableListOf()
                        }
                        labeledSections[secIdx].videos?.add(welcome)
                    }
                }
            }
        }

        processVlcVideos()

        addWelcomeVideo()

        if (scheduledVideos.isNotEmpty()) {
            // A null config yields null, which also counts as no label and triggers the log.
            val hasNamedSection = scheduledVideos.first().playlistConfig?.let { config ->
                !config.playlistSection?.label.isNullOrEmpty()
            }
            if (hasNamedSection != true) {
                PririTraManager.logHandledException(
                    Throwable("VECatalog.processScheduledVideos() : bad feed, no label found on first scheduled video")
                )
            }
            // Unlabelled scheduled videos take the last labelled section seen before them, or the
            // first scheduled video's section when none has been seen yet.
            var defaultSection = scheduledVideos.first().playlistConfig?.playlistSection
            scheduledVideos.forEach { scheduledVideo ->
                videosById[scheduledVideo.uuid] = scheduledVideo
                var playlistSection = scheduledVideo.playlistConfig?.playlistSection
                if (playlistSection?.label.isNullOrEmpty()) {
                    if (scheduledVideo.playlistConfig == null) {
                        scheduledVideo.playlistConfig = VEPlaylistConfig()
                    }
                    if (scheduledVideo.playlistConfig?.playlistSection?.label.isNullOrEmpty()) {
                        scheduledVideo.playlistConfig?.playlistSection = defaultSection
                    }
                } else {
                    playlistSection?.let {
                        defaultSection = it
                    }
                }
            }
        }

        // sorting
        reorderSections(sectionTypeOrder)

        System.currentTimeMillis()
    }
}
