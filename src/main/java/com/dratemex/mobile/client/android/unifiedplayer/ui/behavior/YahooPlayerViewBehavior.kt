/*
 * Adds two autoplay rules to the basic player view behavior. Both are built in the constructor
 * over the base class's autoPlayControls and registered with the base class. The network rule's
 * type comes from the configured network autoplay connection rule, or from a default when none is
 * set.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.app.Activity
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import java.lang.ref.WeakReference

open class YahooPlayerViewBehavior @JvmOverloads constructor(playerView: PlayerView,
                                   attrs: AttributeSet?,
                                   networkBehaviorProvider: WeakReference<Fragment>? = null,
                                   keepScreenOnSpec: KeepScreenOnSpec? = null,
                                   activity: Activity? = ActivityUtil.scanForActivity(playerView.context)) :
        BasicPlayerViewBehavior(playerView, attrs, networkBehaviorProvider, keepScreenOnSpec, activity) {

    var displayConnectionRule: DisplayConnectionRule
    var networkChangeRule: NetworkChangeRule

    init {
        displayConnectionRule = DisplayConnectionRule(autoPlayControls, playerView.context)
        // Falls back to the default type when networkAutoPlayConnectionRule is null or its type is
        // null.
        val networkConnRuleType =
                networkAutoPlayConnectionRule?.type
                        ?: defaultNetworkAutoPlayConnectionRuleType
        networkChangeRule = NetworkChangeRule(autoPlayControls, networkConnRuleType)
        // Reassigning either property later does not register the new rule; only these two
        // instances are passed to registerRule.
        registerRule(displayConnectionRule)
        registerRule(networkChangeRule)
    }
}
