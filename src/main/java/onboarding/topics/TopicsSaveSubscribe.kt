/*
 * Completable source that calls populateActions with the fragment and topics when subscribed, then
 * completes; if populateActions throws, onComplete is never reached.
 */
package onboarding.topics

import com.yahoo.otterdroid.ui.fragment.onboarding.BaseOnboardingTopicsFrag
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class TopicsSaveSubscribe(val frag: BaseOnboardingTopicsFrag,
                          val topics: List<*>) : CompletableOnSubscribe {
  override fun subscribe(it: CompletableEmitter) {
    BaseOnboardingTopicsFrag.populateActions(frag, topics)
    it.onComplete()
  }
}
