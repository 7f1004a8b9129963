/*
 * When subscribed, builds a privacy request whose callback passes success to onSuccess and failure
 * to onError on the emitter. It then hands the request to the owner fragment's
 * requestPrivacySession.
 */
package app.ui.settings.detail

import android.content.Context
import app.privacy2.v
import app.privacy2.y
import m.b.x
import m.b.z

class PrivacySessionSubscriber<T>(val owner: BasePrivacyDashboardFragment,
                                  val context: Context) : z<y> {
  override fun a(it: x<y>) {
    val privacyCallback = PrivacySessionCallback(it)
    val builder = h.j.a.b.x.a(context)
    builder.a = privacyCallback
    // A consent user is attached only when createSession() returns non-null.
    owner.privacyManager.createSession()?.let { consentUser -> builder.c = consentUser }
    val request = h.j.a.b.x(builder, null)
    owner.requestPrivacySession(request)
  }

  class PrivacySessionCallback(val emitter: x<y>) : v {
    override fun a(e: Exception?) {
      emitter.onError(Throwable("Failure in preparing privacy dashboard via Privacy SDK.", e))
    }

    override fun b(p0: y?) {
      emitter.onSuccess(p0)
    }
  }
}
