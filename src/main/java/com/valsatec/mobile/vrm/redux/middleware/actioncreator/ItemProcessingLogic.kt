/*
 * Turns redux actions about the current ad group into background fetches of each item's VRM
 * document and into per-slot results. reactOn reads the group cursor, pairs the group's item ids
 * with their item states, and branches on the action type. Each background job gets a cancel
 * handle kept in tasks, so that a group change or a max search timeout can stop it. Jobs report
 * back by dispatching ItemFinished, ItemWrapper, ItemFailed or Retry, which come back through
 * reactOn, where a slot result is decided only while that slot still holds Result.Void.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.http.HttpService
import com.valsatec.mobile.vrm.redux.http.HttpServiceException
import com.valsatec.mobile.vrm.redux.parsers.findItem
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemResult.ContentSuccess
import com.valsatec.mobile.vrm.redux.state.VrmItemResult.Error
import com.valsatec.mobile.vrm.redux.state.VrmItemResult.WrapperSuccess
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.utils.AsyncService
import com.valsatec.mobile.vrm.redux.utils.TimeService

typealias ItemId = Int
typealias SlotId = Int
/**
 * Type of the handle that asyncService.runAsync returns; cancelAll invokes these handles to stop
 * jobs.
 */
typealias Cancel = () -> Unit

/**
 * parseVrmItem is used both for inline XML sources and as the body parser for HTTP responses.
 */
