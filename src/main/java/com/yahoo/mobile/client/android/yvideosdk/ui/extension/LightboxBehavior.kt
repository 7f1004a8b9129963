/*
 * Defines a player-view behavior that inherits all of BasicPlayerViewBehavior's setup except the
 * scrub rule.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension

import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import java.lang.ref.WeakReference

open class LightboxBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    set: AttributeSet?,
    extensionFragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpec: KeepScreenOnSpec? = null
) : BasicPlayerViewBehavior(playerView, set, extensionFragmentRef, keepScreenOnSpec) {

    init {
        // The init block runs after the BasicPlayerViewBehavior constructor, so any registration
        // of playerScrubRule made there is undone, while other inherited rules stay.
        unregisterRule(playerScrubRule)
    }
}
