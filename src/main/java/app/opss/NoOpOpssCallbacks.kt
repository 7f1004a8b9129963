/*
 * Implements every OpssCallbacks method with an empty body, so attach, detach, context, info,
 * reset and progress notifications are all ignored.
 */
package app.opss

import android.content.Context
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.valsatec.mobile.client.android.opss.OPSSInfoType

class NoOpOpssCallbacks : OpssCallbacks {
    override fun onAttach() = Unit
    override fun onPlayerAttached(player: VDMSPlayer) = Unit
    override fun onDetach() = Unit
    override fun onPlayerDetached(player: VDMSPlayer) = Unit
    override fun onContextReady(context: Context) = Unit
    override fun onInfo(type: OPSSInfoType, information: Map<String, Any?>) = Unit
    override fun onReset() = Unit
    override fun onProgress(position: Long, duration: Long, bufferedPosition: Long, mediaItem: MediaItem<*, *, *, *, *, *>) = Unit

    /**
     * Always reports false, and it is the only member here that returns a value.
     */
    override fun isVisible(): Boolean = false
}
