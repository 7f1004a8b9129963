/*
 * Holds one snapshot of video player and ad session state and turns it into a flat key/value map
 * for analytics events. Values are read into the map only when toAnalyticsMap runs. Changes made
 * beforehand to the var fields, such as spaceId, site, playerVersion or the PAL and OM init
 * results, show up in that map. Reassigning a field afterwards does not alter a map already built.
 * Keys come from OathAdAnalytics entries, and the custom analytics are merged in last through
 * combineWith.
 */
package ads.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * ones. Reassigning a field such as spaceId or palInit after construction therefore changes
 * equality and hash code, while copy(...) gives a modified instance and leaves this one untouched.
 */
data class CommonSapiBatsData(val videoPlayerEventTag: String,
                              val videoPlayerPlaybackEventTag: String,
                              val videoSessionId: String,
                              val playerSessionId: String,
                              var spaceId: String,
                              var site: String,
                              val region: String,
                              val source: String,
                              var playerRendererType: String,
                              var playerVersion: String,
                              val playerSize: PlayerDimensions,
                              var playerType: String,
                              val playerLocation: String,
                              val closedCaptionsAvailable: Boolean,
                              val bucket: BucketGroup,
                              val viewabilityPercentage: String,
                              var UUID: String?,
                              var type: String,
                              val lmsId: String,
                              var experienceName: String?,
                              var nonceManagerInitMs: Long,
                              var palInit: Int,
                              var palInitErr: String,
                              var om: Int,
                              var pal: Int,
                              var omInit: Int,
                              var omInitErr: String,
                              val soundState: String,
                              val auto: Boolean,
                              val randomValue: Int,
                              val loggingObject: Map<String, String>,
                              val fallbackLoggingObject: List<Map<String, String>>,
                              val refId: String?,
                              val customAnalytics: Map<String, String>,
                              val currentPlaylistPosition: Int) {

    /** Builds the analytics key/value map and merges the custom analytics into it. */
    fun toAnalyticsMap(): Map<String, Any?> {
        // Values are typed Any?, so the nullable UUID, experienceName and refId go in as null
        // entries rather than being dropped, and numbers and booleans keep their own types. Player
        // size is joined as width, x, height. The leading empty string makes + build a String, so
        // a width of 640 and a height of 360 give "640x360". If two keys resolve to the same
        // string, mapOf keeps the later pair.
        val map = mapOf(
            OathAdAnalytics.EVENT_TAG_KEY.key.to(videoPlayerEventTag),
            OathAdAnalytics.PLAYBACK_EVENT_TAG_KEY.key.to(videoPlayerPlaybackEventTag),
            OathAdAnalytics.VIDEO_ID.key.to(UUID),
            OathAdAnalytics.VIDEO_TYPE.key.to(type),
            OathAdAnalytics.LMS_ID.key.to(lmsId),
            OathAdAnalytics.VIDEO_SESSION.key.to(videoSessionId),
            OathAdAnalytics.PLAYER_SESSION.key.to(playerSessionId),
            OathAdAnalytics.SITE.key.to(site),
            OathAdAnalytics.REGION.key.to(region),
            OathAdAnalytics.SRC.key.to(source),
            OathAdAnalytics.EXPERIENCE_NAME.key.to(experienceName),
            OathAdAnalytics.SPACE_ID.key.to(spaceId),
            OathAdAnalytics.NONCEMANAGERINIT.key.to(nonceManagerInitMs),
            OathAdAnalytics.OM.key.to(om),
            OathAdAnalytics.PAL.key.to(pal),
            OathAdAnalytics.OMINIT.key.to(omInit),
            OathAdAnalytics.OMINITERR.key.to(omInitErr),
            OathAdAnalytics.PALINITERR.key.to(palInitErr),
            OathAdAnalytics.PALINIT.key.to(palInit),
            OathAdAnalytics.PLAYER_RENDERER_TYPE.key.to(playerRendererType),
            OathAdAnalytics.PSZ.key.to("" + playerSize.width + "x" + playerSize.height),
            OathAdAnalytics.PLAYER_VERSION.key.to(playerVersion),
            OathAdAnalytics.BCKT.key.to(bucket.value),
            OathAdAnalytics.SND.key.to(soundState),
            OathAdAnalytics.AUTOPLAY.key.to(auto),
            OathAdAnalytics.PLAYER_TYPE.key.to(playerType),
            OathAdAnalytics.REF_ID.key.to(refId),
            OathAdAnalytics.CONT.key.to(currentPlaylistPosition))
        // The combined map from combineWith is returned directly. Any clash between a fixed key
        // above and a customAnalytics key is settled inside that call.
        return map.combineWith(customAnalytics)
    }
}
