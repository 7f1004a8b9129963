/*
 * A video surface layout whose playback surface depends on a settings flag. When
 * fullscreenSurfaceViewEnabled is true it returns its own SurfaceView-based surface, otherwise the
 * parent's. Player validity and the enclosing player view are looked up through PlayerViewHelper.
 */
package com.yahoo.otterdroid.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.YVideoSurfaceLayout
import com.yahoo.otterdroid.injection.Injector

import com.dratemex.mobile.client.android.player.ui.PlaybackSurface
import com.dratemex.mobile.client.android.player.ui.SurfaceViewPlaybackSurface
import player.ui.controls.PlayerViewHelper
import com.dratemex.mobile.client.android.player.VDMSPlayer

@Keep
class OtterFullscreenSurfaceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null,
                                                             defStyleAttr: Int=0) : YVideoSurfaceLayout(context, attrs, defStyleAttr) {

    private val settings = Injector.get().settings()

    /**
     * Created once per layout even when the flag is off. The flag is read on every call, so a
     * change takes effect on the next request.
     */
    private val playbackSurface = SurfaceViewPlaybackSurface(context)
    override fun getPlaybackSurface(): PlaybackSurface {
        return when (settings.fullscreenSurfaceViewEnabled) {
            true -> playbackSurface
            else -> super.getPlaybackSurface()
        }
    }

    override fun isValidPlayer(vp: VDMSPlayer?): Boolean {
        return PlayerViewHelper.isValidPlayerState(this, vp)
    }

    override fun parentPlayerView(): PlayerView? {
        return PlayerViewHelper.findParentPlayerView(this)
    }
}
