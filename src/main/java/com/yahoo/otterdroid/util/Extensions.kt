/*
 * Extensions for media and view code: a live-state check and video id lookups that give false or
 * null for missing items, plus a recursive cancel of view animations.
 */
package com.yahoo.otterdroid.util

import android.view.View
import android.view.ViewGroup
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * The comparison ignores case; a non-SapiMediaItem gives a null liveState and so returns false.
 */
fun MediaItem<*, *, *, *, *, *>.isLive() = (this as? SapiMediaItem)?.liveState.equals("LIVE", true)

val VDMSPlayer?.videoId: String?
    get() = this?.currentMediaItem?.videoId

val MediaItem<*, *, *, *, *, *>?.videoId: String?
    get() = this?.mediaItemIdentifier?.id

fun View?.cancelAllAnimations() {
    this?.animate()?.cancel()
    (this as? ViewGroup)?.let {
        for (idx in 0 until it.childCount) {
            // The recursion reaches every descendant, depth first.
            it.getChildAt(idx).cancelAllAnimations()
        }
    }
}
