/*
 * Declares what a listener is told: attach and detach of itself and of a VDMSPlayer, a ready
 * Context, typed info maps, reset, and playback progress, plus a visibility query.
 */
package app.opss

import android.content.Context
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.valsatec.mobile.client.android.opss.OPSSInfoType

interface OpssCallbacks {

    fun onAttach()
    fun onPlayerAttached(player: VDMSPlayer)
    fun onDetach()
    fun onPlayerDetached(player: VDMSPlayer)
    fun onContextReady(context: Context)
    fun onInfo(type: OPSSInfoType, information: Map<String, Any?>)
    fun onReset()
    fun onProgress(position: Long, duration: Long, bufferedPosition: Long, mediaItem: MediaItem<*, *, *, *, *, *>)
    fun isVisible(): Boolean
}
