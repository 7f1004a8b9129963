/*
 * Keeps ad playback state per ad slot in a map keyed by slot index and returns the updated map for
 * each action. A successful VRM2 response rebuilds the map from the response's slots. Each ad
 * event action then changes one field of its slot's entry through withEntry. Any other action
 * leaves the map as it was.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

fun reduceAdPlaybackBySlotId(adPlaybackBySlotId: Map<Int, AdPlayback>, action: Action): Map<Int, AdPlayback> {
    if (action is Actions.Vrm2ResponseAvailable) {
        val vrmResponse = action.vrmResponse
        // Keys are positions in the slot list flattened across pods in pod order. For example,
        // pods with 2 and 3 slots give keys 0 to 4, and the first slot of the second pod is key 2.
        // A non-success response keeps the current map.
        return when (vrmResponse) {
            // A successful response starts every slot over with default playback state
            is VrmResponse.Success -> vrmResponse.schema.pods.flatMap { it.slots }.mapIndexed { index, _ ->
                index to AdPlayback()
            }.toMap()
            else -> adPlaybackBySlotId
        }
    } else if (action is Actions.AdDuration) {
        // Each event branch changes only its own field through copy and leaves the rest of the
        // slot's state as it was.
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(durationMs = action.durationMs) }
    } else if (action is Actions.AdViewportSize) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(size = Size(action.width, action.height)) }
    } else if (action is Actions.AdPosition) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(positionMs = action.positionMs) }
    } else if (action is Actions.AdResume) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isStreamPlaying = true) }
    } else if (action is Actions.AdPause) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isStreamPlaying = false) }
    } else if (action is Actions.AdClick) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isClicked = true) }
    } else if (action is Actions.AdClickOff) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isClicked = false) }
    } else if (action is Actions.AdIconClick) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(iconClickedId = action.iconId) }
    } else if (action is Actions.AdIconClickOff) {
        // Clearing sets iconClickedId back to null. No branch clears iconDisplayedId.
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(iconClickedId = null) }
    } else if (action is Actions.AdIconViewDisplay) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(iconDisplayedId = action.iconId) }
    } else if (action is Actions.AdMute) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isMuted = action.isMuted) }
    } else if (action is Actions.AdFinish) {
        // In this reducer, isFinished and isSkipped are only ever set to true. Only the reset on a
        // successful response makes them false again.
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isFinished = true) }
    } else if (action is Actions.AdSkip) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(isSkipped = true) }
    } else if (action is Actions.AdError) {
        return adPlaybackBySlotId.withEntry(action.slotId) { it.copy(error = action.error) }
    }
    // Actions with no branch above fall through here.
    return adPlaybackBySlotId
}
