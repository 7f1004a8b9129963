package com.yahoo.otterdroid.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.android.vemodule.models.VEVideoMetadata
import app.analytics.EventTracker
import com.yahoo.otterdroid.model.local.DeeplinkVideoInfo

object DeepLinkUtil {

    /**
     * The parser requires an exact match on both values; any other scheme or authority yields
     * null.
     */
    private const val SCHEME = "yahoo"
    private const val AUTHORITY = "otter"

    /**
     * If a key is renamed, a link built with the old key reads back as an empty string for that
     * field.
     */
    private const val PARAM_VIDEO_ID = "id"
    private const val PARAM_INDEX = "index"
    private const val PARAM_CONTENT_TYPE = "type"
    private const val PARAM_ENTITY = "entity"
    private const val PARAM_LOCATION = "loc"
    private const val PARAM_PLAYLIST_ID = "playlist_id"

    private const val VALUE_TYPE_NOTIFICATION = "notification"
    const val VALUE_TYPE_NOTIFICATION_NEW_CONTENT = "notification-newcontent"
    const val VALUE_TYPE_NOTIFICATION_REVISIT = "notification-revisit"
    private const val VALUE_TYPE_REC = "rec"

    /**
     * The parser matches these paths as substrings and checks vlc before vod.
     */
    const val PATH_VLC = "vlc"
    const val PATH_VOD = "vod"

    @JvmStatic
    fun createLeanbackLaunchIntent(context: Context): Intent? {
        return context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)
    }

    /**
     * For example, index 3 is written as index=3; the location is always rec and the entity is
     * always attached.
     */
    fun createVlcDeeplink(mediaItem: SapiMediaItem, index: Int, entityId: String): Uri = Uri.Builder().apply {
            scheme(SCHEME)
            authority(AUTHORITY)
            path(PATH_VLC)
            appendQueryParameter(PARAM_VIDEO_ID, mediaItem.videoId)
            appendQueryParameter(PARAM_INDEX, index.toString())
            appendQueryParameter(PARAM_CONTENT_TYPE, "vlc")
            appendQueryParameter(PARAM_LOCATION, VALUE_TYPE_REC)
            appendQueryParameter(PARAM_ENTITY, entityId)
        }.build()

    /**
     * No entity parameter is written, so parsing this link yields an empty entityId.
     */
    fun createVodDeeplink(videoUuid: String, index: Int? = null): Uri = Uri.Builder().apply {
        scheme(SCHEME)
        authority(AUTHORITY)
        path(PATH_VOD)
        appendQueryParameter(PARAM_VIDEO_ID, videoUuid)
        appendQueryParameter(PARAM_INDEX, index.toString())
        appendQueryParameter(PARAM_CONTENT_TYPE, "vlc")
        appendQueryParameter(PARAM_LOCATION, VALUE_TYPE_REC)
    }.build()

    /**
     * No index parameter is written, so the parsed index is the empty string; the location is the
     * caller's notificationType, such as one of the two public notification values.
     */
    fun createReminderNotificationDeeplink(video: VEVideoMetadata, entityId: String, notificationType: String): Uri =
            Uri.Builder().apply {
                scheme(SCHEME)
                authority(AUTHORITY)
                path(PATH_VLC)
                appendQueryParameter(PARAM_VIDEO_ID, video.videoId)
                appendQueryParameter(PARAM_CONTENT_TYPE, "vlc")
                appendQueryParameter(PARAM_LOCATION, notificationType)
                appendQueryParameter(PARAM_ENTITY, entityId)
            }.build()

    /**
     * Every value here is fixed: index 0, type vod and the notification location.
     */
    fun createTestVodDeeplink(): Uri {
        return Uri.Builder().apply {
            scheme(SCHEME)
            authority(AUTHORITY)
            path(PATH_VOD)
            appendQueryParameter(PARAM_VIDEO_ID, "92a67d7c-3d71-36f7-8d2f-8c029418c387")
            appendQueryParameter(PARAM_INDEX, "0")
            appendQueryParameter(PARAM_CONTENT_TYPE, "vod")
            appendQueryParameter(PARAM_LOCATION, VALUE_TYPE_NOTIFICATION)
            appendQueryParameter(PARAM_ENTITY, "Yahoo Sports")
        }.build()
    }

    fun parseDeeplinkVideoInfo(intent: Intent?): DeeplinkVideoInfo? {
        // Returns null for a null intent or for an intent with no data URI.
        val uri = intent?.data ?: return null

        // Paths are matched with contains, so any path holding vlc or vod passes, not only /vlc or
        // /vod.
        return if (uri.scheme == SCHEME && uri.authority == AUTHORITY && (uri.path?.contains(PATH_VLC) == true
                        || uri.path?.contains(PATH_VOD) == true)) {
            // When a path holds both substrings, vlc is chosen.
            val contentType = if (uri.path?.contains(PATH_VLC) == true) PATH_VLC
            else if (uri.path?.contains(PATH_VOD) == true) PATH_VOD
            else ""

            // Missing parameters become empty strings, never null; a reminder link, for example,
            // gives index "" and playlistId "".
            DeeplinkVideoInfo(
                    uri.getQueryParameter(PARAM_VIDEO_ID) ?: "",
                    uri.getQueryParameter(PARAM_INDEX) ?: "",
                    contentType,
                    uri.getQueryParameter(PARAM_ENTITY) ?: "",
                    uri.getQueryParameter(PARAM_LOCATION) ?: "",
                    uri.getQueryParameter(PARAM_PLAYLIST_ID) ?: "")
        } else {
            null
        }
    }

    fun reportDeeplinkLaunchEvent(info: DeeplinkVideoInfo) {
        // Prefer the playlist id as subsection, falling back to the entity id
        val subsec = if (info.playlistId.isNotEmpty()) {
            // For example, playlistId "" with entityId "E" sends p_subsec "E".
            info.playlistId
        } else {
            info.entityId
        }

        EventTracker.createEvent("deeplink_launch")
                .addParam("pstaid", info.uuid)
                .addParam("pos", info.index)
                .addParam("pt", info.contentType)
                .addParam("p_subsec", subsec)
                .addParam("p_sec", info.location)
                .send()
    }
}
