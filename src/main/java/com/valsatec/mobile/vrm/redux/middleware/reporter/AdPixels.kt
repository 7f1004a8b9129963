/*
 * Turns redux actions about an ad request into tracking pixels. Each action arrives with the
 * resulting State and is matched on type. The branch looks up the slot, item and playback records
 * from that State and hands URLs to the injected send function: either URLs built by atTrk or atAd
 * around a metric builder, or the raw beacon URLs of the ad content and its wrappers. Nothing is
 * sent unless the state holds a successful VRM response. Repeats are suppressed by a one-shot flag
 * for the initial ad request, by per-item maps for engine request and response, and by a per-slot
 * PixelSendState map that is rebuilt whenever a successful response arrives. Play time is
 * accumulated across resume and pause actions and reported once per slot on skip or finish, while
 * quartile progress is derived from position updates.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.quatador.o2.android.vrmsdk.metrics.adEngineFlow
import com.quatador.o2.android.vrmsdk.metrics.adEngineRequest
import com.quatador.o2.android.vrmsdk.metrics.adEngineResponse
import com.quatador.o2.android.vrmsdk.metrics.adIssue
import com.quatador.o2.android.vrmsdk.metrics.adRequest
import com.quatador.o2.android.vrmsdk.metrics.adServerRequest
import com.quatador.o2.android.vrmsdk.metrics.adStart
import com.quatador.o2.android.vrmsdk.metrics.adViewTime
import com.quatador.o2.android.vrmsdk.metrics.adViewability
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.typeLC
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.CacheBuster
import com.valsatec.mobile.vrm.redux.utils.TimeService
import com.valsatec.mobile.vrm.redux.utils.atAd
import com.valsatec.mobile.vrm.redux.utils.atTrk
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * reactOn is the only entry point, and the mutable fields below keep their values for the whole
 * life of the instance; nothing here resets adRequested or the per-item maps. send receives
 * complete pixel URLs, cacheBuster.get() is called once per pixel built, and timeService.timeMs is
 * the clock used for play time.
 */
