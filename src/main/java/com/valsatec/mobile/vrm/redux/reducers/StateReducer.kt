/*
 * Reduces the ad-playback state one action at a time: the top-level reduce copies State with each
 * field replaced by its own reducer's result, and each reducer returns its input unchanged for
 * actions it does not handle. A Vrm2ResponseAvailable carrying a Success rebuilds the slot ids,
 * slots, groups and slot results from the schema's pods; any other response leaves them as they
 * were. Slot, group and item ids come from counters that walk pods, slots, groups and items in the
 * same order, so Slot.groupIds match the keys of groupById. Timeout and group cursor follow their
 * own actions.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions.ContentDuration
import com.valsatec.mobile.vrm.redux.Actions.ContentError
import com.valsatec.mobile.vrm.redux.Actions.ContentFinish
import com.valsatec.mobile.vrm.redux.Actions.ContentPause
import com.valsatec.mobile.vrm.redux.Actions.ContentResume
import com.valsatec.mobile.vrm.redux.Actions.ContentViewportSize
import com.valsatec.mobile.vrm.redux.Actions.GroupCursorChanged
import com.valsatec.mobile.vrm.redux.Actions.HardTimeout
import com.valsatec.mobile.vrm.redux.Actions.SlotResultObtained
import com.valsatec.mobile.vrm.redux.Actions.SoftTimeout
import com.valsatec.mobile.vrm.redux.Actions.Vrm2ResponseAvailable
import com.valsatec.mobile.vrm.redux.state.ContentPlayback
import com.valsatec.mobile.vrm.redux.state.Group
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.Timeout.HARD
import com.valsatec.mobile.vrm.redux.state.Timeout.NONE
import com.valsatec.mobile.vrm.redux.state.Timeout.SOFT
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse.Success

/**
 * Every field reducer gets the same action and sees only its own old field, so they do not depend
 * on each other's output and their order here does not matter.
 */
fun reduce(
        state: State,
        action: Action
) = state.copy(
        vrmResponse = reduce(state.vrmResponse, action),
        contentPlayback = reduce(state.contentPlayback, action),
        slotsIds = reduceSlots(state.slotsIds, action),
        slotById = reduceSlotsById(state.slotById, action),
        groupById = reduceGroupsById(state.groupById, action),
        itemById = reduceItemsById(state.itemById, action),
        resultBySlotId = reduce(state.resultBySlotId, action),
        adPlaybackBySlotId = reduceAdPlaybackBySlotId(state.adPlaybackBySlotId, action),
        groupCursor = reduceGroupCursor(state.groupCursor, action),
        timeout = reduce(state.timeout, action)
)

/**
 * A response action with a null response keeps the current one. Otherwise the new response
 * replaces it, even when it is not a Success.
 */
fun reduce(
        vrmResponse: VrmResponse,
        action: Action
) = when (action) {
    is Vrm2ResponseAvailable -> action.vrmResponse
            ?: vrmResponse
    else -> vrmResponse
}

fun reduce(
        playback: ContentPlayback,
        action: Action
) = when (action) {
    is ContentDuration -> {
        playback.copy(durationMs = action.durationMs)
    }
    is ContentViewportSize -> {
        playback.copy(size = Size(action.width, action.height))
    }
    is ContentError -> {
        playback.copy(error = action.error)
    }
    is ContentResume -> {
        // Resume and pause only flip isPlaying. Nothing here resets isFinished once ContentFinish
        // has set it.
        playback.copy(isPlaying = true)
    }
    is ContentPause -> {
        playback.copy(isPlaying = false)
    }
    is ContentFinish -> {
        playback.copy(isFinished = true)
    }
    else -> playback
}

/**
 * Slot ids are just positions in the flattened slot list. For example, pods with 2 and 3 slots
 * give [0, 1, 2, 3, 4], which are the same keys reduceSlotsById and the results reducer produce.
 */
fun reduceSlots(
        slots: List<Int>,
        action: Action
) = when (action) {
    is Vrm2ResponseAvailable -> (action.vrmResponse as? Success)
            ?.schema
            ?.pods
            ?.map { it.slots }
            ?.flatten()
            ?.mapIndexed { index, _ -> index } // ids
            ?: slots
    else -> slots
}

fun reduceSlotsById(
        slotById: Map<Int, Slot>,
        action: Action
) = when (action) {
    is Vrm2ResponseAvailable -> (action.vrmResponse as? Success)
            ?.schema
            ?.pods
            ?.let { pods ->
                // slot and group ids run across all pods
                var slotId = 0
                // Worked example: pod A has slots with 2 and 1 groups, and pod B has one slot with
                // 1 group. A's slots become ids 0 and 1 with sequence numbers 1 and 2 and groupIds
                // [0, 1] and [2]. B's slot becomes id 2 with sequence number 1 and groupIds [3].
                var groupId = 0
                pods.map { pod ->
                    // 1-based position of the slot within its pod
                    var slotPosition = 1
                    // Slot.sequenceNumber is the position within the pod and restarts at 1 for each pod; the
                    // map key is the global slot id.
                    pod.slots.map { slot ->
                        val slotIdHandler = slotId++ to Slot(sequenceNumber = slotPosition++,
                                podId = pod.id,
                                transactionId = slot.transactionId,
                                slot = slot.slot,
                                type = slot.type,
                                groupIds = slot.groups.map { _ -> groupId++ })
                        slotIdHandler
                    }
                }
            }
            ?.flatten()
            ?.toMap()
            ?: slotById
    else -> slotById
}

fun reduceGroupCursor(
        groupCursor: GroupCursor,
        action: Action
) = when (action) {
    is GroupCursorChanged -> action.cursor
            ?: groupCursor
    else -> groupCursor
}

fun reduceGroupsById(
        groupById: Map<Int, Group>,
        action: Action
) = when (action) {
    is Vrm2ResponseAvailable -> (action.vrmResponse as? Success)
            ?.schema
            ?.pods
            ?.map { it.slots }
            ?.flatten()
            ?.map { it.groups }
            ?.flatten()
            ?.let {
                // Both counters run across all groups of all pods. For example, groups with 2 and
                // 3 items get keys 0 and 1 with itemIds [0, 1] and [2, 3, 4].
                var groupId = 0
                var itemId = 0
                it.map { group ->
                    groupId++ to Group(itemIds = group.items.map {
                        itemId++
                    })
                }
                        .toMap()

            }
            ?: groupById

    else -> groupById
}

/**
 * A new Success response resets every slot to Result.Void, which drops the results from the
 * previous response. SlotResultObtained passes the slot id and a lambda yielding the action's
 * result to withEntry.
 */
fun reduce(
        resultItemIdBySlotId: Map<Int, Result>,
        action: Action
) = when (action) {
    is Vrm2ResponseAvailable -> (action.vrmResponse as? Success)
            ?.schema
            ?.pods
            ?.map { it.slots }
            ?.flatten()
            ?.mapIndexed { index, _ -> index to Result.Void }
            ?.toMap()
            ?: resultItemIdBySlotId
    is SlotResultObtained -> {
        resultItemIdBySlotId.withEntry(action.slotId, { action.result })
    }
    else -> resultItemIdBySlotId
}

/**
 * A GroupCursorChanged clears any soft or hard timeout back to NONE, so a timeout lasts only until
 * the cursor moves. A later HardTimeout overrides a SOFT timeout, and a later SoftTimeout
 * overrides a HARD one.
 */
fun reduce(
        timeout: Timeout,
        action: Action
) = when (action) {
    is SoftTimeout -> SOFT
    is HardTimeout -> HARD
    is GroupCursorChanged -> NONE
    else -> timeout
}
