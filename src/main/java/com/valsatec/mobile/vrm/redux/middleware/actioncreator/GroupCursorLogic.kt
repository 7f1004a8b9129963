/*
 * Moves the group cursor through slots and their groups in list order, dispatching
 * GroupCursorChanged as the request progresses. A successful Vrm2 response points the cursor at
 * the first slot's first group, and an unavailable or failed one finishes it. When every item in
 * the current group has failed, the cursor advances to the slot's next group. A result for the
 * current slot moves it to the next slot's first group, or finishes it after the last slot.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class GroupCursorLogic : ActionCreators.ActionCreator<State> {
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        val slotIds = state.slotsIds
        val slots = state.slotById
        val items = state.itemById
        val groups = state.groupById
        val cursor = state.groupCursor

        when (action) {
            is Actions.Vrm2ResponseAvailable -> {
                when (action.vrmResponse) {
                    is VrmResponse.Success -> {
                        // With no slots at all the cursor finishes immediately.
                        val slotId = slotIds.firstOrNull()
                        if (slotId != null) {
                            val slot = slots[slotId]
                            val groupId = slot?.groupIds?.firstOrNull()
                            // True only when the slot's last group equals its first. For example,
                            // groupIds [g1] gives true and [g1, g2] gives false. A slot with no
                            // groups gives a null groupId and false.
                            val lastGroup = groupId != null && slot?.groupIds?.last() == groupId
                            dispatch(Actions.GroupCursorChanged(GroupCursor.Actual(slotId, groupId, lastGroup)))
                        } else {
                            dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                        }
                    }

                    is VrmResponse.Unavailable,
                    is VrmResponse.Failure -> {
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                    }
                }
            }

            is Actions.ItemFailed -> {
                if (cursor is GroupCursor.Actual) {
                    val group = groups[cursor.groupId]
                    val itemsInGroup = group?.itemIds?.map { it to items[it] } ?: emptyList()
                    // all is true on an empty list, so a missing group or one without items counts
                    // as all failed.
                    val allFailed = itemsInGroup.all { (_, item) -> item is Item.Failed }
                    if (allFailed) {
                        val slot = slots[cursor.slotId]
                        val groupIds = slot?.groupIds
                        if (groupIds != null) {
                            // After the slot's last group, nextTo returns null and nothing is
                            // dispatched, so the cursor stays on that group.
                            val next = groupIds.nextTo(cursor.groupId)
                            if (next != null) {
                                dispatch(
                                    Actions.GroupCursorChanged(
                                        cursor.copy(
                                            groupId = next,
                                            isOnLastGroup = groupIds.last() == next
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }

            is Actions.SlotResultObtained -> {
                // Results for other slots, or any result while the cursor is not Actual, are
                // ignored.
                if (cursor is GroupCursor.Actual && cursor.slotId == action.slotId) {
                    val next = slotIds.nextTo(cursor.slotId)
                    if (next != null) {
                        val slot = slots[next]
                        val firstGroup = slot?.groupIds?.firstOrNull()
                        val lastGroup = firstGroup != null && slot?.groupIds?.last() == firstGroup
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Actual(next, firstGroup, lastGroup)))
                    } else {
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                    }
                }
            }
        }
    }

    private fun <T> List<T>.nextTo(item: T): T? {
        val index = indexOf(item)
        // indexOf gives -1 for an absent item, and the last element's index + 1 equals size, so
        // both yield null. For example, [a, b, c].nextTo(b) is c and nextTo(c) is null. With
        // duplicates the first occurrence is used.
        return if (index in 0 until size && index + 1 in 0 until size) {
            get(index + 1)
        } else {
            null
        }
    }
}
