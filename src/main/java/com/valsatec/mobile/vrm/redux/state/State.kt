/*
 * Immutable snapshot where only vrmContext must be given; slots, groups, items, results and ad
 * playbacks sit in maps keyed by integer id, slotsIds lists slot ids, and the response, group
 * cursor and timeout start as Unavailable, Unset and NONE.
 */
package com.valsatec.mobile.vrm.redux.state

import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

data class State(
    val vrmContext: Context,
    val vrmResponse: VrmResponse = VrmResponse.Unavailable,
    val contentPlayback: ContentPlayback = ContentPlayback(),
    val slotsIds: List<Int> = listOf(),
    val slotById: Map<Int, Slot> = mapOf(),
    val groupById: Map<Int, Group> = mapOf(),
    val itemById: Map<Int, Item> = mapOf(),
    val resultBySlotId: Map<Int, Result> = mapOf(),
    val adPlaybackBySlotId: Map<Int, AdPlayback> = mapOf(),
    val groupCursor: GroupCursor = GroupCursor.Unset,
    val timeout: Timeout = Timeout.NONE
)
