/*
 * Runs a privacy dashboard token flow for a settings screen. A button click starts a request
 * through the privacy SDK, wrapped in an Rx Single with retries and a timeout. A successful
 * response shows the link and token and starts a one-second countdown to the token's expiry, after
 * which the screen offers a new token. Subclasses supply the title, the instruction, the tag and
 * screen-view logging, and they dispatch the request itself. The views bound in onViewCreated must
 * exist before any other method touches them. Request subscriptions live in disposables until
 * onDestroy, and the countdown lives in timerDisposable until onDestroyView.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.quatador.mobile.privacy.PrivacySession
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.privacy.OtterPrivacyManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

abstract class BasePrivacyDashboardFragment : BaseSettingsDetailFragment() {

    /**
     * Assigned only in onViewCreated, so reading any of these views earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var titleText: AppCompatTextView
    protected lateinit var instructionText: AppCompatTextView
    protected lateinit var progressBar: ProgressBar
    protected lateinit var generateTokenButton: AppCompatButton
    protected lateinit var dashboardTokenContainer: LinearLayout
    protected lateinit var dashboardLink: AppCompatTextView
    protected lateinit var dashboardTokenText: AppCompatTextView
    protected lateinit var dashboardTokenInstruction: AppCompatTextView
    protected lateinit var dashboardTokenTimerText: AppCompatTextView

    /**
     * Holds only the current countdown, so displayTokenTimer can cancel it before starting another
     * and avoid two timers writing the same text.
     */
    protected var timerDisposable: Disposable? = null
    /**
     * Collects dashboard request subscriptions. clear() in onDestroy disposes them but leaves the
     * container usable afterwards.
     */
    protected val disposables = CompositeDisposable()

    private var listener: DashboardFragmentEventListener? = null

    companion object {
        /**
         * Applied after retry, so it bounds all attempts together, not each one.
         */
        private const val FETCH_TIMEOUT_MS = 10000L
    }

    @Inject
    protected lateinit var remoteConfig: RemoteConfig

    @Inject
    protected lateinit var privacyManager: OtterPrivacyManager

    abstract fun logScreenViewEvent()

    @StringRes
    abstract fun getTitleStringRes(): Int

    abstract fun getInstructionString(): String

    abstract fun getTagString(): String

    /**
     * Must pass the request to the SDK so that its callback is eventually called. Otherwise the
     * Single only ends through the timeout. It runs on an io thread because of subscribeOn.
     */
    abstract fun requestDashboardLink(request: PrivacySession.Request)

    interface DashboardFragmentEventListener {
        fun onGenerateTokenClicked()
    }

    /**
     * The listener is told about a click only after the request has been started.
     */
    fun setListener(listener: DashboardFragmentEventListener?) {
        this.listener = listener
    }

    fun getListener() = listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_base_settings_dashboard, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleText = view.findViewById(R.id.base_settings_dashboard_title)
        instructionText = view.findViewById(R.id.base_settings_dashboard_instruction)
        progressBar = view.findViewById(R.id.base_settings_dashboard_spinner)
        generateTokenButton = view.findViewById(R.id.base_settings_dashboard_button)
        dashboardTokenContainer = view.findViewById(R.id.base_settings_privacy_dashboard_contents_container)
        dashboardLink = view.findViewById(R.id.base_settings_dashboard_link)
        dashboardTokenText = view.findViewById(R.id.base_settings_dashboard_token)
        dashboardTokenInstruction = view.findViewById(R.id.base_settings_dashboard_enter_token_instruction)
        dashboardTokenTimerText = view.findViewById(R.id.base_settings_dashboard_timer)

        titleText.setText(this.getTitleStringRes())
        instructionText.setText(this.getInstructionString())

        // Hides the token contents, clears the timer text and disables the button before the
        // request. INVISIBLE keeps the button's layout space. The button becomes visible again
        // only on error or expiry.
        generateTokenButton.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            dashboardTokenContainer.visibility = View.GONE
            generateTokenButton.visibility = View.INVISIBLE
            generateTokenButton.isEnabled = false
            dashboardTokenTimerText.text = ""

            prepareDashboardLinkAndUpdateUi(view.context)
            listener?.onGenerateTokenClicked()
        }
    }

    /**
     * The countdown writes to views, so it ends with the view. Request subscriptions stay alive
     * until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timerDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Logs the screen view only when a hide/show transaction makes the fragment visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            logScreenViewEvent()
        }
    }

    protected fun prepareDashboardLinkAndUpdateUi(context: Context) {
        // Bridges the callback API into Rx. A non-null response succeeds, while a null response or
        // an SDK failure becomes an error.
        val single = Single.create<PrivacySession.Response> { emitter ->
            val callback = object : PrivacySession.Callback {
                override fun success(response: PrivacySession.Response?) {
                    if (response != null) {
                        emitter.onSuccess(response)
                    } else {
                        emitter.onError(Throwable("Response from prepareDashboard (Privacy) was null."))
                    }
                }

                override fun failure(exception: Exception?) {
                    emitter.onError(Throwable("Failure in preparing privacy dashboard via Privacy SDK.", exception))
                }
            }

            // The privacy account is added only when the manager returns one.
            val builder = PrivacySession.Request.builder(context).callback(callback)

            // Resubscribing through retry(2) runs this block again, so a failing request can be
            // sent up to three times in total.
            privacyManager.getPrivacyAccount()?.let { builder.privacyAccount(it) }

            this.requestDashboardLink(builder.build())
        }.subscribeOn(Schedulers.io())
            .retry(2)
            .timeout(FETCH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ ->
                progressBar.visibility = View.GONE
                // Runs on the main thread for both success and error, before the subscriber's
                // handler. It hides the spinner and re-enables the button either way.
                generateTokenButton.isEnabled = true
            }

        // Tracked in disposables so that onDestroy stops callbacks from reaching a dead fragment.
        disposables.add(single.subscribeBy(
            onError = ::onPrepareDashboardError,
            onSuccess = ::onPrepareDashboardResponse)
        )
    }

    /**
     * Shows shortUri as the link and sessionId as the token. The expiry Date goes to the countdown
     * in epoch milliseconds.
     */
    protected fun onPrepareDashboardResponse(response: PrivacySession.Response) {
        dashboardTokenContainer.visibility = View.VISIBLE
        dashboardLink.text = response.shortUri.toString()
        dashboardTokenInstruction.visibility = View.VISIBLE
        dashboardTokenText.visibility = View.VISIBLE
        dashboardTokenText.text = response.sessionId.toString()
        displayTokenTimer(response.sessionExpiryTime.time)
    }

    /**
     * Logs the error, shows a short toast and makes the button visible and enabled so the user can
     * try again.
     */
    protected fun onPrepareDashboardError(e: Throwable) {
        getTagString()
        PririTraManager.logHandledException(e)
        Toast.makeText(rootView.context, R.string.error_generic_link_fetch, Toast.LENGTH_SHORT).show()
        generateTokenButton.visibility = View.VISIBLE
        generateTokenButton.isEnabled = true
    }

    protected fun displayTokenTimer(expiration: Long) {
        // Seconds left until the token expires, truncated toward zero. For example, an expiry
        // 125,400 ms away gives 125. A past expiry gives zero, so the expired state is shown at
        // once.
        val timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(expiration - Calendar.getInstance().timeInMillis).coerceAtLeast(0L)
        // Cancels any earlier countdown, for example when a new token is generated before the old
        // one has expired.
        timerDisposable?.dispose()
        // interval emits 0, 1, 2 and so on, with the first tick after one second, and take stops
        // after timeInSeconds ticks. For 125, the ticks show 2:05 down to 0:01, then completion
        // shows the expired state. For 0, take completes at once. Updates are delivered on the
        // main thread.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(timeInSeconds)
            .map { i -> formatMinuteAndSeconds(timeInSeconds - i) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { e -> PririTraManager.logHandledException(e) },
                onComplete = { displayTokenTimerExpiration() },
                onNext = {
                    dashboardTokenTimerText.text = String.format(
                        Locale.getDefault(),
                        getString(R.string.settings_privacy_dashboard_expires_in),
                        it.first, it.second
                    )
                })
    }

    /**
     * The expired state relabels, shows and focuses the button, which stayed invisible while the
     * token was live. It hides the token and its instruction but leaves the link container shown.
     */
    protected fun displayTokenTimerExpiration() {
        generateTokenButton.text = getString(R.string.settings_privacy_generate_new_token)
        generateTokenButton.visibility = View.VISIBLE
        generateTokenButton.requestFocus()
        dashboardTokenInstruction.visibility = View.GONE
        dashboardTokenText.visibility = View.GONE
        dashboardTokenTimerText.text = getString(R.string.settings_privacy_dashboard_expired)
    }

    /**
     * Splits whole seconds into minutes and leftover seconds. For example, 125 gives 125 / 60 = 2
     * minutes and 125 - 120 = 5 seconds.
     */
    protected fun formatMinuteAndSeconds(timeInSeconds: Long): Pair<Int, Int> {
        val minutes = (timeInSeconds / TimeUnit.MINUTES.toSeconds(1)).toInt()
        val seconds = (timeInSeconds - minutes * TimeUnit.MINUTES.toSeconds(1)).toInt()
        return Pair(minutes, seconds)
    }
}
