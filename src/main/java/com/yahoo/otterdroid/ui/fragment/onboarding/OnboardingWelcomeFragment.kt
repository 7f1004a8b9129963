/*
 * First guided step: it shows a welcome guidance with a logo and a single CTA that pushes the
 * section-sort step. The CTA is added as an ordinary action rather than a button action. A screen
 * view is logged on each resume, and the base class reports the CTA tap once.
 */
package com.yahoo.otterdroid.ui.fragment.onboarding

import android.os.Bundle
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import app.analytics.EventTracker
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.R

/**
 * The very first step of the onboarding flow.
 */
class OnboardingWelcomeFragment : BaseOnboardingFragment() {
    override fun onProvideTheme(): Int {
        return R.style.OtterDroid_Onboarding_Welcome
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        return GuidanceStylist.Guidance(
                resources.getString(R.string.onboarding_welcome_title),
                resources.getString(R.string.onboarding_welcome_description),
                "",
                resources.getDrawable(R.drawable.yahoo_logo, context?.theme))
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        // This goes into the main action list, unlike the section-sort CTA, but still gets id -1
        // so the base class tracks it.
        addStringAction(actions, R.string.onboarding_welcome_cta)
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        with (fragmentManager) {
            if (action.id == -1L) {
                // No arguments are passed, and the section-sort step reads none.
                add(this, OnboardingSectionSortFragment())
            }
        }

        // super runs after the next step is pushed, so the base class can call trackCta for the
        // CTA.
        super.onGuidedActionClicked(action)
    }

    override fun trackCta() {
        // Sends only the tap name, without the ranking parameter that the section step adds.
        EventTracker.trackTap("ob_intro_cta").send()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to this step logs another screen view.
        EventTracker.EventBuilder("onboarding_welcome", EventType.SCREEN_VIEW, EventTrigger.SCREEN_VIEW)
                .addParam("pt", "utility")
                .send()
    }
}
