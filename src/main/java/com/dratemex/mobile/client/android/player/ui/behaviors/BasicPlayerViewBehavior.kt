/*
 * Builds the default set of auto-play rules for a PlayerView on top of the base auto-managed
 * behavior, all sharing the base's autoPlayControls. The activity-lifecycle, view-visibility and
 * audio rules are registered once, in declaration order, when the object is constructed. The
 * fragment-lifecycle rule is rebuilt on each setFragmentRef call, which unregisters the previous
 * rule before any new one is registered.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.app.Activity
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Default auto-managed behavior for the [PlayerView].
 */
open class BasicPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attributes: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpec: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : BaseAutoManagedPlayerViewBehavior(
    playerView,
    attributes,
    fragmentRef,
    keepScreenOnSpec,
    activity
) {

    /**
     * Written only by setFragmentRef, and stays null until a non-null fragment reference is passed
     * there.
     */
    var fragmentLifecycleRule: FragmentLifecycleRule? = null

    /* Rules for lifecycle and view visibility management */
    val activityLifecycleRule: ActivityLifecycleRule = ActivityLifecycleRule(autoPlayControls)
    val viewVisibilityRule: ViewVisibilityRule = ViewVisibilityRule(autoPlayControls)
    val audioManagingRule: AudioManagingRule

    init {
        // Assigned in init because building it needs the player view's context.
        this.audioManagingRule = AudioManagingRule(autoPlayControls, playerView.context)
        registerRule(activityLifecycleRule)
        registerRule(viewVisibilityRule)
        registerRule(audioManagingRule)
    }

    /**
     * Return the current [NetworkAutoPlayConnectionRule.Type] auto-play rule type,
     * or the default type when there is no rule yet.
     */
    val networkAutoConnectionRuleType: NetworkAutoPlayConnectionRule.Type
        get() = networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType

    override fun setFragmentRef(fragmentNullableRef: WeakReference<Fragment>?) {
        // The old rule is removed first, so a fragment swap never leaves two fragment rules
        // registered.
        fragmentLifecycleRule?.let { unregisterRule(it) }
        // With a null reference the base class is still told, but no replacement rule is created.
        if (fragmentNullableRef == null) {
            super.setFragmentRef(null)
            return
        }

        //create new rule
        val fragmentRule = FragmentLifecycleRule(
            fragmentNullableRef,
            autoPlayControls,
            backgroundAudioPreferenceManager
        )
        fragmentLifecycleRule = fragmentRule

        // The new rule is registered only after the base class has received the same reference.
        super.setFragmentRef(fragmentNullableRef)

        registerRule(fragmentRule)
    }

    /**
     * Forwards the visible-ratio threshold, for example 0.5f, to the view-visibility rule.
     */
    fun updateScrollVisibilityRule(visibleRatioThreshold: Float) {
        viewVisibilityRule.updateRule(visibleRatioThreshold)
    }
}
