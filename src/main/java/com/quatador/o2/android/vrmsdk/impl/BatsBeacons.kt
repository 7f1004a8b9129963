/*
 * Turns state changes in a redux-style store into analytics beacons for ad slots and hands each
 * beacon to a BeaconListener. reactOn receives every action together with the current State and
 * acts only once the VRM response is a success. A response action resets the per-slot bookkeeping,
 * a slot result reports the opportunity and each ad call, and the playback actions report
 * delivery, view, quartile progress, error and completion. The per-slot map of BeaconSendState is
 * the only state kept between calls, and it makes the one-time beacons fire at most once per slot
 * until the next response.
 */
package com.quatador.o2.android.vrmsdk.impl

import com.quatador.o2.android.vrmsdk.BeaconListener
import com.quatador.o2.android.vrmsdk.metrics.ad_call
import com.quatador.o2.android.vrmsdk.metrics.ad_callf
import com.quatador.o2.android.vrmsdk.metrics.ad_comp
import com.quatador.o2.android.vrmsdk.metrics.ad_dlv
import com.quatador.o2.android.vrmsdk.metrics.ad_err
import com.quatador.o2.android.vrmsdk.metrics.ad_oppty
import com.quatador.o2.android.vrmsdk.metrics.ad_prog
import com.quatador.o2.android.vrmsdk.metrics.ad_view
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.quartileString
import com.valsatec.mobile.vrm.redux.state.medS
import com.valsatec.mobile.vrm.redux.state.taken
import com.valsatec.mobile.vrm.redux.state.typeLC
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * The send listener is a var, so it can be swapped at any time, and it defaults to a listener that
 * drops every beacon.
 */
