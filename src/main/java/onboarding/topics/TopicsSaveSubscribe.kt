package onboarding.topics

import com.yahoo.otterdroid.ui.fragment.onboarding.BaseOnboardingTopicsFrag
import m.b.b
import m.b.d

class TopicsSaveSubscribe(val frag: BaseOnboardingTopicsFrag,
                          val topics: List<*>) : d {
  override fun a(it: b) {
    // Populates the fragment's actions from the topics before signalling completion, so completion
    // only fires once the actions exist.
    BaseOnboardingTopicsFrag.populateActions(frag, topics)
    it.onComplete()
  }
}
