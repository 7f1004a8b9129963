/*
 * Pop-out control view whose picture-in-picture setting is read once, during construction, from
 * the session manager of the shared media item provider config.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet

import com.videosdk.mobile.client.android.sapi.config.SapiMediaItemProviderConfig
import player.ui.controls.PopOutControlView

class UnifiedPopOutControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        PopOutControlView(context, attrs, 0) {
    init {
        setPipEnabled(SapiMediaItemProviderConfig.getInstance().sessionManager.isPipEnabled())
    }
}
