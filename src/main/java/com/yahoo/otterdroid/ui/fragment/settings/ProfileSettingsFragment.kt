/*
 * Shows the signed-in or guest profile in settings by observing UserManager's current-user subject
 * on the main thread. Each emission picks a state. The literal "GUEST" or a missing account gives
 * a sign-in prompt whose button requests sign-in and sends two analytics events. Otherwise the
 * pane shows the account email, a blank user id and a sign-out button. An AvatarPresenter is
 * created with each view and released in onDestroyView, where the subscription is also cleared.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.ui.ids.ViewIds
import app.analytics.EventTracker.EventBuilder
import app.analytics.EventTracker
import app.ui.settings.detail.SignOutClickListener
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.presenter.AvatarPresenter
import com.yahoo.otterdroid.ui.view.AvatarView
import com.yahoo.otterdroid.util.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class ProfileSettingsFragment : BaseSettingsDetailFragment() {

    @Inject lateinit var userManager: UserManager

    private val disposables = CompositeDisposable()

    /**
     * Null outside the view's lifetime, so every use goes through a safe call.
     */
    private var avatarPresenter: AvatarPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_profile_settings, container, false)
        // The base onCreateView is not called, so only this left neighbor is set; the base
        // onViewCreated still runs, and its label lookup is a safe call.
        rootView.setNextFocusLeftId(R.id.settings_tab_bar)
        return rootView
    }

    /**
     * Detaching here is a second safeguard, because onDestroyView has already detached and nulled
     * the presenter in the normal order. The user subscription is disposed with the view, and
     * cleared again here.
     */
    override fun onDestroy() {
        avatarPresenter?.detachView()
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Nulling the presenter stops a user emission between onDestroyView and onDestroy from
     * reaching a detached avatar view. The user subscription is cleared here too, so no emission
     * calls requireView() once the view is gone.
     */
    override fun onDestroyView() {
        disposables.clear()
        avatarPresenter?.detachView()
        avatarPresenter = null
        super.onDestroyView()
    }

    /**
     * Reports only when the pane is shown again; hide and show transactions do not happen on first
     * display, and onViewCreated here sends no screen-view event.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val event = EventBuilder("settings", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
            event.addParam("pt", "utility")
            event.addParam("p_sec", "settings_profile")
            event.send()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context

        // Built from the avatar view of this view instance, so a recreated view gets a new
        // presenter.
        avatarPresenter = AvatarPresenter(context, requireView().findViewById<AvatarView>(ViewIds.settings_profile_avatar))

        // hide() stops subscribers from casting back to the subject, and observeOn is needed
        // because onNext touches views.
        disposables.add(userManager.currentUserSubject
            .hide()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { PririTraManager.logHandledException(it) },
                onNext = {
                    // a guest user or a user without an account sees the sign-in prompt
                    if (it == "GUEST") {
                        // Example: an emission of "GUEST" lands here even if getAccount() would
                        // return an account.
                        showGuestProfile()
                    } else if (userManager.getAccount() == null) {
                        showGuestProfile()
                    } else {
                        // Both states write the avatar visibility, both text views and the button,
                        // so switching from guest to signed-in overwrites the prompt completely.
                        avatarPresenter?.avatarView?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIds.settings_profile_username).text =
                            userManager.getAccount()?.email ?: ""
                        requireView().findViewById<TextView>(ViewIds.settings_profile_userid).text =
                            ""
                        requireView().findViewById<Button>(ViewIds.settings_profile_signout).text =
                            getString(R.string.signout)
                        requireView().findViewById<Button>(ViewIds.settings_profile_signout)
                            .setOnClickListener(SignOutClickListener(this))
                    }
                }
            ))
    }

    /**
     * Sets the same views as the signed-in branch, so the last emission alone decides what is
     * shown.
     */
    private fun showGuestProfile() {
        avatarPresenter?.avatarView?.visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.settings_profile_username).text =
            resources.getString(R.string.settings_guest_greeting)
        requireView().findViewById<TextView>(ViewIds.settings_profile_userid).text =
            resources.getString(R.string.settings_guest_cta)
        requireView().findViewById<Button>(ViewIds.settings_profile_signout).text =
            getString(R.string.signin)
        requireView().findViewById<Button>(ViewIds.settings_profile_signout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sign-in is requested before tracking, so signedin records hasAccount() as
                    // read right after that call.
                    userManager.requestSignIn(true)
                    // Track sign-in tap event
                    var signIn =
                        EventTracker.trackTap("signin_tap")
                    signIn.addParam(
                        "pt",
                        "utility"
                    )
                    signIn.addParam(
                        "signedin",
                        userManager.hasAccount()
                    )
                    signIn.send()
                    // Track sign-in launch event
                    var android_esso_launched =
                        EventTracker.createEvent("signin_launch")
                    // This launch event carries p_sec but no pt, unlike the tap event above.
                    android_esso_launched.addParam(
                        "p_sec",
                        "settings_profile"
                    )
                    android_esso_launched.send()
                }
            })
    }
}
