/*
 * Adapts a Kotlin lambda to RxJava's Cancellable, running it on cancel.
 */
package app.notifications

import io.reactivex.functions.Cancellable

class ActionCancellable (
  val action: () -> Unit
) : Cancellable {
  override fun cancel() {
    action()
  }
}
