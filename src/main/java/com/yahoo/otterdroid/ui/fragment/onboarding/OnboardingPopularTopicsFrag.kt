/*
 * Topic step reached from the recent-topics step with KEY_TOPIC_TYPE set to TOPIC_TYPE_POPULAR. It
 * supplies the guidance and CTA strings to BaseOnboardingTopicsFrag, logs a screen view on each
 * resume, and closes the guided-step flow once topics are followed.
 */
package com.yahoo.otterdroid.ui.fragment.onboarding

import app.analytics.EventTracker
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.R

/**
 * Fourth step of the onboarding flow to select a number of popular topics.
 */
class OnboardingPopularTopicsFrag : BaseOnboardingTopicsFrag() {
    override fun getGuidanceTitleResId(): Int = R.string.onboarding_popular_topics_title
    override fun getGuidanceBreadcrumbResId(): Int = R.string.onboarding_popular_topics_breadcrumb
    override fun getActionTitleResId(): Int = R.string.onboarding_popular_topics_cta

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this step logs another screen view.
        EventTracker.EventBuilder("onboarding_popular_topics", EventType.SCREEN_VIEW, EventTrigger.SCREEN_VIEW)
                .addParam("pt", "utility")
                .send()
    }

    override fun onTopicsFollowed() {
        // Adds no further step: this call ends the guided-step sequence.
        finishGuidedStepSupportFragments()
    }
}
