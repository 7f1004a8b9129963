package onboarding.topics

import k.p.q.u_2
import m.b.c0.c

class TitleComparator<T> : Comparator<T> {
  /**
   * Orders items by the string form of their c field; every element must be a u_2 or the cast
   * throws.
   */
  override fun compare(o1: T, o2: T) = c.v((o1 as u_2).c.toString(), (o2 as u_2).c.toString())
}
