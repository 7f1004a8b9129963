package com.valsatec.mobile.vrm.redux.parsers

import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer

/**
 * Choose the final [VrmItemResult] from a [VrmItemsContainer].
 * If container has [VrmItemsContainer.error] not null, it returns the error as [VrmItemResult.Error].
 * Otherwise, it picks from [VrmItemsContainer.items] the item with the lowest sequence,
 * preferring items that have a sequence over items that have none.
 * If there are no items, it returns [VrmItemResult.Error] with [Reason.NO_ADS].
 */
fun findItem(vrmItemsContainer: VrmItemsContainer): VrmItemResult = with(vrmItemsContainer) {
    // A non-null container error wins outright; items are only folded when it is null, and an
    // empty fold falls through to NO_ADS.
    error ?: items.fold<_, VrmItemResult?>(null) { curResultItem, itemNode ->
        val curSequence = when (curResultItem) {
            is VrmItemResult.ContentSuccess -> curResultItem.content.sequence
            is VrmItemResult.WrapperSuccess -> curResultItem.wrapper.sequence
            else -> null
        }
        // Error items and items without a sequence count as unsequenced, so a sequenced item
        // replaces them, e.g. [none, 2, 1] resolves to 1.
        val newSequence = when (itemNode) {
            is VrmItemResult.ContentSuccess -> itemNode.content.sequence
            is VrmItemResult.WrapperSuccess -> itemNode.wrapper.sequence
            else -> null
        }
        when {
            curResultItem == null -> itemNode
            // On equal sequences the earlier item is kept because only a strictly greater current
            // sequence is replaced.
            newSequence == null -> curResultItem
            (curSequence == null) || (curSequence > newSequence) -> itemNode
            else -> curResultItem
        }
    } ?: VrmItemResult.Error(Reason.NO_ADS)
}
