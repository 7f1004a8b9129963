/*
 * Adapts one finished ad item to the VRMAd interface that the player calls. The getters read the
 * item's content directly. Each notify call builds one action tagged with the slot id and hands it
 * to the dispatch function, so the store can tell slots apart. Nothing here keeps state of its
 * own.
 */
package com.quatador.o2.android.vrmsdk.impl

import com.quatador.o2.android.vrmsdk.VRMAd
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.Item

/**
 * The ad of one slot: reads its renditions from the finished item and turns each playback event
 * into the slot's redux action.
 */
class VrmAd(
    private val dispatch: (Action) -> Unit,
    private val slotId: Int,
    private val item: Item.Finished
) : VRMAd {

    /**
     * One MetaInfo per media file, in the same order; an item with no media files gives an empty
     * list.
     */
    override fun getMetaInfos(): List<VRMAd.MetaInfo> = item.content.mediaFiles.map {
        VRMAd.MetaInfo(it.url, it.mimeType, VRMAd.Size(it.size.width, it.size.height))
    }

    override fun getAdClickThroughUrl(): String? = item.content.targetUrl

    override fun notifyAdViewportSize(width: Int, height: Int) = dispatch(Actions.AdViewportSize(slotId, width, height))

    override fun notifyAdDurationReceived(durationMillis: Long) = dispatch(Actions.AdDuration(slotId, durationMillis))

    override fun notifyAdMute(isMuted: Boolean) = dispatch(Actions.AdMute(slotId, isMuted))

    override fun notifyAdPositionUpdate(positionMillis: Long) = dispatch(Actions.AdPosition(slotId, positionMillis))

    override fun notifyAdPaused() = dispatch(Actions.AdPause(slotId))

    override fun notifyAdResumed() = dispatch(Actions.AdResume(slotId))

    override fun notifyAdUrlClicked() = dispatch(Actions.AdClick(slotId))

    /**
     * Maps by enum name: a Reason whose name has no matching Error constant makes valueOf throw
     * IllegalArgumentException.
     */
    override fun notifyAdError(reason: VRMAd.Reason) = dispatch(Actions.AdError(slotId, Error.valueOf(reason.name)))

    override fun notifyAdFinished() = dispatch(Actions.AdFinish(slotId))
}
