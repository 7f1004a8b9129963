/*
 * Shows the legal settings pane: it inflates its own layout, reports a screen view, and fills the
 * terms-of-service and privacy-policy text views with URLs that LegalUrlsEmitter produces from the
 * injected PrivacyManager. The Single runs on the IO scheduler and delivers on the main thread.
 * When it fails, the pane falls back to string resources and logs the error. Its subscription
 * lives in disposables, which onDestroyView clears so that no callback calls requireView after the
 * view is destroyed.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import app.analytics.EventTracker.EventBuilder
import app.config.di.PrivacyManager.LegalUrlsEmitter
import app.config.di.PrivacyManager
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LegalSettingsFragment: BaseSettingsDetailFragment() {
    @Inject lateinit var privacyManager: PrivacyManager

    /**
     * clear() rather than dispose() keeps this container usable when the view is recreated from
     * the back stack.
     */
    private val disposables = CompositeDisposable()

    /**
     * Replaces the base layout entirely, so the base label text and focus neighbors are never set
     * for this pane.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_legal_settings, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    /**
     * onHiddenChanged fires only on show and hide transactions, so a re-shown pane reports here,
     * while its first display reports from onViewCreated with the same parameters.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val event = EventBuilder("settings",
                Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
            event.addParam("pt", "utility")
            event.addParam("p_sec", "settings_legal")
            event.send()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = EventBuilder("settings",
            Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
        event.addParam("pt", "utility")
        event.addParam("p_sec", "settings_legal")
        event.send()

        // subscribe to downstream receiving urls
        disposables.add(Single.create(LegalUrlsEmitter(privacyManager))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    // showing default urls
                    requireView().findViewById<AppCompatTextView>(ViewIds.settings_legal_tos_url)
                        .text = this@LegalSettingsFragment.getString(R.string.settings_privacy_tos_url)
                    requireView().findViewById<AppCompatTextView>(ViewIds.settings_privacy_policy_url)
                        .text = this@LegalSettingsFragment.getString(R.string.settings_privacy_policy_url)
                    PririTraManager.logHandledException(Throwable("Error in generating tos/privacy urls.", it))
                },
                onSuccess = {
                    requireView().findViewById<AppCompatTextView>(ViewIds.settings_legal_tos_url)
                        .text = it.tos
                    requireView().findViewById<AppCompatTextView>(ViewIds.settings_privacy_policy_url)
                        .text = it.privacy
                }
            ))
    }


}