class BatsBeacons(
        var send: BeaconListener = Stub
) : Reporters.Reporter<State> {
    object Stub : BeaconListener {
        override fun onBeacon(name: String, params: Map<String, String>) {}
    }

    // Tracks which one-time beacons were already sent for each slot
    private var beaconSendStateBySlotId = mapOf<Int, BeaconSendState>()

    /**
     * Each flag is set the first time its beacon is handled, and adQuartile holds the highest
     * progress quartile already recorded for the slot.
     */
    private data class BeaconSendState(
            val started: Boolean = false,
            val adViewed: Boolean = false,
            val adFinished: Boolean = false,
            val adError: Boolean = false,
            val adQuartile: Int? = null
    )

    override fun reactOn(action: Action, state: State) {
        val slotsIds = state.slotsIds
        val slotById = state.slotById
        val groupById = state.groupById
        val itemById = state.itemById
        val resultBySlotId = state.resultBySlotId
        val adPlaybackBySlotId = state.adPlaybackBySlotId
        val vrmResponse = state.vrmResponse
        // Without a successful VRM response no beacon of any kind is sent, because every beacon
        // needs its version.
        val vrmResponseSuccess = vrmResponse as? VrmResponse.Success ?: return
        if (action is Actions.Vrm2ResponseAvailable) {
            if (slotsIds.isEmpty()) {
                send(ad_oppty(taken = vrmResponseSuccess.taken, vrmsdk = "3.1.3", vrmver = vrmResponseSuccess.version))
            } else {
                // Replaces the whole map, so flags from slots of an earlier response are dropped
                // and each current slot starts with all flags false.
                beaconSendStateBySlotId = slotsIds.map { it to BeaconSendState() }.toMap()
            }
        } else if (action is Actions.SlotResultObtained) {
            val slot = slotById[action.slotId] ?: return
            // A Void result sends only an opportunity beacon with the slot position, and no call
            // beacons.
            when (val result = action.result) {
                is Result.Void -> {
                    send(ad_oppty(pos = slot.typeLC, taken = slot.taken, vrmsdk = "3.1.3", vrmver = vrmResponseSuccess.version))
                }
                is Result.Failure, is Result.Ad -> {
                    // Items are gathered in group order and then item order, and ids with no item
                    // in state are skipped.
                    val itemsIds = slot.groupIds.flatMap {
                        groupById[it]?.itemIds ?: listOf()
                    }
                    val items = itemsIds.mapNotNull {
                        itemById[it]
                    }
                    val failedItems = items.filterIsInstance<Item.Failed>()
                    val finishedItem = items.firstOrNull { it is Item.Finished }
                    // A finished item wins over any failure, so for items [Failed A, Failed B,
                    // Finished C] the reported item is C. With [Failed A, Failed B] it is B, and
                    // with no items nothing is sent.
                    val lastFailedItem = finishedItem ?: failedItems.lastOrNull()
                    // Removes the reported item from the failed list, and filterIsInstance brings
                    // the element type back to Item.Failed after the minus. For [Failed A, Failed
                    // B] only A is left here.
                    val leftFailedItems = (failedItems - lastFailedItem).filterIsInstance<Item.Failed>()
                    lastFailedItem?.let { lastItem ->
                        val pl = when (lastItem) {
                            is Item.Finished -> lastItem.placementId
                            is Item.Failed -> lastItem.placementId
                            else -> null
                        }
                        // The opportunity beacon comes first, then a failed-call beacon for each
                        // remaining failure, then the call beacon for the reported item.
                        send(ad_oppty(slot.typeLC, lastItem.vendorName, lastItem.source.medS, slot.taken, "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = lastItem.pblobId, plcid = pl))
                        leftFailedItems.forEach {
                            send(ad_callf(it.vendorName, it.source.medS, slot.typeLC, it.adSeq.toString(), it.reason.rCode, "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = it.pblobId, plcid = it.placementId))
                        }
                        // lastItem can only be Finished or Failed by the way it was chosen above,
                        // so the else branch is never reached.
                        when (lastItem) {
                            is Item.Finished -> {
                                send(ad_call(lastItem.vendorName, lastItem.content.adSystem, lastItem.source.medS, slot.typeLC, lastItem.adSeq.toString(), "2", "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = lastItem.pblobId, plcid = lastItem.placementId))
                            }
                            is Item.Failed -> {
                                send(ad_call(lastItem.vendorName, medS = lastItem.source.medS, pos = slot.typeLC, adSeq = lastItem.adSeq.toString(), r_code = lastItem.reason.rCode, vrmsdk = "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = lastItem.pblobId, plcid = lastItem.placementId))
                            }
                            else -> throw IllegalStateException()
                        }
                    }
                }
            }
        } else if (action is Actions.AdResume) {
            val videoProgress = adPlaybackBySlotId[action.slotId] ?: return
            // Delivery counts only while the stream is actually playing, so a resume before
            // playback starts sends nothing and does not use up the flag.
            if (!videoProgress.isStreamPlaying) {
                return
            }
            val beaconSendState = beaconSendStateBySlotId[action.slotId] ?: return
            if (beaconSendState.started) {
                return
            }
            // The flag is set before the slot, result and item lookups, so if any of them is
            // missing the slot is still marked as started and no delivery beacon follows later.
            beaconSendStateBySlotId = beaconSendStateBySlotId.withEntry(action.slotId) { it.copy(started = true) }
            val slot = slotById[action.slotId] ?: return
            val ad = resultBySlotId[action.slotId] as? Result.Ad ?: return
            val item = itemById[ad.itemId] as? Item.Finished ?: return
            send(ad_dlv(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = item.pblobId, plcid = item.placementId))
        } else if (action is Actions.AdPosition) {
            val videoProgress = adPlaybackBySlotId[action.slotId] ?: return
            val slot = slotById[action.slotId] ?: return
            val ad = resultBySlotId[action.slotId] as? Result.Ad ?: return
            val item = itemById[ad.itemId] as? Item.Finished ?: return
            // The view beacon needs at least 2000 ms of position and a slot entry made by the last
            // response.
            if (videoProgress.positionMs >= 2000) {
                val beaconSendState = beaconSendStateBySlotId[action.slotId]
                if (beaconSendState != null && !beaconSendState.adViewed) {
                    beaconSendStateBySlotId = beaconSendStateBySlotId.withEntry(action.slotId) { it.copy(adViewed = true) }
                    send(ad_view(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = item.pblobId, plcid = item.placementId))
                }
            }
            // Quartile reached so far (0..3), one progress beacon per newly passed quartile
            val newQuartile = minOf((videoProgress.positionMs.toDouble() / videoProgress.durationMs * 100).toInt() / 25, 3)
            // A slot with no recorded quartile starts from 0, so the range below begins at 1 and
            // quartile 0 is never sent.
            val originalQuartile = beaconSendStateBySlotId[action.slotId]?.adQuartile ?: 0
            // Going from 1 to 3 in one update sends quartiles 2 and 3. An equal value gives an
            // empty range, and a lower value (after seeking back) is ignored, so no quartile is
            // sent twice.
            if (newQuartile >= originalQuartile) {
                beaconSendStateBySlotId = beaconSendStateBySlotId.withEntry(action.slotId) { it.copy(adQuartile = newQuartile) }
                ((originalQuartile + 1)..newQuartile).forEach { quartile ->
                    send(ad_prog(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), quartile.quartileString, "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = item.pblobId, plcid = item.placementId))
                }
            }
        } else if (action is Actions.AdError) {
            val videoProgress = adPlaybackBySlotId[action.slotId] ?: return
            if (videoProgress.error == null) {
                return
            }
            val beaconSendState = beaconSendStateBySlotId[action.slotId] ?: return
            if (beaconSendState.adError) {
                return
            }
            // As with delivery, the error flag is used up before the lookups. The beacon always
            // reports the playback-error reason code, whatever the error was.
            beaconSendStateBySlotId = beaconSendStateBySlotId.withEntry(action.slotId) { it.copy(adError = true) }
            val slot = slotById[action.slotId] ?: return
            val ad = resultBySlotId[action.slotId] as? Result.Ad ?: return
            val item = itemById[ad.itemId] as? Item.Finished ?: return
            send(ad_err(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), Reason.PLAYBACK_ERROR.rCode, "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = item.pblobId, plcid = item.placementId))
        } else if (action is Actions.AdFinish) {
            val videoProgress = adPlaybackBySlotId[action.slotId] ?: return
            // Only a playback that state marks as finished sends the completion beacon.
            if (!videoProgress.isFinished) {
                return
            }
            val beaconSendState = beaconSendStateBySlotId[action.slotId] ?: return
            if (beaconSendState.adFinished) {
                return
            }
            beaconSendStateBySlotId = beaconSendStateBySlotId.withEntry(action.slotId) { it.copy(adFinished = true) }
            val slot = slotById[action.slotId] ?: return
            val ad = resultBySlotId[action.slotId] as? Result.Ad ?: return
            val item = itemById[ad.itemId] as? Item.Finished ?: return
            send(ad_comp(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), "3.1.3", vrmver = vrmResponseSuccess.version, pblob_id = item.pblobId, plcid = item.placementId))
        }
    }

    // Sends the beacon without its null-valued parameters
    @Suppress("UNCHECKED_CAST")
    operator fun BeaconListener.invoke(beacon: Pair<String, Map<String, String?>>) {
        // Lets the beacon pairs built by the metrics functions be sent with send(...). Null values
        // are filtered out first, and that is what makes the unchecked cast to a non-null map
        // hold.
        onBeacon(beacon.first, beacon.second.filterValues { it != null } as Map<String, String>)
    }
}
