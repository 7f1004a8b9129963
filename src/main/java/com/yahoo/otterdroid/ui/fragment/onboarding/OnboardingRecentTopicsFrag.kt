/*
 * Topic step shown after section sorting. It supplies the guidance and CTA strings to
 * BaseOnboardingTopicsFrag and logs a screen view on each resume. Once topics are followed, it
 * pushes the popular-topics step.
 */
package com.yahoo.otterdroid.ui.fragment.onboarding

import android.os.Bundle
import app.analytics.EventTracker
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.R

/**
 * Third step of the onboarding flow to select a series of recent topics.
 */
class OnboardingRecentTopicsFrag : BaseOnboardingTopicsFrag() {
    override fun getGuidanceTitleResId(): Int = R.string.onboarding_recent_topics_title
    override fun getGuidanceBreadcrumbResId(): Int = R.string.onboarding_recent_topics_breadcrumb
    override fun getActionTitleResId(): Int = R.string.onboarding_recent_topics_cta

    override fun onResume() {
        super.onResume()

        EventTracker.EventBuilder("onboarding_recent_topics", EventType.SCREEN_VIEW, EventTrigger.SCREEN_VIEW)
                .addParam("pt", "utility")
                .send()
    }

    override fun onTopicsFollowed() {
        // The topic type is passed as a fragment argument, the same way the section-sort step
        // passes TOPIC_TYPE_RECENT when it creates this step.
        add(fragmentManager, OnboardingPopularTopicsFrag().apply {
            arguments = Bundle().apply {
                putString("KEY_TOPIC_TYPE", "TOPIC_TYPE_POPULAR")
            }
        })
    }
}
