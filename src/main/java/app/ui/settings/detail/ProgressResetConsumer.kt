/*
 * Resets the owner's loading state by hiding progressBar and re-enabling generateTokenButton; both
 * arguments are ignored.
 */
package app.ui.settings.detail

import android.view.View
import app.privacy2.y
import m.b.e0.b

class ProgressResetConsumer<T1, T2>(
  val owner: BasePrivacyDashboardFragment) : b<y, Throwable> {
  override fun accept(t1: y?, t2: Throwable?) {
    owner.progressBar.visibility = View.GONE
    owner.generateTokenButton.isEnabled = true
  }
}
