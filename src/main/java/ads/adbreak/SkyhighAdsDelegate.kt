/*
 * Obtains a preroll ad break for a media item. getAdBreak asks the PAL request builder for a
 * nonce, and its callbacks lead to startRequest, which calls the ad requester and records a
 * PendingAdRequest keyed by refId. Results come back through onAdBreakResolved or onAdBreakFailed,
 * which build SapiBreakItems with latency figures and report them to the AdBreakResponseListener
 * that getAdBreak stored. The pendingRequests map and the ignoredRefIds set are handed to each
 * PendingAdRequest, so they share that state, and cancel() stops every request still pending.
 */
package ads.adbreak

import android.os.CancellationSignal
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.model.Pod
import com.dratemex.mobile.client.android.commondatautils.AdPosition
import com.dratemex.mobile.client.android.commondatautils.PalConstants
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.AdsPlayerInfo
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.PALInfo
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighNonceCallback
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighPalErrorCallback
import ad.client.requester.AdRequester
import ad.client.requester.AdRequesterFactory
import ad.client.requester.NonceString
import ads.resolution.AdResolutionStats
import ads.beacon.BeaconSender
import ads.bats.output.BatsOutput
import app.player.config.PlayerConfig
import ads.pal.PalBuilderFactory
import ads.pal.PalRequestBuilder
import ads.pal.PalRequestBuilderParams
import java.util.UUID

/**
 * Each constructor default comes from the companion object, and three of those are lateinit, so
 * they must be assigned before the delegate is built with defaults; otherwise construction throws
 * UninitializedPropertyAccessException.
 */
