/*
 * Gathers player, session and ad values for the common data builder interface and turns them into
 * a CommonSapiBatsData record for ad tracking. Most fields are copied across unchanged. A few come
 * from the media item or break item instead, with fallbacks when the player size or ad-library
 * info is missing. The four var properties can be reassigned before conversion, and the record
 * takes their latest values.
 */
package ads.event

import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.api.CommonDataBuilderInputsI
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

/**
 * As a data class, equality and hashing cover all 27 constructor properties, including the
 * reassignable var ones.
 */
data class SapiDataBuilderInputs(
    override val closedCaptionsAvailable: Boolean,
    override var playerType: String,
    override val videoPlayerEventTag: String,
    override val videoPlayerPlaybackEventTag: String,
    override var playerVersion: String,
    override val playerRendererType: String,
    override val playerLocation: String,
    override val randomValue: Int,
    override var site: String,
    override val region: String,
    override val nonceManagerInitMs: Long,
    override val palInit: Int,
    override val palInitErr: String,
    override var spaceId: String,
    override val source: String,
    override val bucketGroup: BucketGroup,
    override val om: Int,
    override val pal: Int,
    override val videoSessionId: String,
    override val playerSessionId: String,
    override val soundState: String,
    override val auto: Boolean,
    override val mediaItem: SapiMediaItem,
    override val breakItem: SapiBreakItem,
    override val positionMs: Long,
    override val playerSize: PlayerDimensions,
    override val currentPlaylistPosition: Int

): CommonDataBuilderInputsI {

    /**
     * Arguments are passed by position, so their order must match the CommonSapiBatsData
     * constructor; positionMs is not passed on.
     */
    fun toCommonSapiData(): CommonSapiBatsData {

        // A width and height of both -1 means no size was given, so the media item's container
        // dimensions are used; a size such as 640 by -1 is kept as it is.
        val playerSizeLocal = if(playerSize.width == -1 && playerSize.height == -1) {
            PlayerDimensions(mediaItem.containerHeight, mediaItem.containerWidth)
        } else {
            playerSize
        }

        val mediaItemId : SapiMediaItemIdentifier? = mediaItem.mediaItemIdentifier
        // Read from the media item's ad delegate rather than this object's nonceManagerInitMs
        // property, falling back to -1 when the delegate or its PAL info is null; palInit likewise
        // falls back to 0 instead of using the palInit property.
        val nonceManagerInitMsVal : Long =mediaItem.skyhighAdsDelegate?.palInfo?.nonceManagerInitMs ?: -1L
        val palInitVal : Int = mediaItem.skyhighAdsDelegate?.palInfo?.palInit ?: 0
        // The Open Measurement init status and error come from the break item, not from the om
        // property.
        val omInfo = breakItem.omInitInfo

        return CommonSapiBatsData(
            videoPlayerEventTag,
            videoPlayerPlaybackEventTag,
            videoSessionId,
            playerSessionId,
            spaceId,
            site,
            region,
            source,
            playerRendererType,
            playerVersion,
            playerSizeLocal,
            playerType,
            playerLocation,
            closedCaptionsAvailable,
            bucketGroup,
            "yet to calculate",
            mediaItemId?.id,
            mediaItem.type,
            mediaItem.lmsId,
            mediaItem.experienceName,
            nonceManagerInitMsVal,
            palInitVal,
            palInitErr,
            om,
            pal,
            omInfo.omInit,
            omInfo.omInitErr,
            soundState,
            auto,
            randomValue,
            breakItem.loggingObject,
            breakItem.fallbackLoggingObject,
            breakItem.refId,
            mediaItem.customAnalytics,
                currentPlaylistPosition
        )
    }

    /**
     * Lists all 27 constructor properties in declaration order, with the media and break items
     * shown by their own toString.
     */
    override fun toString(): String {
        return "CommonSapiDataBuilderInputs(closedCaptionsAvailable=$closedCaptionsAvailable" +
            ", playerType=$playerType, videoPlayerEventTag=$videoPlayerEventTag" +
            ", videoPlayerPlaybackEventTag=$videoPlayerPlaybackEventTag" +
            ", playerVersion=$playerVersion, playerRendererType=$playerRendererType" +
            ", playerLocation=$playerLocation, randomValue=$randomValue" +
            ", site=$site, region=$region" +
            ", nonceManagerInitMs=$nonceManagerInitMs, palInit=$palInit" +
            ", palInitErr=$palInitErr, spaceId=$spaceId" +
            ", source=$source, bucketGroup=$bucketGroup" +
            ", om=$om, pal=$pal" +
            ", videoSessionId=$videoSessionId, playerSessionId=$playerSessionId" +
            ", soundState=$soundState, auto=$auto" +
            ", mediaItem=$mediaItem, breakItem=$breakItem" +
            ", positionMs=$positionMs, playerSize=$playerSize" +
            ", currentPlaylistPosition=$currentPlaylistPosition)"
    }
}
