/*
 * Declares the closed set of actions that the vrm redux code dispatches, each implementing the
 * shared Action type. Ad playback events carry a slotId, content playback events carry none, and
 * timeout events carry no data at all. The item actions pair an itemId with a slotId to report
 * progress, wrapper results, retries, failures and finished content.
 */
package com.valsatec.mobile.vrm.redux

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Wrapper
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.state.Error as VrmError

/**
 * Being sealed, a when over Actions that names every subclass needs no else branch, and adding a
 * subclass makes such exhaustive whens stop compiling until the new case is handled.
 */
sealed class Actions : Action {

    /**
     * As an object it is a single shared instance with no payload, so any two dispatches of it are
     * equal.
     */
    object Cancel : Actions()

    data class Vrm2ResponseAvailable(val vrmResponse: VrmResponse) : Actions()

    data class GroupCursorChanged(val cursor: GroupCursor) : Actions()

    data class SlotResultObtained(val slotId: Int, val result: Result) : Actions()

    // ad playback events
    data class AdClick(val slotId: Int) : Actions()
    data class AdClickOff(val slotId: Int) : Actions()
    data class AdDuration(val slotId: Int, val durationMs: Long) : Actions()
    /**
     * VrmError is the aliased state Error, which keeps a plain Error in this file meaning Kotlin's
     * own Error.
     */
    data class AdError(val slotId: Int, val error: VrmError) : Actions()
    data class AdFinish(val slotId: Int) : Actions()
    data class AdIconClick(val slotId: Int, val iconId: String) : Actions()
    data class AdIconClickOff(val slotId: Int) : Actions()
    data class AdIconViewDisplay(val slotId: Int, val iconId: String) : Actions()
    data class AdMute(val slotId: Int, val isMuted: Boolean) : Actions()
    data class AdPause(val slotId: Int) : Actions()
    data class AdResume(val slotId: Int) : Actions()
    data class AdPosition(val slotId: Int, val positionMs: Long) : Actions()
    data class AdSkip(val slotId: Int) : Actions()
    data class AdViewportSize(val slotId: Int, val width: Int, val height: Int) : Actions()

    // content playback events
    data class ContentDuration(val durationMs: Long) : Actions()
    data class ContentError(val error: VrmError) : Actions()
    data class ContentViewportSize(val width: Int, val height: Int) : Actions()
    /**
     * These content events are objects because they carry no fields.
     */
    object ContentFinish : Actions()
    object ContentPause : Actions()
    object ContentResume : Actions()

    // timeout events
    object SoftTimeout : Actions()
    object HardTimeout : Actions()
    object MaxSearchTimeout : Actions()

    data class ItemWorking(val itemId: Int, val slotId: Int, val startTime: Long) : Actions()

    data class ItemWrapper(val itemId: Int, val slotId: Int, val wrapper: Wrapper) : Actions()

    data class Retry(val itemId: Int, val slotId: Int, val source: Item.Source) :
        Actions()

    /**
     * Being data classes, two ItemFailed actions with the same itemId, slotId, reason and
     * finishTime compare equal.
     */
    data class ItemFailed(
        val itemId: Int,
        val slotId: Int,
        val reason: Reason,
        val finishTime: Long
    ) : Actions()

    data class ItemFinished(val itemId: Int, val slotId: Int, val finishTime: Long, val content: Content) :
        Actions()
}
