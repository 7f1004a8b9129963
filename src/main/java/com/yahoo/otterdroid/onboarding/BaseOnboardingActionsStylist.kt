package com.yahoo.otterdroid.onboarding

import com.yahoo.otterdroid.R

import k.p.q.z

/**
 * Supplies only the layout for the guided actions container; item layouts and binding come from
 * the base stylist or subclasses.
 */
open class BaseOnboardingActionsStylist : z() {
    override fun o(): Int = R.layout.onboarding_guided_actions_base
}
