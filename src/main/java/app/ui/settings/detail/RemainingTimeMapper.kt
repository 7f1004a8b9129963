/*
 * Turns a tick count into a Pair of whole minutes and leftover seconds remaining before
 * deadlineMillis; the input must be a Long or the cast throws.
 */
package app.ui.settings.detail

import java.util.concurrent.TimeUnit
import m.b.e0.h_2

class RemainingTimeMapper<T, R>(
  val owner: BasePrivacyDashboardFragment,
  val deadlineMillis: Long
  ) : h_2<Any, Any> {
  override fun apply(t: Any): Any {
    val count = t as Long
    val remainingSeconds = deadlineMillis - count
    // For example, deadlineMillis 600 and count 125 leave 475, which gives Pair(7, 55).
    val remainingMinutes = (remainingSeconds / TimeUnit.MINUTES.toSeconds(1)).toInt()
    val seconds = ((remainingSeconds)
      .minus(TimeUnit.MINUTES.toSeconds(1) * remainingMinutes)).toInt()
    return Pair(remainingMinutes, seconds)
  }
}
