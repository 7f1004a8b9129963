/*
 * Display item for a video, built either from player metadata or from a playlist media item, plus
 * a helper that pulls out the ids. Items built from metadata are always marked live; media items
 * are live only when their live state equals LIVE_STATE.
 */
package com.yahoo.otterdroid.model.local

import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.otterdroid.model.remote.CVideoModel

data class CVPresenterItem(
    val uuid: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String,
    val live: Boolean = false) {
    companion object {
        private const val THUMBNAIL_TAG_412x232 = "412x232"
        private const val THUMBNAIL_TAG_370x222 = "370x222"
        private const val THUMBNAIL_TAG_ORIGINAL = "original"
        const val LIVE_STATE = "live"

        // Yields null unless title, description and thumbnail are all present
        fun fromVEVideoMetadata(metaData: VEVideoMetadata) : CVPresenterItem? {
            return CVPresenterItem(
                    uuid = metaData.videoId,
                    title = metaData.title ?: return null,
                    description = metaData.description ?: return null,
                    thumbnailUrl = metaData.thumbnailUrl ?: return null,
                    live = true
                    )
        }

        /**
         * Tags are tried as 412x232, then 370x222, then original; e.g. a list holding a 370x222
         * entry with a url and an original entry yields the 370x222 url.
         */
        fun fromCVMediaItem(mediaItem : CVideoModel.CVConfig.CVPlaylist.CVMediaItem ) : CVPresenterItem {
            val title = mediaItem.meta.title
            val description = mediaItem.meta.description
            // Falls back to the next tag while no thumbnail with a url is found
            val thumbnail : CVideoModel.CVConfig.CVPlaylist.CVMediaItem.CVMeta.CVThumbnail?
                = mediaItem.meta.thumbnails.firstOrNull { it.tag == THUMBNAIL_TAG_412x232}?.takeIf { it.url != null }
                ?: mediaItem.meta.thumbnails.firstOrNull { it.tag == THUMBNAIL_TAG_370x222}?.takeIf { it.url != null }
                ?: mediaItem.meta.thumbnails.firstOrNull { it.tag == THUMBNAIL_TAG_ORIGINAL}

            // If none of the three tags is present, or only an original entry without a url is
            // found, thumbnailUrl becomes the empty string rather than null.
            return CVPresenterItem(
                    uuid = mediaItem.uuid,
                    title = title,
                    description = description,
                    thumbnailUrl = thumbnail?.url ?: "",
                    live = mediaItem.meta.liveState == LIVE_STATE
            )
        }

        /**
         * Keeps input order and duplicates; an empty list gives an empty list.
         */
        fun toUUIDList(mediaItems: List<CVPresenterItem>) : List<String> {
            val res = mutableListOf<String>()
            mediaItems.forEach {
                res.add(it.uuid)
            }
            return res
        }
    }

}
