package com.yahoo.otterdroid.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.YVideoSurfaceLayout
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R

import player.ui.controls.f0
import player.ui.controls.g1
import player.ui.controls.u_2
import app.cymerio.z

@Keep
class OtterFullscreenSurfaceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null,
                                                             defStyleAttr: Int=0) : YVideoSurfaceLayout(context, attrs, defStyleAttr) {

    private val settings = OtterDroidApplication.getComponent().deviceHelper

    private val playbackSurface = g1(context)
    override fun getPlaybackSurface(): f0 {
        // The stored setting chooses the surface and defaults to true, so the custom surface is
        // used until it is switched off.
        return when (settings.valueStore.getBoolean(R.string.key_fullscreen_surface_view, true)) {
            true -> playbackSurface
            else -> super.getPlaybackSurface()
        }
    }

    override fun isValidPlayer(vp: z): Boolean {
        return u_2.b(this, vp)
    }

    override fun parentPlayerView(): PlayerView? {
        return u_2.c(this)
    }
}
