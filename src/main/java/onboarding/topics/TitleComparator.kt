package onboarding.topics

import androidx.leanback.widget.GuidedAction

class TitleComparator<T> : Comparator<T> {
  /**
   * Orders items by the string form of their title; every element must be a GuidedAction or the cast
   * throws.
   */
  override fun compare(o1: T, o2: T) = compareValues((o1 as GuidedAction).title.toString(), (o2 as GuidedAction).title.toString())
}
