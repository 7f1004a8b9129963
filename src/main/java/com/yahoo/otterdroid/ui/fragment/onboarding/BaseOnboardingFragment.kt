/*
 * Base for the onboarding guided steps: it styles button actions with
 * BaseOnboardingButtonActionsStylist, builds GuidedActions from strings or resource ids, and
 * reports the call-to-action tap once. Subclasses add their CTA through addStringAction, which
 * gives it id -1. onGuidedActionClicked matches that id, so subclasses that override the click
 * handler must call super to keep the tap tracked.
 */
package com.yahoo.otterdroid.ui.fragment.onboarding

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist
import com.yahoo.otterdroid.onboarding.BaseOnboardingButtonActionsStylist

abstract class BaseOnboardingFragment : GuidedStepSupportFragment() {
    /**
     * Set on the first CTA click and not reset in this class, so trackCta runs at most once per
     * fragment instance.
     */
    var tracked = false

    abstract fun trackCta()

    override fun onCreateButtonActionsStylist(): GuidedActionsStylist {
        val stylist = BaseOnboardingButtonActionsStylist()
        stylist.setAsButtonActions()
        return stylist
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        // -1 is the id of the CTA action added by addStringAction
        if (action.id == -1L && !tracked) {
            tracked = true
            trackCta()
        }
    }

    fun createAction(id: Long = 0,
                     title: String?,
                     description: String = "",
                     enabled: Boolean = true): GuidedAction {
        return GuidedAction.Builder(context)
            .id(id)
            .title(title)
            .description(description)
            .enabled(enabled)
            .build()
    }

    fun createActionFromResId(id: Long = 0,
                     titleResId: Int,
                     description: String = "",
                     enabled: Boolean = true): GuidedAction {
        return createAction(id, context?.resources?.getString(titleResId), description, enabled)
    }

    fun addStringAction(actions: MutableList<GuidedAction>, resId: Int) {
        // Uses resources, which needs an attached fragment, and the fixed id -1 that
        // onGuidedActionClicked treats as the CTA.
        actions.add(createAction(-1L, resources.getString(resId)))
    }
}
