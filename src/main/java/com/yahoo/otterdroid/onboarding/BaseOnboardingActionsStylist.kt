/*
 * Supplies a custom layout for the guided actions panel, for onboarding stylists to extend.
 */
package com.yahoo.otterdroid.onboarding

import com.yahoo.otterdroid.R

import androidx.leanback.widget.GuidedActionsStylist

open class BaseOnboardingActionsStylist : GuidedActionsStylist() {
    override fun onProvideLayoutId(): Int = R.layout.onboarding_guided_actions_base
}
