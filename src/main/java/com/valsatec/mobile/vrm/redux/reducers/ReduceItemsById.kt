package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Pure reducer that returns a new map and never mutates itemById; items move Idle to Working, then
 * optionally to WrapperItem, then to Finished or Failed, and any action that does not fit an
 * item's current state leaves that item as it is.
 */
internal fun reduceItemsById(itemById: Map<Int, Item>, action: Action): Map<Int, Item> {
    // Actions of any other type fall through to the last branch and get back the same map
    // instance.
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> {
            val vrmResponse = action.vrmResponse
            when (vrmResponse) {
                is VrmResponse.Success -> {
                    // Item ids run across all slots; adSeq counts from 1 within each slot.
                    var adSeq = 0
                    // A successful response replaces the whole map rather than merging into it, so
                    // items from earlier responses are dropped. Example: a slot with groups of 2
                    // and 1 items, then a slot with 1 item, gives keys 0, 1, 2, 3 with adSeq 1, 2,
                    // 3, 1, because groups are flattened before mapIndexed.
                    vrmResponse.schema
                        .pods
                        .flatMap { it.slots }
                        .map { slot ->
                            slot.groups
                                .flatMap { group ->
                                    group.items
                                }
                                .mapIndexed { index, item ->
                                    adSeq++ to Item.Idle(
                                        ruleId = item.ruleId,
                                        source = when (val source = item.source) {
                                            is Schema.Pod.Slot.Group.Item.Source.Xml -> {
                                                // Inline XML is used as it stands and no retry URL
                                                // is kept.
                                                Item.Source.Xml(source.xml)
                                            }
                                            is Schema.Pod.Slot.Group.Item.Source.Url -> {
                                                // A plain URL source keeps its URL and leaves
                                                // retryUrl null.
                                                Item.Source.Url(source.url)
                                            }
                                            is Schema.Pod.Slot.Group.Item.Source.XmlUrl -> {
                                                // An XmlUrl source starts from its inline XML; its
                                                // URL is not lost, because the retryUrl argument
                                                // below keeps it.
                                                Item.Source.Xml(source.xml)
                                            }
                                        },
                                        adEngineType = item.adEngineType,
                                        vendor = item.vendor,
                                        vendorName = item.vendorName,
                                        ruleCompanyId = item.ruleCompanyId,
                                        name = item.name,
                                        pblobId = item.pblobId,
                                        adSeq = index + 1,
                                        retryUrl = (item.source as? Schema.Pod.Slot.Group.Item.Source.XmlUrl)?.url
                                    )
                                }
                        }
                        .flatten()
                        .toMap()
                }
                else -> {
                    // A non-success response keeps the current items untouched.
                    itemById
                }
            }
        }
        is Actions.ItemWorking -> {
            // Only an Idle item becomes Working, so sending ItemWorking twice keeps the first
            // startTime; an unknown itemId changes nothing.
            itemById.withEntry(action.itemId) { item: Item ->
                if (item is Item.Idle) {
                    Item.Working(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = item.retryUrl,
                        startTime = action.startTime
                    )
                } else {
                    // Items already Working or further along are returned unchanged.
                    item
                }
            }
        }
        is Actions.Retry -> {
            // Retry swaps in the source carried by the action and clears retryUrl, so the same
            // fallback URL cannot be used twice; startTime is kept from the first attempt.
            itemById.withEntry(action.itemId) { item: Item ->
                when (item) {
                    is Item.Working -> Item.Working(
                        ruleId = item.ruleId,
                        source = action.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = null,
                        startTime = item.startTime
                    )
                    is Item.WrapperItem -> Item.Working(
                        ruleId = item.ruleId,
                        source = action.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = null,
                        startTime = item.startTime
                    )
                    else -> {
                        // Idle, Finished and Failed items cannot be retried.
                        item
                    }
                }
            }
        }
        is Actions.ItemWrapper -> {
            // Wrappers pile up while the item is in progress; the first wrapper fixes placementId.
            itemById.withEntry(action.itemId) { item: Item ->
                when (item) {
                    is Item.Working -> Item.WrapperItem(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = item.retryUrl,
                        wrappers = listOf(action.wrapper),
                        startTime = item.startTime,
                        placementId = action.wrapper.placementId
                    )
                    is Item.WrapperItem -> {
                        // Only the wrapper list changes here, so placementId stays the one from
                        // the first wrapper. Example: wrappers w1 then w2 give wrappers [w1, w2]
                        // and w1's placementId.
                        item.copy(wrappers = item.wrappers + action.wrapper)
                    }
                    else -> {
                        // Idle, Finished and Failed items ignore wrapper actions.
                        item
                    }
                }
            }
        }
        is Actions.ItemFinished -> {
            // Finishing copies the identity fields and adds content and finishTime; no retryUrl is
            // passed to Finished.
            itemById.withEntry(action.itemId) { item: Item ->
                when (item) {
                    is Item.Working -> Item.Finished(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        wrappers = listOf(),
                        content = action.content,
                        startTime = item.startTime,
                        finishTime = action.finishTime,
                        placementId = action.content.placementId
                    )
                    is Item.WrapperItem -> Item.Finished(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        wrappers = item.wrappers,
                        content = action.content,
                        startTime = item.startTime,
                        finishTime = action.finishTime,
                        placementId = item.placementId
                    )
                    else -> {
                        // Finished or Failed items stay as they are, so a late ItemFinished cannot
                        // overwrite an earlier outcome, and Idle items cannot finish without first
                        // becoming Working.
                        item
                    }
                }
            }
        }
        is Actions.ItemFailed -> {
            // Failure is accepted only from Working or WrapperItem; placementId is null when no
            // wrapper was ever seen, and otherwise is kept from the wrappers.
            itemById.withEntry(action.itemId) { item: Item ->
                val finishTime = action.finishTime
                val reason: Reason = action.reason
                when (item) {
                    is Item.Working -> Item.Failed(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        reason = reason,
                        startTime = item.startTime,
                        finishTime = finishTime,
                        placementId = null
                    )
                    is Item.WrapperItem -> Item.Failed(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        reason = reason,
                        startTime = item.startTime,
                        finishTime = finishTime,
                        placementId = item.placementId
                    )
                    else -> item
                }
            }
        }
        else -> itemById
    }
}

/**
 * Replaces the value under key with transform of the old value and returns a new map; when the key
 * is absent, transform is never called and the receiver itself is returned.
 */
fun <K, V> Map<K, V>.withEntry(key: K, transform: (V) -> V): Map<K, V> =
    this[key]?.run {
        // Here this is the found value; adding the pair to the labelled receiver makes a new map
        // in which key maps to the transformed value.
        this@withEntry + (key to transform(this))
    } ?: this
