/*
 * Shared base for settings screens that fetch a privacy dashboard token. Subclasses supply the
 * title, the instruction text, the analytics and the concrete privacy request, while the base
 * inflates a common layout, binds its views and wires the generate button. A click puts the screen
 * into a loading state and builds a request through PrivacySessionSubscriber, which calls back
 * into requestPrivacySession. The result is then subscribed with ProgressResetConsumer and the
 * PrepareDashboardLinkAndUpdateUi handlers.
 */
package app.ui.settings.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.config.di.PrivacyManager
import app.ui.ids.ViewIds
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import com.yahoo.otterdroid.ui.fragment.settings.PrepareDashboardLinkAndUpdateUi3
import com.yahoo.otterdroid.ui.fragment.settings.PrepareDashboardLinkAndUpdateUi4
import app.privacy2.x
import app.privacy2.y
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import m.b.w

abstract class BasePrivacyDashboardFragment : BaseSettingsDetailFragment() {
  lateinit var privacyManager: PrivacyManager
  lateinit var remoteConfig: RemoteConfig
  /**
   * Optional; when it is null, clicks skip the notification.
   */
  var actionListener: OnDashboardActionListener? = null
  var tokenDisposable: m.b.c0.b? = null
  val disposables = m.b.c0.a()
  /**
   * These views are bound in onViewCreated, and the click handler and ProgressResetConsumer use
   * them, so none may be touched before the view exists.
   */
  lateinit var titleText: AppCompatTextView
  lateinit var instructionText: AppCompatTextView
  lateinit var progressBar: ProgressBar
  lateinit var generateTokenButton: AppCompatButton
  lateinit var dashboardTokenContainer: LinearLayout
  lateinit var dashboardLinkText: AppCompatTextView
  lateinit var dashboardTokenText: AppCompatTextView
  lateinit var enterTokenInstructionText: AppCompatTextView
  lateinit var dashboardTokenTimerText: AppCompatTextView

  /**
   * Supplies the text for titleText and receives the view's context.
   */
  abstract fun getLinkText(context: Context): String

  abstract fun getDashboardInstruction(): String

  abstract fun getFragmentName(): String

  /**
   * Starts the privacy session for [request].
   */
  abstract fun requestPrivacySession(request: x)

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    rootView = inflater.inflate(R.layout.fragment_base_settings_dashboard, container, false)
    return rootView
  }

  /**
   * Android calls onDestroy after onDestroyView, so disposables, which each click hands its
   * subscription to, reaches e() only here and not when the view is torn down.
   */
  override fun onDestroy() {
    super.onDestroy()
    disposables.e()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    tokenDisposable?.dispose()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // The subclass does the tracking, and only when the fragment becomes visible again.
    if (!hidden) {
      trackScreenView()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    titleText = view.findViewById(ViewIds.base_settings_dashboard_title)
    instructionText = view.findViewById(ViewIds.base_settings_dashboard_instruction)
    progressBar = view.findViewById(ViewIds.base_settings_dashboard_spinner)
    generateTokenButton = view.findViewById(ViewIds.base_settings_dashboard_button)
    dashboardTokenContainer =
      view.findViewById(ViewIds.base_settings_privacy_dashboard_contents_container)
    dashboardLinkText = view.findViewById(ViewIds.base_settings_dashboard_link)
    dashboardTokenText = view.findViewById(ViewIds.base_settings_dashboard_token)
    enterTokenInstructionText =
      view.findViewById(ViewIds.base_settings_dashboard_enter_token_instruction)
    dashboardTokenTimerText = view.findViewById(ViewIds.base_settings_dashboard_timer)
    titleText.text = getLinkText(view.context)
    instructionText.text = getDashboardInstruction()
    // Every click starts a new request; the button stays disabled until ProgressResetConsumer
    // re-enables it.
    generateTokenButton.setOnClickListener {
      progressBar.visibility = View.VISIBLE
      dashboardTokenContainer.visibility = View.GONE
      generateTokenButton.visibility = View.INVISIBLE
      generateTokenButton.isEnabled = false
      dashboardTokenTimerText.text = ""
      // PrivacySessionSubscriber builds the privacy request with the view's context and reports
      // the outcome through the emitter it receives.
      val privacySession = w.d(PrivacySessionSubscriber<y>(this, view.context))
        .m(m.b.j0.a.c_3)
        .k(2L)
        // create a stream that waits for 10 seconds unless the callback has occurred,
        // resetting progress bar upon trigger
        .n(10_000, TimeUnit.MILLISECONDS)
        .j(m.b.b0.a.a.a())
      // Its accept method takes the value and the error together and resets the spinner and the
      // button without looking at either.
      val progressResetConsumer = ProgressResetConsumer<y, Throwable>(this)
      disposables.b(
        m.b.f0.e.e.b(privacySession, progressResetConsumer)
          .subscribeBy(PrepareDashboardLinkAndUpdateUi4(this), PrepareDashboardLinkAndUpdateUi3(this)))
      // Called right after the subscription is set up, before any token arrives.
      actionListener?.onTokenRequested()
    }
  }

  abstract fun trackScreenView()

  /**
   * Notified when a dashboard token is requested.
   */
  interface OnDashboardActionListener {
    fun onTokenRequested()
  }
}