class SkyhighAdsDelegate<T : SapiMediaItem>(
        localSkyhighFactory: AdRequesterFactory = SkyhighAdsDelegate.skyhighFactory,
        localVastEventProcessor: BeaconSender = SkyhighAdsDelegate.defaultVastEventProcessor,
        localBatsEventProcessor: BatsOutput = SkyhighAdsDelegate.defaultBatsEventProcessor,
        localSapiMediaItemProviderConfig: PlayerConfig = SkyhighAdsDelegate.getConfig(),
        localPalLoaderWrapper: PalBuilderFactory = SkyhighAdsDelegate.defaultPalLoaderWrapper
) : AdsDelegate<MediaItem<*, *, *, *, *, *>>, AdBreakHelperListener {

    val vastEventProcessor: BeaconSender = localVastEventProcessor
    val batsEventProcessor: BatsOutput = localBatsEventProcessor
    private val config: PlayerConfig = localSapiMediaItemProviderConfig
    private val palLoaderWrapper: PalBuilderFactory = localPalLoaderWrapper

    /**
     * Built once at construction; it depends on palLoaderWrapper being assigned first, which holds
     * because Kotlin runs property initializers in source order.
     */
    internal val palLoader: PalRequestBuilder = palLoaderWrapper.createBuilder()
    internal val palInfo = PALInfo()
    private val playerInfo = AdsPlayerInfo()
    private var mediaItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Set only by getAdBreak; startRequest and both result callbacks read it, so calling them
     * before getAdBreak throws UninitializedPropertyAccessException.
     */
    private lateinit var adBreakResponseListener: AdBreakResponseListener<Break<*>>

    /**
     * One entry per in-flight refId; the map itself is passed into each PendingAdRequest, so both
     * sides can see and change it.
     */
    private val pendingRequests = mutableMapOf<String, PendingAdRequest>()
    /**
     * A refId in this set makes the next resolve or failure callback for it return early, and that
     * callback removes the entry, so each entry suppresses one callback.
     */
    private val ignoredRefIds = mutableSetOf<String>()

    @JvmField
    var currentRefId = ""
    companion object {
        @JvmStatic
        var skyhighFactory: AdRequesterFactory = SapiPalBuilderFactory()
        @JvmStatic
        lateinit var defaultVastEventProcessor: BeaconSender
        @JvmStatic
        lateinit var defaultBatsEventProcessor: BatsOutput

        fun getConfig(): PlayerConfig = PlayerConfig.INSTANCE
        @JvmStatic
        lateinit var defaultPalLoaderWrapper: PalBuilderFactory
    }

    /**
     * The position is always PREROLL. The start time is taken before resolveAds so the measured
     * latency covers the whole request, and the listener is told about the request with an
     * otherwise empty item that carries only the refId.
     */
    internal fun startRequest(
            refId: String, url: String, type: String, nonce: NonceString, playerInfo: AdsPlayerInfo) {
        val timeMillis = System.currentTimeMillis()

        val cancellationSignal: CancellationSignal = adRequester.resolveAds(
                refId, url, AdPosition.PREROLL, nonce, playerInfo.experienceName, playerInfo.playerHeightPixels, playerInfo.playerWidthPixels
        )
        adBreakResponseListener.onAdRequest(SapiBreakItem.builder().build().apply {
            this.refId = refId
        }, AdPosition.PREROLL)

        // The timeout length comes from the shared PlayerConfig instance and is given to
        // PendingAdRequest along with the start time read later by onAdBreakResolved.
        val timerTime = config.timeoutDurationMs
        val pendingAdRequest = PendingAdRequest(
                refId,
                cancellationSignal,
                adBreakResponseListener,
                pendingRequests,
                ignoredRefIds,
                timeMillis,
                timerTime
        )
        pendingRequests[refId] = pendingAdRequest
    }

    /**
     * This must stay above the init block; if it moved below, the init block would find
     * adRequester still uninitialized.
     */
    private val adRequester: AdRequester = localSkyhighFactory.create()
    private val adsHelper: AdBreakRequestBase = PlaceholderAdsHelper()

    /**
     * Registers an AdBreakResolver built around this delegate, which implements the
     * AdBreakHelperListener callbacks below.
     */
    init {
        // mediaItem is still null here; it is only set in getAdBreak
        adRequester.addListener(AdBreakResolver(this, mediaItem))
    }

    override fun onAdBreakResolved(refId: String, sapiBreakCreator: ResolvedAdBreakMap, adResolutionStats: AdResolutionStats) {
        // -1 marks a refId with no pending entry, for example after cancel() cleared the map; the
        // latency fields are then left unset.
        val startTime = pendingRequests[refId]?.startTimeMs ?: -1L
        pendingRequests[refId]?.timer?.cancel()
        pendingRequests.remove(refId)
        // The ignore check comes after the timer is cancelled and the entry removed, so even an
        // ignored result clears its pending state.
        if (ignoredRefIds.contains(refId)) {
            ignoredRefIds.remove(refId)
            return
        }
        val sapiBreakBuilder = SapiBreak.builder()
        // Pods from every list in the map are merged and nulls are dropped, giving one
        // SapiBreakItem per remaining pod in iteration order.
        val breakItems = sapiBreakCreator.adBreaks.values.flatten().filterNotNull()

        val sapiBreakItemList = breakItems.map { pod: Pod ->
            val sapiBreakItemBuilder = SapiBreakItem.builder()
                    .duration(Long.MIN_VALUE.toFloat())
                .config(SapiInteractionConfig.builder()
                    .chromeLess(false)
                    .allowSeek(false)
                    .allowSkipOffset(-1f)
                    .clickUrl(pod.ads.firstOrNull()?.clickThrough ?: "")
                    .build())
                    .customInfo(HashMap())
                    .id(sapiBreakCreator.getMediaFileUrl(pod))
                    .source(SapiSource.builder()
                        .streamingUrl(SapiSource.getValidStreamingUrl(
                            sapiBreakCreator.getMediaFileUrl(pod)
                        ))
                    .build())
                    .type("ad")

            val sapiBreakItem = sapiBreakItemBuilder.build()
            // A pod without ads yields a null ad here, and its click URL above falls back as well.
            sapiBreakItem.ad = pod.ads.firstOrNull()
            // The refId comes from the resolved map, not from the refId parameter.
            sapiBreakItem.refId = sapiBreakCreator.adRequestRefId
            sapiBreakItem
        }

        val sapiBreak = sapiBreakBuilder
                .breakItems(sapiBreakItemList)
                .active(true)
                .backToLiveDuration(0f)
                .breakType("preroll")
                .type("preroll")
                .startOffset(0f)
                .startTime(0f)
                .customInfo(HashMap())
                .build()

        // Example: started at 1000 ms and resolved at 1250 ms gives adResolutionLatencyMs 250 on
        // every item, while network and parse times are copied from the stats.
        if (startTime != -1L) {
            val adResolutionLatencyMs = System.currentTimeMillis() - startTime
            sapiBreak.breakItems?.forEach {
                    it.adResolutionLatencyMs = adResolutionLatencyMs
                    it.networkLatencyMs = adResolutionStats.networkLatencyMs
                    it.responseParseTimeMs = adResolutionStats.responseParseTimeMs
            }
        }

        // Only the first item is reported through onAdResolution, with a zero code instead of an
        // ErrorInfo code.
        if (sapiBreak.hasBreakItems()) {
            adBreakResponseListener.onAdBreakAvailable(sapiBreak)
            sapiBreak.firstBreakItemOrNull()?.let {
                adBreakResponseListener.onAdResolution(it, 0, "")
            }
        } else {
            // With no pods, the listener gets a null break, then a blank item so the latency
            // figures are still reported.
            adBreakResponseListener.onAdBreakAvailable(null)
            val sapiBreakItem = SapiBreakItem.builder().build()
            if (startTime != -1L) {
                sapiBreakItem.adResolutionLatencyMs = System.currentTimeMillis() - startTime
                sapiBreakItem.networkLatencyMs = adResolutionStats.networkLatencyMs
                sapiBreakItem.responseParseTimeMs = adResolutionStats.responseParseTimeMs
            }
            adBreakResponseListener.onAdResolution(sapiBreakItem, 0, "")
        }
    }

    /**
     * The ignore check runs first, so an ignored refId keeps its pending entry until cancel() or a
     * later resolve removes it.
     */
    override fun onAdBreakFailed(refId: String, errorInfo: ErrorInfo, adResolutionStats: AdResolutionStats) {
        if (ignoredRefIds.contains(refId)) {
            ignoredRefIds.remove(refId)
            return
        }
        val sapiBreakItem = SapiBreakItem.builder().build()
        sapiBreakItem.refId = refId
        sapiBreakItem.adResolutionLatencyMs = adResolutionStats.networkLatencyMs
        sapiBreakItem.networkLatencyMs = adResolutionStats.networkLatencyMs
        sapiBreakItem.responseParseTimeMs = adResolutionStats.responseParseTimeMs
        adBreakResponseListener.onAdResolution(sapiBreakItem, errorInfo.errorCode, errorInfo.errorMessage)
        // Pending cleanup happens after the failure is reported, and onAdBreakAvailable(null) is
        // always the last call.
        pendingRequests[refId]?.timer?.cancel()
        pendingRequests.remove(refId)
        adBreakResponseListener.onAdBreakAvailable(null)
    }

    override fun setAdBreakEventListener(adBreakEventListener: AdBreakEventListener) {
    }

    /**
     * These values are only stored; the next getAdBreak passes them into the PAL request
     * parameters.
     */
    override fun updatePlayerInfo(autoPlay: Boolean, muteState: Boolean) {
        playerInfo.muteState = muteState
        playerInfo.autoPlay = autoPlay
    }

    /**
     * Both the requester call and the timeout timer are cancelled for each entry; ignoredRefIds is
     * left as it is.
     */
    override fun cancel() {
        for (pendingAdRequest in pendingRequests.values) {
            pendingAdRequest.cancellationSignal.cancel()
            pendingAdRequest.timer.cancel()
        }
        pendingRequests.clear()
    }

    fun getRefId() = currentRefId

    /**
     * The cast throws ClassCastException for any MediaItem that is not a SapiMediaItem.
     */
    override fun getAdBreak(sapiMediaItem: MediaItem<*, *, *, *, *, *>, adBreakResponseListener: AdBreakResponseListener<Break<*>>) {
        sapiMediaItem as SapiMediaItem
        this.mediaItem = sapiMediaItem
        this.adBreakResponseListener = adBreakResponseListener
        // A new random refId on each call, so repeated calls never reuse one.
        currentRefId = UUID.randomUUID().toString()
        sapiMediaItem.experienceName?.let { playerInfo.experienceName = it }
        // Container sizes are copied only while playerInfo has no dimensions, so the first media
        // item's size stays for later calls.
        if (playerInfo.hasNoDimensionInfo()) {
            playerInfo.playerHeightPixels = sapiMediaItem.containerHeight
            playerInfo.playerWidthPixels = sapiMediaItem.containerWidth
        }

        // Taken before the PAL request so the success callback can measure time from here.
        val requestStartTimeMs = System.currentTimeMillis()

        palLoader.requestAds(
            PalRequestBuilderParams(
                PalConstants.DescURL.value,
                "1.2.18-Examplepartner1",
                "Examplepartner1",
                "8.17.2",
                playerInfo.playerType,
                "8.17.2",
                "",
                playerInfo.playerHeightPixels,
                playerInfo.playerWidthPixels,
                playerInfo.autoPlay,
                playerInfo.muteState
            ),
            // success: request ads with the loaded nonce
            SkyhighNonceCallback(this, requestStartTimeMs, sapiMediaItem, playerInfo),
            // failure: request ads with an empty nonce. Either way, exactly one startRequest
            // happens per callback that fires.
            SkyhighPalErrorCallback(this, sapiMediaItem, playerInfo)
        )
    }

}