@Suppress("TooManyFunctions")
class ItemProcessingLogic(
    private val httpService: HttpService,
    private val timeService: TimeService,
    private val asyncService: AsyncService,
    private val parseVrmItem: (String) -> VrmItemsContainer
) : ActionCreators.ActionCreator<State> {

    /**
     * One cancel handle per item id. It is replaced wholesale on a group change and updated per
     * item through withEntry when a redirect or retry starts, which can happen from inside running
     * background jobs.
     */
    private var tasks: Map<ItemId, () -> Unit> = emptyMap()

    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {

        val slots = state.slotsIds
        val itemsStatesMap = state.itemById
        val groups = state.groupById
        val groupCursor = state.groupCursor

        // Any exception in the handling below is swallowed, so a faulty action produces no further
        // dispatches.
        try {
            if (groupCursor is GroupCursor.Actual) {

                val group = groups[groupCursor.groupId]

                // Every id in the group must exist in itemById; a missing one throws on !! and the
                // outer catch drops the action.
                val groupItems: List<Pair<ItemId, Item>> = group
                        ?.itemIds
                        ?.map { it to itemsStatesMap[it]!! }
                        ?: listOf()

                if (action is Actions.GroupCursorChanged) {

                    // Jobs of the previous group are stopped before the new group's jobs are
                    // launched.
                    cancelAll(tasks)

                    if (groupItems.isEmpty()) {
                        // With no items there is nothing to wait for, so the slot gets Result.Void
                        // and no job starts.
                        dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Void))
                        return
                    }

                    tasks = groupItems.map { (id, item) ->
                        id to launchItemProcessing(id, groupCursor.slotId, item, dispatch)
                    }.toMap()

                    // Items are marked working only after all their jobs are launched, each
                    // stamped with the current time as its start.
                    groupItems.forEach { (id) ->
                        dispatch(Actions.ItemWorking(id, groupCursor.slotId, timeService.timeMs))
                    }

                    return
                } else if (action is Actions.SoftTimeout) {
                    // Picks the first finished item in group order. For [A Failed, B Working, C
                    // Finished], C becomes the slot's ad.
                    val firstItem = groupItems.firstOrNull { it.second is Item.Finished }
                    firstItem?.run { dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Ad(first))) }
                } else if (action is Actions.HardTimeout) {
                    // Only items still waiting (Working or WrapperItem) are failed with TIMEOUT;
                    // Idle, Finished and Failed items are left alone.
                    groupItems
                            .filter { it.second is Item.Working || it.second is Item.WrapperItem }
                            .forEach { (id) ->
                                dispatch(
                                        Actions.ItemFailed(
                                                id,
                                                groupCursor.slotId,
                                                Reason.TIMEOUT,
                                                timeService.timeMs
                                        )
                                )
                            }
                } else if (action is Actions.MaxSearchTimeout) {
                    cancelAll(tasks)

                    // Fails the cursor's slot and every later slot. For slots [10, 20, 30] and
                    // cursor slot 20, the index is 1, so 20 and 30 get Failure(TIMEOUT); an
                    // unknown slot gives -1 and fails none.
                    var cursor = slots.indexOf(groupCursor.slotId)
                    val itemsCount = slots.size

                    if (cursor >= 0 && itemsCount > cursor) {
                        for (i in cursor..slots.lastIndex) {
                            dispatch(Actions.SlotResultObtained(slots[i], Result.Failure(Reason.TIMEOUT)))
                        }
                    }

                    groupItems
                            .filter { it.second is Item.Working || it.second is Item.WrapperItem }
                            .forEach { (id) ->
                                dispatch(
                                        Actions.ItemFailed(
                                                id,
                                                groupCursor.slotId,
                                                Reason.TIMEOUT,
                                                timeService.timeMs
                                        )
                                )
                            }
                } else if (action is Actions.ItemWrapper) {
                    // Only items whose state is WrapperItem are followed; any other state ignores
                    // the action.
                    val itemState = state.itemById[action.itemId]
                    if (itemState is Item.WrapperItem) {
                        // Follow the redirect unless the redirect limit is reached
                        if (itemState.wrappers.size < state.vrmContext.maxVastRedirects) {

                            // Swaps the item's task for a job that fetches the redirect URL. On an
                            // error it falls back to the item's retry URL when one exists,
                            // otherwise it reports the result.
                            tasks = tasks.withEntry(action.itemId) {
                                asyncService.runAsync {

                                    val vrmResult = try {
                                        findItem(requestVrmItem(action.wrapper.redirectUrl)).filterMp4Only()
                                    } catch (e: Exception) {
                                        Error(Reason.PARSING)
                                    }
                                    if (vrmResult is Error && itemState.retryUrl != null) {
                                        retry(action.itemId, action.slotId, itemState.retryUrl, dispatch)
                                    } else {
                                        processResult(action.itemId, action.slotId, vrmResult, dispatch)
                                    }
                                }
                            }

                            // Keeps the item's original startTime rather than the current time, so
                            // its timing covers the whole redirect chain.
                            dispatch(Actions.ItemWorking(action.itemId, action.slotId, itemState.startTime))
                        } else {
                            // Redirect limit reached: with 3 allowed and 3 wrappers already seen,
                            // the item goes to its retry URL or fails with PARSING.
                            if (itemState.retryUrl != null) {
                                retry(action.itemId, action.slotId, itemState.retryUrl, dispatch)
                            } else {
                                dispatch(
                                        Actions.ItemFailed(
                                                action.itemId,
                                                action.slotId,
                                                Reason.PARSING,
                                                timeService.timeMs
                                        )
                                )
                            }
                        }
                    }
                } else if (action is Actions.ItemFinished) {
                    // Only while the slot has no result yet
                    if (state.resultBySlotId[groupCursor.slotId] is Result.Void) {

                        // After a soft timeout, any item that finishes wins the slot at once.
                        if (state.timeout == Timeout.SOFT) {
                            dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Ad(action.itemId)))
                        } else {
                            // Before a soft timeout, an item wins only if it is the first
                            // non-failed item in group order. For [A Working, B Finished], B does
                            // not win yet; if A later fails, the ItemFailed branch picks B.
                            val firstNonFailed = groupItems.firstOrNull { it.second !is Item.Failed }
                            firstNonFailed?.first?.apply {
                                if (action.itemId == this) {
                                    dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Ad(this)))
                                }
                            }
                        }
                    }
                } else if (action is Actions.ItemFailed) {
                    if (state.resultBySlotId[groupCursor.slotId] is Result.Void) {

                        val firstNonFailed = groupItems.firstOrNull { it.second !is Item.Failed }
                        val firstFinished = groupItems.firstOrNull { it.second is Item.Finished }
                        // A failure can unblock a finished item further down. For [A Failed, B
                        // Finished, C Working], the first non-failed and the first finished are
                        // both B, so B wins.
                        if (firstFinished == firstNonFailed && firstNonFailed != null) {
                            dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Ad(firstNonFailed.first)))
                        }

                        // Only on the last group does an all-failed group end the slot with
                        // Failure. The reason is TIMEOUT if the hard timeout has already been hit,
                        // otherwise NO_ADS.
                        if (groupCursor.isOnLastGroup && groupItems.allFailed) {

                            val reason = if (state.timeout == Timeout.HARD) {
                                Reason.TIMEOUT
                            } else {
                                Reason.NO_ADS
                            }

                            dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Failure(reason)))
                        }
                    }

                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the item's job: it resolves the item, keeps only MP4 media, and on an error moves to
     * the item's retry URL if it has one.
     */
    private fun launchItemProcessing(
        itemId: ItemId,
        slotId: SlotId,
        item: Item,
        dispatch: (Action) -> Unit
    ): Cancel = asyncService.runAsync {
        try {
            val vrmResult = findItem(processVrmGroupItem(item)).filterMp4Only()
            val retryUrl = item.getRetryUrl()
            if (vrmResult is Error && retryUrl != null) {
                retry(itemId, slotId, retryUrl, dispatch)
            } else {
                processResult(itemId, slotId, vrmResult, dispatch)
            }
        } catch (e: Exception) {
            VrmItemsContainer(
                    error = VrmItemResult.Error(Reason.PARSING)
            )
        }
    }

    /**
     * Maps each result variant to its action. Content and failures are stamped with the current
     * time.
     */
    private fun processResult(
        itemId: ItemId,
        slotId: SlotId,
        vrmResult: VrmItemResult,
        dispatch: (Action) -> Unit
    ) = dispatch(
            when (vrmResult) {
                is ContentSuccess -> Actions.ItemFinished(itemId, slotId, timeService.timeMs, vrmResult.content)
                is WrapperSuccess -> Actions.ItemWrapper(itemId, slotId, vrmResult.wrapper)
                is Error -> Actions.ItemFailed(itemId, slotId, vrmResult.reason, timeService.timeMs)
            }
    )

    /**
     * Installs a job for the retry URL and announces the new URL source with Retry. The retry job
     * itself never retries: an Error becomes ItemFailed through processResult.
     */
    private fun retry(
        itemId: ItemId,
        slotId: SlotId,
        retryUrl: String,
        dispatch: (Action) -> Unit
    ) {
        tasks = tasks.withEntry(itemId) {
            asyncService.runAsync {
                val vrmResult = try {
                    findItem(requestVrmItem(retryUrl)).filterMp4Only()
                } catch (e: Exception) {
                    Error(Reason.PARSING)
                }
                processResult(itemId, slotId, vrmResult, dispatch)
            }
        }

        val source = Item.Source.Url(retryUrl)
        dispatch(Actions.Retry(itemId, slotId, source))
    }

    /**
     * Only Idle items are fetched: a Url source goes over HTTP and an Xml source is parsed inline.
     * Any other state yields NO_ADS, and any exception yields PARSING.
     */
    private fun processVrmGroupItem(item: Item): VrmItemsContainer = try {
        when (item) {
            is Item.Idle -> {
                when (val source = item.source) {
                    is Item.Source.Url -> requestVrmItem(source.url)
                    is Item.Source.Xml -> parseVrmItem(source.xml)
                }
            }
            else -> VrmItemsContainer(
                    error = VrmItemResult.Error(Reason.NO_ADS)
            )
        }
    } catch (e: Exception) {
        VrmItemsContainer(
                error = VrmItemResult.Error(Reason.PARSING)
        )
    }

    /**
     * Only HttpServiceException maps to FETCHING; other exceptions, such as parser failures, reach
     * the callers, which map them to PARSING.
     */
    private fun requestVrmItem(url: String): VrmItemsContainer = try {
        val vrmItem = httpService.makeGet<VrmItemsContainer>(url, parseVrmItem)
        vrmItem
    } catch (e: HttpServiceException) {
        VrmItemsContainer(
                error = VrmItemResult.Error(Reason.FETCHING)
        )
    }

    /**
     * Keeps only media files of type video/mp4. For [webm, mp4] the content keeps just the mp4;
     * with none left it becomes INCOMPATIBLE_MEDIA_FILE. Wrapper and error results pass through
     * unchanged.
     */
    private fun VrmItemResult.filterMp4Only(): VrmItemResult {

        fun mp4Only(item: ContentSuccess): VrmItemResult {
            val mp4 = item.content.mediaFiles.filter { it.mimeType == "video/mp4" }
            return if (mp4.isEmpty()) Error(Reason.INCOMPATIBLE_MEDIA_FILE)
            else ContentSuccess(
                    content = item.content.copy(mediaFiles = mp4)
            )
        }

        return if (this is ContentSuccess) mp4Only(this) else this
    }

    /**
     * True for an empty list as well, since all holds vacuously.
     */
    private val List<Pair<ItemId, Item>>.allFailed
        get() = all { it.second is Item.Failed }

    /**
     * Invokes every handle but leaves the map unchanged.
     */
    private fun cancelAll(taskList: Map<ItemId, Cancel>) {
        for (entry in taskList) {
            entry.value.invoke()
        }
    }

    /**
     * Finished and Failed items carry no retry URL here and give null.
     */
    private fun Item.getRetryUrl(): String? {
        return when (this) {
            is Item.Idle -> retryUrl
            is Item.Working -> retryUrl
            is Item.WrapperItem -> retryUrl
            else -> null
        }
    }
}