@Suppress("LargeClass", "LongMethod")
class AdPixels(
    private val send: (String) -> Unit,
    private val cacheBuster: CacheBuster,
    internal val timeService: TimeService
) : Reporters.Reporter<State> {
    /**
     * Per-slot bookkeeping, replaced through copy rather than mutated. adQuartile is the highest
     * quartile already reported, and AdPosition reads null as 0. adTimePlayed and
     * adLastTimeResumed are timeService milliseconds used to add up watched time. adPlaying and
     * adStarted tell a first resume, which sends start pixels, from later ones, which send resume
     * beacons. The other ad-prefixed flags each hold one event to a single send per slot.
     */
    data class PixelSendState(
        val adQuartile: Int? = null,
        val quartile: Int? = null,
        val timeMs: Long = 0L,
        val adViewChecked: Boolean = false,
        val pixel6Sent: Boolean = false,
        val pixel7Sent: Boolean = false,
        val pixel9Sent: Boolean = false,
        val pixel10aSent: Boolean = false,
        val pixel10bSent: Boolean = false,
        val pixel12Sent: Boolean = false,
        val pixel14Sent: Boolean = false,
        val adTimePlayed: Long = 0L,
        val adLastTimeResumed: Long = 0L,
        val adTimeReported: Boolean = false,
        val adClicked: Boolean = false,
        val adIconClicked: Boolean = false,
        val adPlaying: Boolean = false,
        val adStarted: Boolean = false,
        val adSkipped: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false
    )

    /**
     * Guards the adRequest pixel: it is set on the first successful response action and never
     * cleared, so later responses to the same instance send no second ad request.
     */
    private var adRequested = false
    /**
     * Holds the item ids whose adEngineRequest and adServerRequest pixels were sent; only presence
     * is checked, and the stored value is always true.
     */
    private val adEngineRequestByItemId = mutableMapOf<Int, Boolean>()
    /**
     * Item ids that already produced an engine response, shared by ItemFinished and ItemFailed so
     * that whichever arrives first for an item is the only one reported.
     */
    private val adEngineResponseByItemId = mutableMapOf<Int, Boolean>()
    /**
     * A read-only map that is swapped for a new one on each update. Its keys come from the
     * flattened slot order of the latest successful response, and every per-slot lookup below
     * indexes it with action.slotId.
     */
    private var pixelSendStateBySlotId = mapOf<Int, PixelSendState>()

    /**
     * Dispatches on the action type. Each branch first resolves the records it needs and, when a
     * lookup ending in ?: return fails, returns without sending anything or changing any flag.
     */
    override fun reactOn(action: Action, state: State) {
        val context = state.vrmContext
        val environment = context.environment
        // The response is taken from state, not from the action, so every pixel below needs a
        // successful response already present in the state passed in, including for
        // Vrm2ResponseAvailable itself.
        val vrmResponse = state.vrmResponse as? VrmResponse.Success ?: return
        // These maps are keyed by id; each branch indexes them with the action's slot or item id.
        val itemById = state.itemById
        val slotById = state.slotById
        val resultBySlotId = state.resultBySlotId
        val adPlaybackBySlotId = state.adPlaybackBySlotId
        // Soft, hard or no timeout; it is only used through getFillType, as the fill type code in
        // engine response pixels.
        val requestTimeout = state.timeout
        when (action) {
            is Actions.Vrm2ResponseAvailable -> {
                // Only a successful response in the action resets the per-slot map; any other
                // response type leaves the existing entries in place.
                val actionVrmResponse = action.vrmResponse
                if (actionVrmResponse is VrmResponse.Success) {
                    // Keys are positions in the slot list flattened across all pods, not the
                    // slots' own ids: pods with 2 and 3 slots give keys 0 to 4. Each key gets a
                    // fresh PixelSendState, which drops every flag and time total from an earlier
                    // response.
                    pixelSendStateBySlotId = actionVrmResponse.schema.pods
                        .flatMap { it.slots }.mapIndexed { index, _ -> index to PixelSendState() }
                        .toMap()
                }
                // Reached on every response action that passes the success check above, but it
                // sends the preroll adRequest pixel at most once per instance.
                if (!adRequested) {
                    adRequested = true

                    // The arguments are positional and must stay in adRequest's parameter order.
                    // Several neighbouring ones are nullable strings, so a shifted argument would
                    // still compile and put values in the wrong fields.
                    send(
                        atTrk(
                            environment,
                            adRequest(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                "preroll",
                                null,
                                vrmResponse.videoId,
                                null,
                                "mobile-vdms",
                                "vast_only",
                                null,
                                context.playerVersion,
                                vrmResponse.sid,
                                context.packageName,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                null,
                                vrmResponse.bckt,
                                vrmResponse.expn,
                                context.spaceId
                            )
                        )
                    )
                }
            }
            is Actions.ItemWorking -> {
                // Both the slot and a Working item must exist; an item that is already in another
                // state is ignored here.
                val slot = slotById[action.slotId] ?: return
                val item = itemById[action.itemId] as? Item.Working ?: return
                // The first ItemWorking for an item id sends the engine request through atTrk and
                // the ad server request through atAd; later ones for the same item send nothing.
                if (adEngineRequestByItemId[action.itemId] == null) {
                    adEngineRequestByItemId[action.itemId] = true
                    // getAt(slot) supplies the lowercased slot type as at, and adseq is the slot's
                    // sequence number as text.
                    send(
                        atTrk(
                            environment,
                            adEngineRequest(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor, // vendor
                                getAt(slot), // at
                                null,
                                vrmResponse.videoId,
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                vrmResponse.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                mfwsitesection = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                cpm = null,
                                pblob_id = item.pblobId,
                                spaceid = context.spaceId
                            )
                        )
                    )

                    // This one carries context.idfa as uuid, which the engine request above does
                    // not carry.
                    send(
                        atAd(
                            environment,
                            adServerRequest(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                bid = null,
                                rid = item.ruleId,
                                ps = "vast_only",
                                r = context.packageName,
                                uuid = context.idfa,
                                vvuid = context.uniqueVideoId,
                                cb = cacheBuster.get(),
                                mfwsitesection = null,
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                cpm = null,
                                pblob_id = item.pblobId,
                                spaceid = context.spaceId
                            )
                        )
                    )
                }
            }
            is Actions.ItemFinished -> {
                val slot = slotById[action.slotId] ?: return
                // Playback for the slot is needed for the width and height in the flow pixels. If
                // it is absent the branch returns before the item is marked, so a later
                // ItemFinished for the same item can still report.
                val requestedPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[action.itemId] as? Item.Finished ?: return
                // The item is marked before sending, so an ItemFailed for the same item afterwards
                // is skipped.
                if (adEngineResponseByItemId[action.itemId] == null) {
                    adEngineResponseByItemId[action.itemId] = true
                    // Latency is in the item's own time units; for example, startTime 1000 and
                    // finishTime 1350 report "350".
                    val latency = item.finishTime - item.startTime
                    // "yes" is the fill result. getFillType maps the state timeout to "1" for
                    // soft, "2" for hard and "0" for none.
                    send(
                        atTrk(
                            environment,
                            adEngineResponse(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor,
                                getAt(slot),
                                "yes",
                                null,
                                latency.toString(),
                                vrmResponse.videoId,
                                null,
                                getFillType(requestTimeout),
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                vrmResponse.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                mfwsitesection = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                cpm = null,
                                pblob_id = item.pblobId,
                                spaceid = context.spaceId
                            )
                        )
                    )

                    // Two flow stages follow the response, "win" then "loaded", and they are
                    // identical apart from stg. Width and height stay null when the playback has
                    // no size.
                    send(
                        atTrk(
                            environment,
                            adEngineFlow(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor,
                                at = slot.typeLC,
                                bid = null,
                                vid = vrmResponse.videoId,
                                w = requestedPlayback.size?.width?.toString(),
                                h = requestedPlayback.size?.height?.toString(),
                                ap = context.isAutoplayEnabled.toString(),
                                stg = "win",
                                pt = "mobile-vdms",
                                pv = context.playerVersion,
                                ps = "vast_only",
                                sid = vrmResponse.sid,
                                txid = slot.transactionId,
                                rid = item.ruleId,
                                rcid = item.ruleCompanyId,
                                r = context.packageName,
                                aen = item.name,
                                vvuid = context.uniqueVideoId,
                                cb = cacheBuster.get(),
                                pblob_id = item.pblobId,
                                cpm = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                mfwsitesection = null,
                                aid = item.content.adId,
                                spaceid = context.spaceId
                            )
                        )
                    )

                    // Sent straight after the win stage with the same fields, changing only stg to
                    // "loaded".
                    send(
                        atTrk(
                            environment,
                            adEngineFlow(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor,
                                at = slot.typeLC,
                                bid = null,
                                vid = vrmResponse.videoId,
                                w = requestedPlayback.size?.width?.toString(),
                                h = requestedPlayback.size?.height?.toString(),
                                ap = context.isAutoplayEnabled.toString(),
                                stg = "loaded",
                                pt = "mobile-vdms",
                                pv = context.playerVersion,
                                ps = "vast_only",
                                sid = vrmResponse.sid,
                                txid = slot.transactionId,
                                rid = item.ruleId,
                                rcid = item.ruleCompanyId,
                                r = context.packageName,
                                aen = item.name,
                                vvuid = context.uniqueVideoId,
                                cb = cacheBuster.get(),
                                pblob_id = item.pblobId,
                                cpm = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                mfwsitesection = null,
                                aid = item.content.adId,
                                spaceid = context.spaceId
                            )
                        )
                    )
                }
            }
            is Actions.ItemFailed -> {
                // This branch has no playback lookup, so a failure is reported even when no
                // playback exists for the slot yet.
                val slot = slotById[action.slotId] ?: return
                val item = itemById[action.itemId] as? Item.Failed ?: return
                // Shares the response map with ItemFinished; the first of the two events for an
                // item is the only one reported.
                if (adEngineResponseByItemId[action.itemId] == null) {
                    adEngineResponseByItemId[action.itemId] = true
                    val latency = item.finishTime - item.startTime
                    // Only Reason.TIMEOUT maps to "timeout"; every other failure reason reports
                    // "no".
                    val reason = if (item.reason == Reason.TIMEOUT) "timeout" else "no"
                    // For a timeout, the configured hard timeout is sent alongside the measured
                    // latency; for any other reason that field is null.
                    send(
                        atTrk(
                            environment,
                            adEngineResponse(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor,
                                getAt(slot),
                                reason,
                                null,
                                latency.toString(),
                                vrmResponse.videoId,
                                if (reason == "timeout")
                                    context.hardTimeoutMs.toString()
                                else
                                    null,
                                getFillType(requestTimeout),
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                vrmResponse.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                mfwsitesection = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                cpm = null,
                                pblob_id = item.pblobId,
                                spaceid = context.spaceId
                            )
                        )
                    )
                }
            }
            is Actions.AdClick -> {
                // The slot must resolve to an ad result whose item has finished. When there is no
                // ad result, the lookup yields nothing and the branch returns.
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                // This local state is the slot's PixelSendState and shadows the State parameter
                // for the rest of the branch.
                val state = pixelSendStateBySlotId[action.slotId] ?: return
                // Only the first click per slot fires click tracking; later clicks on the same
                // slot are dropped.
                if (!state.adClicked) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adClicked = true)
                    }
                    (item.content.beacons.clickTracking + item.wrappers.flatMap {
                        it.beacons.clickTracking
                    }).forEach {
                        send(it)
                    }
                }
            }
            is Actions.AdIconClick -> {
                // iconClickedId on the slot's playback selects which icon's tracking to fire.
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                val state = pixelSendStateBySlotId[action.slotId] ?: return
                // One icon click per slot is reported, whichever icon it was; a later click on a
                // different icon sends nothing.
                if (!state.adIconClicked) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adIconClicked = true)
                    }
                    (item.content.icons + item.wrappers.flatMap { it.icons }).filter {
                        it.id == playback.iconClickedId
                    }.flatMap {
                        it.iconClickTracking
                    }.forEach {
                        send(it)
                    }
                }
            }
            is Actions.AdIconViewDisplay -> {
                // iconDisplayedId on the playback chooses the icon whose view tracking is sent.
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                (item.content.icons + item.wrappers.flatMap { it.icons }).filter {
                    it.id == playback.iconDisplayedId
                }.flatMap {
                    it.iconViewTracking
                }.forEach {
                    send(it)
                }
            }
            is Actions.AdError -> {
                // All four records must exist, including the per-slot pixel state, before any
                // error is reported.
                val slot = slotById[action.slotId] ?: return
                // The playback's error decides the stage value sent in the adIssue pixel below.
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                val pixelState = pixelSendStateBySlotId[action.slotId] ?: return
                // One error report per slot: the adIssue pixel first, then the error beacons of
                // the ad and its wrappers.
                if (!pixelState.adError) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adError = true)
                    }
                    // The message embeds the rCode of Reason.PLAYBACK_ERROR whatever the
                    // playback's actual error is. The stage is "load" only for a connection error
                    // and "start" for anything else.
                    send(
                        atTrk(
                            environment,
                            adIssue(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor,
                                getAt(slot),
                                null,
                                vrmResponse.videoId,
                                Reason.PLAYBACK_ERROR.run { "Mediafile playback failed with code $rCode" },
                                if (playback.error == Error.CONNECTION_ERROR) "load" else "start",
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                vrmResponse.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                aid = item.content.adId,
                                cpm = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                mfwsitesection = null,
                                pblob_id = item.pblobId,
                                spaceid = context.spaceId
                            )
                        )
                    )
                    (item.content.beacons.error + item.wrappers.flatMap { it.beacons.error }).forEach {
                        send(it)
                    }
                }
            }
            is Actions.AdResume -> {
                // Resume covers both the first play, which sends the start pixels, and later
                // resumes, which send resume beacons; adStarted decides which of the two applies.
                val slot = slotById[action.slotId] ?: return
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                // Every resume restarts the play-time interval at the current time before the
                // checks below, even when the ad was already playing.
                pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                    it.copy(adLastTimeResumed = timeService.timeMs)
                }

                // This check runs before the start check, so on the very first resume adStarted is
                // still false and no resume beacons go out. Only a resume that follows a pause of
                // a started ad sends them.
                if (pixelSendStateBySlotId[action.slotId]?.adPlaying == false &&
                    pixelSendStateBySlotId[action.slotId]?.adStarted == true) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adPlaying = true)
                    }
                    (item.content.beacons.resume + item.wrappers.flatMap {
                        it.beacons.resume
                    }).forEach {
                        send(it)
                    }
                }

                // This is true on the first resume for a slot, and also when the slot has no pixel
                // state, since a null value is not true.
                if (pixelSendStateBySlotId[action.slotId]?.adStarted != true) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        // adPlaying is set together with adStarted. A following pause then sends
                        // pause beacons, and a following resume with no pause in between sends
                        // nothing.
                        it.copy(adPlaying = true, adStarted = true)
                    }
                    // The "started" stage of the engine flow, sent before the VAST beacons.
                    val sendReq = atTrk(
                        environment,
                        adEngineFlow(
                            state.vrmContext.packageName,
                            vrmResponse.buyingCompanyId,
                            vrmResponse.playerId,
                            item.vendor,
                            at = slot.typeLC,
                            bid = null,
                            vid = vrmResponse.videoId,
                            w = playback.size?.width?.toString(),
                            h = playback.size?.height?.toString(),
                            ap = context.isAutoplayEnabled.toString(),
                            stg = "started",
                            pt = "mobile-vdms",
                            pv = context.playerVersion,
                            ps = "vast_only",
                            sid = vrmResponse.sid,
                            txid = slot.transactionId,
                            rid = item.ruleId,
                            rcid = item.ruleCompanyId,
                            r = context.packageName,
                            aen = item.name,
                            vvuid = context.uniqueVideoId,
                            cb = cacheBuster.get(),
                            pblob_id = item.pblobId,
                            cpm = null,
                            poid = slot.podId,
                            adseq = slot.sequenceNumber.toString(),
                            bckt = vrmResponse.bckt,
                            expn = vrmResponse.expn,
                            mfwsitesection = null,
                            aid = item.content.adId,
                            spaceid = context.spaceId
                        )
                    )
                    send(sendReq)

                    // Impression, creativeView and start beacons of the ad and all its wrappers
                    (
                        item.content.beacons.impression +
                            item.wrappers.flatMap { it.beacons.impression } +
                            item.content.beacons.creativeView +
                            item.wrappers.flatMap { it.beacons.creativeView } +
                            item.content.beacons.start +
                            item.wrappers.flatMap { it.beacons.start }

                        ).forEach {
                        send(it)
                    }

                    // adStart is sent through atAd last, after all the impression, creativeView
                    // and start beacons.
                    val rawReq = atAd(
                        environment,
                        adStart(
                            state.vrmContext.packageName,
                            vrmResponse.buyingCompanyId,
                            vrmResponse.sid,
                            vrmResponse.playerId,
                            null,
                            item.ruleId,
                            "vast_only",
                            context.packageName,
                            context.idfa,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            null,
                            vrmResponse.bckt,
                            vrmResponse.expn,
                            null,
                            item.pblobId,
                            spaceid = context.spaceId
                        )
                    )
                    send(rawReq)
                }
            }
            is Actions.AdPause -> {
                // Only the ad result lookup guards a pause; slot and playback are not needed here.
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return

                // Adds the time since the last resume, clamped at zero. For example, a resume at
                // 10000 and a pause at 14500 add 4500 ms. This update runs whether or not the ad
                // is marked as playing.
                pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                    it.copy(adTimePlayed =
                        it.adTimePlayed + max(0L, timeService.timeMs - it.adLastTimeResumed)
                    )
                }

                // Pause beacons are sent only while playing, so a pause before the first resume,
                // or a second pause in a row, sends none.
                if (pixelSendStateBySlotId[action.slotId]?.adPlaying == true) {
                    (item.content.beacons.pause + item.wrappers.flatMap {
                        it.beacons.pause
                    }).forEach {
                        send(it)
                    }
                }

                // Cleared after the beacons, so that the next resume of a started ad counts as a
                // real resume and sends resume beacons.
                pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                    it.copy(adPlaying = false)
                }
            }
            is Actions.AdSkip -> {
                // Skip also requires the per-slot pixel state, which AdFinish does not.
                val slot = slotById[action.slotId] ?: return
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                val pixelState = pixelSendStateBySlotId[action.slotId] ?: return

                // The first skip per slot sends the "skipped" flow stage and then the skip
                // beacons.
                if (!pixelState.adSkipped) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adSkipped = true)
                    }
                    val skippedReq = atTrk(
                        environment,
                        adEngineFlow(
                            state.vrmContext.packageName,
                            vrmResponse.buyingCompanyId,
                            vrmResponse.playerId,
                            item.vendor,
                            at = slot.typeLC,
                            bid = null,
                            vid = vrmResponse.videoId,
                            w = playback.size?.width?.toString(),
                            h = playback.size?.height?.toString(),
                            ap = context.isAutoplayEnabled.toString(),
                            stg = "skipped",
                            pt = "mobile-vdms",
                            pv = context.playerVersion,
                            ps = "vast_only",
                            sid = vrmResponse.sid,
                            txid = slot.transactionId,
                            rid = item.ruleId,
                            rcid = item.ruleCompanyId,
                            r = context.packageName,
                            aen = item.name,
                            vvuid = context.uniqueVideoId,
                            cb = cacheBuster.get(),
                            pblob_id = item.pblobId,
                            cpm = null,
                            poid = slot.podId,
                            adseq = slot.sequenceNumber.toString(),
                            bckt = vrmResponse.bckt,
                            expn = vrmResponse.expn,
                            mfwsitesection = null,
                            aid = item.content.adId,
                            spaceid = context.spaceId
                        )
                    )
                    send(skippedReq)

                    (item.content.beacons.skip + item.wrappers.flatMap {
                        it.beacons.skip
                    }).forEach {
                        send(it)
                    }
                }
                // Called on every skip, outside the once-only block. checkAdViewTime keeps its own
                // once-per-slot flag, so a finish that follows a skip sends no second view time.
                checkAdViewTime(action.slotId, context, vrmResponse, slot, item, playback, state.vrmContext.packageName)
            }
            is Actions.AdPosition -> {
                val slot = slotById[action.slotId] ?: return
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return

                // The watched percentage is truncated, divided by 25 and capped at 3. 16000 of
                // 30000 ms is 53 percent, giving 2, and the full duration gives 4, capped to 3. A
                // zero duration with a positive position gives an infinite ratio that toInt
                // saturates, so 3, while 0 of 0 is NaN and gives 0.
                val quartile = min(
                    ((playback.positionMs.toDouble() / playback.durationMs.toDouble()) * 100).toInt() / 25, 3
                )
                // The highest quartile reported so far, or 0 when none has been; the range below
                // therefore starts at 1, and quartile 0 is never reported.
                val lastQuartile = pixelSendStateBySlotId[action.slotId]?.adQuartile ?: 0

                // A backward seek yields a lower quartile and is ignored, so the stored value
                // never decreases. An equal quartile passes this check, but its range below is
                // empty.
                if (quartile >= lastQuartile) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adQuartile = quartile)
                    }
                    (lastQuartile + 1..quartile).forEach { reached ->
                        send(
                            atTrk(
                                environment,
                                adEngineFlow(
                                    state.vrmContext.packageName,
                                    vrmResponse.buyingCompanyId,
                                    vrmResponse.playerId,
                                    item.vendor,
                                    at = slot.typeLC,
                                    bid = null,
                                    vid = vrmResponse.videoId,
                                    w = playback.size?.width?.toString(),
                                    h = playback.size?.height?.toString(),
                                    ap = context.isAutoplayEnabled.toString(),
                                    stg = "q$reached",
                                    pt = "mobile-vdms",
                                    pv = context.playerVersion,
                                    ps = "vast_only",
                                    sid = vrmResponse.sid,
                                    txid = slot.transactionId,
                                    rid = item.ruleId,
                                    rcid = item.ruleCompanyId,
                                    r = context.packageName,
                                    aen = item.name,
                                    vvuid = context.uniqueVideoId,
                                    cb = cacheBuster.get(),
                                    pblob_id = item.pblobId,
                                    cpm = null,
                                    poid = slot.podId,
                                    adseq = slot.sequenceNumber.toString(),
                                    bckt = vrmResponse.bckt,
                                    expn = vrmResponse.expn,
                                    mfwsitesection = null,
                                    aid = item.content.adId,
                                    spaceid = context.spaceId
                                )
                            )
                        )
                        if (reached == 2) {
                            // Viewability is reported only at the midpoint (quartile 2)
                            send(
                                atTrk(
                                    environment,
                                    adViewability(
                                        app_id = state.vrmContext.packageName,
                                        bcid = vrmResponse.buyingCompanyId,
                                        pid = vrmResponse.playerId,
                                        v = item.vendor,
                                        ap = context.isAutoplayEnabled.toString(),
                                        at = slot.typeLC,
                                        vstd = "groupm",
                                        vid = vrmResponse.videoId,
                                        bid = null,
                                        pt = "mobile-vdms",
                                        pv = context.playerVersion,
                                        sid = vrmResponse.sid,
                                        r = context.packageName,
                                        vvuid = context.uniqueVideoId,
                                        cb = cacheBuster.get(),
                                        cpm = null,
                                        poid = slot.podId,
                                        adseq = slot.sequenceNumber.toString(),
                                        bckt = vrmResponse.bckt,
                                        expn = vrmResponse.expn,
                                        mfwsitesection = null,
                                        pblob_id = item.pblobId,
                                        spaceid = context.spaceId
                                    )
                                )
                            )
                        }
                        // Each quartile's VAST beacons go out after its flow pixel, and for the
                        // midpoint after the viewability pixel too. A jump from 0 to 3 therefore
                        // sends q1, the first-quartile beacons, q2, viewability, the midpoint
                        // beacons, q3 and the third-quartile beacons, in that order.
                        when (reached) {
                            1 -> {
                                (item.content.beacons.firstQuartile + item.wrappers.flatMap {
                                    it.beacons.firstQuartile
                                }).forEach {
                                    send(it)
                                }
                            }
                            2 -> {
                                (item.content.beacons.midpoint + item.wrappers.flatMap {
                                    it.beacons.midpoint
                                }).forEach {
                                    send(it)
                                }
                            }
                            3 -> {
                                (item.content.beacons.thirdQuartile + item.wrappers.flatMap {
                                    it.beacons.thirdQuartile
                                }).forEach {
                                    send(it)
                                }
                            }
                        }
                    }
                }
            }
            is Actions.AdFinish -> {
                val slot = slotById[action.slotId] ?: return
                val playback = adPlaybackBySlotId[action.slotId] ?: return
                val item = itemById[(resultBySlotId[action.slotId] as? Result.Ad)?.itemId] as? Item.Finished ?: return
                // Pixel state is optional here. Without it the finish pixels are skipped, but the
                // view time check below still runs and returns at once because the state is
                // missing.
                val pixelState = pixelSendStateBySlotId[action.slotId]

                // The first finish per slot sends the "finished" flow stage and then the complete
                // beacons.
                if (pixelState != null && !pixelState.adFinished) {
                    pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(action.slotId) {
                        it.copy(adFinished = true)
                    }
                    // at comes from getAt(slot) here, while the other flow stages pass
                    // slot.typeLC.
                    send(
                        atTrk(
                            environment,
                            adEngineFlow(
                                state.vrmContext.packageName,
                                vrmResponse.buyingCompanyId,
                                vrmResponse.playerId,
                                item.vendor,
                                at = getAt(slot),
                                bid = null,
                                vid = vrmResponse.videoId,
                                w = playback.size?.width?.toString(),
                                h = playback.size?.height?.toString(),
                                ap = context.isAutoplayEnabled.toString(),
                                stg = "finished",
                                pt = "mobile-vdms",
                                pv = context.playerVersion,
                                ps = "vast_only",
                                sid = vrmResponse.sid,
                                txid = slot.transactionId,
                                rid = item.ruleId,
                                rcid = item.ruleCompanyId,
                                r = context.packageName,
                                aen = item.name,
                                vvuid = context.uniqueVideoId,
                                cb = cacheBuster.get(),
                                pblob_id = item.pblobId,
                                cpm = null,
                                poid = slot.podId,
                                adseq = slot.sequenceNumber.toString(),
                                bckt = vrmResponse.bckt,
                                expn = vrmResponse.expn,
                                mfwsitesection = null,
                                aid = item.content.adId,
                                spaceid = context.spaceId
                            )
                        )
                    )

                    (item.content.beacons.complete + item.wrappers.flatMap {
                        it.beacons.complete
                    }).forEach {
                        send(it)
                    }
                }

                // Runs on every finish; view time is sent from here only if an earlier skip has
                // not already reported it.
                checkAdViewTime(action.slotId, context, vrmResponse, slot, item, playback, state.vrmContext.packageName)
            }
        }
    }

    /**
     * Sends the view time pixel once per slot, using play time gathered from pause events.
     * Time played since the last resume, with no pause after it, is added while the ad is playing.
     */
    private fun checkAdViewTime(
        slotId: Int,
        context: Context,
        vrmResponse: VrmResponse.Success,
        slot: Slot,
        item: Item.Finished,
        playback: AdPlayback,
        packageName: String
    ) {
        // Returns without sending when the slot has no pixel state.
        val state = pixelSendStateBySlotId[slotId] ?: return
        if (!state.adTimeReported) {
            // The flag is set before the time is computed and sent, so the later of the skip and
            // finish calls finds it set and reports nothing.
            pixelSendStateBySlotId = pixelSendStateBySlotId.withEntry(slotId) {
                it.copy(adTimeReported = true)
            }

            // Adds the interval that is still running only when adPlaying is true. For example,
            // 12000 ms stored, a resume at 40000 and the current time 43500 give 15500 ms; a
            // paused ad uses the stored total alone.
            val totalTimePlayedMs = pixelSendStateBySlotId[slotId]?.let {
                it.adTimePlayed + if (it.adPlaying) max(0L, timeService.timeMs - it.adLastTimeResumed) else 0L
            } ?: return
            // Converted to seconds as a double, so 15500 ms is sent as "15.5".
            val adTimePlayed = totalTimePlayedMs/1000.0
            // al is the ad length in seconds taken from playback.durationMs, so 30000 gives
            // "30.0", and s is always "true".
            val completePixelReq = atTrk(
                environment = context.environment,
                pixel = adViewTime(
                    app_id = packageName,
                    bcid = vrmResponse.buyingCompanyId,
                    bid = null,
                    pid = vrmResponse.playerId,
                    vid = vrmResponse.videoId,
                    sid = vrmResponse.sid,
                    s = "true",
                    pt = "mobile-vdms",
                    pv = context.playerVersion,
                    vvuid = context.uniqueVideoId,
                    txid = slot.transactionId,
                    rid = item.ruleId,
                    adid = item.content.adId,
                    t = adTimePlayed.toString(),
                    r = context.packageName,
                    cb = cacheBuster.get(),
                    al = (playback.durationMs/1000.0).toString(),
                    cpm = null,
                    poid = slot.podId,
                    adseq = slot.sequenceNumber.toString(),
                    bckt = vrmResponse.bckt,
                    expn = vrmResponse.expn,
                    mfwsitesection = null,
                    pblob_id = item.pblobId,
                    spaceid = context.spaceId
                )
            )
            send(completePixelReq)
        }
    }

    /**
     * Lowercases with the device's default locale, so for some letters the result can differ
     * between locales.
     */
    private fun getAt(slot: Slot): String =
        slot.type.lowercase(Locale.getDefault())

    /**
     * The when has no else branch and covers the three Timeout values, so adding a Timeout value
     * stops this from compiling until the new value is mapped.
     */
    private fun getFillType(timeout: Timeout): String = when (timeout) {
        Timeout.SOFT -> "1"
        Timeout.HARD -> "2"
        Timeout.NONE -> "0"
    }
}
