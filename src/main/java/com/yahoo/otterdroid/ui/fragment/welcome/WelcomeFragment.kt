/*
 * Drives the welcome overlay as a chain of asynchronous steps, whose public methods are called
 * back by helper handlers, runnables and listeners that each receive this fragment.
 * startWelcomeFlow runs the region check. routeAfterLaunch shows the weather, then either fetches
 * the onboarding video id or moves on to the guest cookies. onPlaylistLoaded greets and hands the
 * cookies on. applySectionOrder lists the sections and starts their animation. onPlaybackReady and
 * removeWelcomePrompt finish by hiding the fragment. Every Rx subscription goes into one
 * CompositeDisposable that onDestroyView clears, so no pending result reaches a destroyed view.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.EventTracker
import app.welcome.callbacks.SectionsAnimator
import app.welcome.callbacks.SubtitleAnimator
import app.welcome.callbacks.WelcomePlayerListener
import com.evnolin.portkey.ui.AuthIntent
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.android.vemodule.VEModule
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.following.FollowingRepository
import com.yahoo.otterdroid.model.remote.WeatherModel
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository
import com.yahoo.otterdroid.repository.WeatherRepository
import com.yahoo.otterdroid.ui.activity.OnboardingActivity
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.OtterCookieManager
import com.yahoo.otterdroid.util.OtterUtil
import com.yahoo.otterdroid.util.UserManager
import com.yahoo.otterdroid.util.WeatherUtils
import com.yahoo.otterdroid.video.OtterVideoPlayer
import com.yahoo.otterdroid.video.TvPlayerView
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.HttpCookie
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The welcome screen shown over the player at start and after sign-in or sign-out: it checks the
 * device's region (/auth), greets the user by sign-in state, shows the local weather, plays the
 * welcome video on the first launch and lists the upcoming sections before the player takes over.
 */
class WelcomeFragment : DaggerFragment() {

    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var authManager: OtterAuthManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var weatherRepository: WeatherRepository

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var otterVideoPlayer: OtterVideoPlayer

    @Inject
    lateinit var cookieManager: OtterCookieManager

    @Inject
    lateinit var veModule: VEModule

    @Inject
    lateinit var followingRepo: FollowingRepository

    @Inject
    lateinit var sectionTypeRankRepo: SectionTypeRankingRepository

    /**
     * onDestroyView calls clear rather than dispose, so the container stays usable and a recreated
     * view can add new steps to it.
     */
    val disposables = CompositeDisposable()
    /**
     * Never written by this class's own methods. While it is null, showWeather leaves the weather
     * block hidden.
     */
    var weatherModel: WeatherModel? = null
    /**
     * Read from settings once per view in onViewCreated; routeAfterLaunch branches on it.
     */
    var isFirstTimeLaunch = false
    var sectionsTransitionStartMs = 0L
    private var canHideTouchVisibilityTarget = false
    /**
     * The listener added by inflatePreviewPlayer, kept so removePreviewListener can detach exactly
     * that instance. It is null when none is attached.
     */
    private var previewListener: WelcomePlayerListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFirstTimeLaunch = settings.isFirstTimeLaunch()
        view.findViewById<Button>(R.id.welcome_error_retry_button).setOnClickListener(ActionClickListener(0, this))
        view.findViewById<Button>(R.id.welcome_guest_button).setOnClickListener(ActionClickListener(1, this))
        view.findViewById<Button>(R.id.welcome_sign_in_button).setOnClickListener {
            // The result comes back through onActivityResult under REQUEST_SIGN_IN.
            startActivityForResult(AuthIntent.Builder(AuthIntent.Builder.ACTION_SIGN_IN).build(requireContext()), REQUEST_SIGN_IN)
        }
        // Posted to the view's message queue, so the first step runs after this method has
        // returned.
        view.post(ActionRunnable(0, this))
    }

    /** The device sign-in screen's answer: the signed-in account becomes the current user, then the welcome goes on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK) {
            // A missing GUID extra skips the account switch, but the flow still continues through
            // onContinueAsGuest, which also hides the sign-in choice.
            data?.getStringExtra(AuthIntent.RESULT_EXTRA_GUID)?.let { userManager.switchAccount(it) }
            onContinueAsGuest()
        } else if (requestCode == REQUEST_ONBOARDING) {
            // Any onboarding result, whatever its resultCode, continues the welcome. The runnable
            // gets the player view and is posted, so it runs on a later main-thread pass.
            requireView().post(FirstLaunchDoneRunnable(requireView().findViewById(R.id.fullscreen_player), this))
        }
    }

    override fun onDestroyView() {
        // Clears before super so pending Rx results are dropped. Callbacks such as
        // onPlaylistLoaded call requireView, which throws once the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    fun onDelayedStart() {
        // Defaults to false when there are no arguments or no such key, and a signed-in user skips
        // the choice even when it is true.
        val explicitSignIn = arguments?.getBoolean("KEY_EXPLICIT_SHOW_SIGN_IN", false) ?: false
        if (explicitSignIn && !userManager.isSignedIn()) {
            // Signed out on purpose: greet as a guest, offer sign-in or guest before going on.
            updateSplashProgress(false)
            requireView().findViewById<TextView>(R.id.welcome_greeting).text = getString(R.string.welcome_greeting_guest)
            requireView().findViewById<View>(R.id.welcome_sign_in_container).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.welcome_sign_in_button).requestFocus()
        } else {
            startWelcomeFlow()
        }
    }

    fun onContinueAsGuest() {
        requireView().findViewById<View>(R.id.welcome_sign_in_container).visibility = View.GONE
        startWelcomeFlow()
    }

    /** The region check, with the user's cookies when signed in, then the greeting and weather. */
    fun startWelcomeFlow() {
        // The spinner stays until onPlaylistLoaded or showErrorState hides it.
        updateSplashProgress(true)
        if (userManager.isSignedIn()) {
            // Both branches do their work on the io scheduler and deliver results on the main
            // thread, because the handlers and onAuthError update views.
            disposables += cookieManager.getUserCookies()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = UserCookiesHandler(this), onError = { onAuthError(it) })
        } else {
            disposables += authManager.checkRestriction(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = OtterAuthResponseHandler(this), onError = { onAuthError(it) })
        }
    }

    private fun onAuthError(error: Throwable) {
        // A non-OtterAuthError shows the generic error with its message and the session id. A
        // device IP error first looks up the public address and hands it to
        // AuthorizationErrorWithIpHandler; if that lookup fails, the plain
        // AuthorizationErrorHandler takes over. Any other auth error goes straight to the plain
        // handler.
        if (error !is OtterAuthManager.OtterAuthError) {
            showErrorState(getString(R.string.error_generic_title), getString(R.string.error_auth_restriction_description),
                    "${error.message} / Session ID: ${authManager.sessionId}", "welcome_error_auth")
        } else if (error.type == OtterAuthManager.OtterAuthError.TYPE_DEVICE_IP_ADDRESS) {
            disposables += OtterUtil.getPublicIpAddress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = AuthorizationErrorWithIpHandler(this, error),
                            onError = AuthorizationErrorHandler(this, error))
        } else {
            AuthorizationErrorHandler(this, error).invoke(error)
        }
    }

    /** After the region check and weather: greets, then the first-launch video or the sections. */
    fun routeAfterLaunch() {
        // Runs on both branches, and shows nothing when no weather was loaded.
        showWeather()
        if (isFirstTimeLaunch) {
            // Unlike the region check there is no subscribeOn here, so the work runs where the
            // source schedules it itself, or on the calling thread.
            disposables += remoteConfig.observeOnBoardingVideoId()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = FirstTimeUserTokenHandler(this), onError = FirstTimeUserErrorHandler(this))
        } else {
            proceedAfterFirstLaunch()
        }
    }

    private fun showWeather() {
        val weather = weatherModel ?: return
        requireView().findViewById<ImageView>(R.id.welcome_weather_icon).setImageResource(WeatherModel.getWeatherIcon(weather))
        // The service reports °F; the unit shown follows the user's setting, by default the locale.
        val unit = settings.temperatureUnit
        // For example, a reported 68 becomes 20 after conversion and rounding. In Fahrenheit the
        // reported value is shown unchanged.
        val temp = if (unit == WeatherUtils.TemperatureUnit.CELSIUS) WeatherUtils.fToC(weather.temp.toFloat()).roundToInt() else weather.temp
        requireView().findViewById<TextView>(R.id.welcome_weather_temperature).text =
                getString(R.string.welcome_weather_temperature, temp, unit.unitChar)
        requireView().findViewById<TextView>(R.id.welcome_weather_location).text =
                getString(R.string.welcome_weather_location, weather.city, weather.condition)
        requireView().findViewById<View>(R.id.welcome_weather).visibility = View.VISIBLE
    }

    /** Guest: the A and B cookies open the video experience. */
    fun proceedAfterFirstLaunch() {
        // On success the guest greeting is shown. On failure the error only goes to
        // VEModuleErrorLogger, so the greeting is not set and the splash spinner stays.
        disposables += cookieManager.getABCookies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = { cookies -> onPlaylistLoaded(cookies, getString(R.string.welcome_greeting_guest)) },
                        onError = VEModuleErrorLogger("Error in retrieving guest cookies for VEModule."))
    }

    fun inflatePreviewPlayer(videoUuid: String) {
        requireView().findViewById<TvPlayerView>(R.id.fullscreen_player).also { playerView ->
            playerView.visibility = View.VISIBLE
            // Made visible at alpha 0. This method never raises the alpha, so the player appears
            // only when another step fades it in.
            playerView.alpha = 0f
            setSequenceProgress(true)
            playerView.setInputOptions(InputOptions.builder()
                    .experienceName("feed-content")
                    .experienceType("fullscreen")
                    .videoUUid(videoUuid).build())
            // Only the latest listener is kept for removal, so call removePreviewListener before
            // inflating the player again.
            previewListener = WelcomePlayerListener(playerView, this, videoUuid).also {
                playerView.addPlayerViewEventListener(it)
            }
        }
    }

    fun removePreviewListener() {
        previewListener?.let {
            // requireView throws if the view is gone, so call this while the view exists whenever
            // a listener is set.
            requireView().findViewById<TvPlayerView>(R.id.fullscreen_player).removePlayerViewEventListener(it)
        }
        previewListener = null
    }

    /** After the welcome video: onboarding opens over this screen, which goes on when it closes. */
    fun handleOnboarding() {
        startActivityForResult(Intent(requireContext(), OnboardingActivity::class.java), REQUEST_ONBOARDING)
    }

    fun onPlaylistLoaded(cookies: List<HttpCookie>, message: String) {
        requireView().findViewById<TextView>(R.id.welcome_greeting).text = message
        updateSplashProgress(false)
        // The greeting and spinner are updated before the cookies are handed on.
        VEModuleCookiesHandler(this).invoke(cookies)
    }

    fun onSectionOrderReady() {
        applySectionOrder()
    }

    /** Lists the sections in the user's order, then hands over to the player. */
    fun applySectionOrder() {
        // The ranking is reloaded from the repository before each read.
        sectionTypeRankRepo.loadUserRanking()
        // Ranked types with no entry in sectionTypes are dropped; a ranking of three types where
        // one has no label gives two rows.
        val labels = sectionTypeRankRepo.userRanking.mapNotNull { sectionTypeRankRepo.sectionTypes[it] }
        val sections = requireView().findViewById<LinearLayout>(R.id.up_coming_sections)
        // Old rows are removed first, so a second call does not list the sections twice.
        sections.removeAllViews()
        labels.forEach { label ->
            layoutInflater.inflate(R.layout.item_welcome_section, sections, false).also {
                (it as TextView).text = label
                sections.addView(it)
            }
        }
        requireView().findViewById<View>(R.id.channel_lineup_title).animate().alpha(1f).setDuration(200).start()
        // Passes the index of the last row: 4 for five sections, and -1 when no section has a
        // label.
        requireView().post(SubtitleAnimator(this, SectionsAnimator(this, sections.childCount - 1)))
    }

    /**
     * The line-up has run: My Channel starts playing in the player as this screen steps aside,
     * unless a deep-linked video is on its way or playing.
     */
    fun onPlaybackReady() {
        // Playback starts only when nothing is pending and playingVlc is set; the welcome screen
        // is hidden either way.
        if (!otterVideoPlayer.hasPending() && otterVideoPlayer.playingVlc) {
            otterVideoPlayer.playVlc("autoplay")
        }
        removeWelcomePrompt()
    }

    /** Hides this screen; the player behind it takes the focus. */
    fun removeWelcomePrompt() {
        removePreviewListener()
        if (isAdded && !isHidden) {
            // The guard skips a fragment already hidden or no longer added.
            // commitAllowingStateLoss lets the hide go through after the activity has saved its
            // state, but that change can be lost on restore.
            parentFragmentManager.beginTransaction().hide(this).commitAllowingStateLoss()
        }
    }

    fun onReauthRequired(required: Boolean) {
        if (required) {
            // Nothing happens when required is false.
            userManager.requestSignIn(false)
        }
    }

    fun setCanHideTouchVisibilityTarget(canHide: Boolean) {
        canHideTouchVisibilityTarget = canHide
    }

    /**
     * Every animator starts from the neutral state (no offset, scale 1, alpha 1) and ends at the
     * given values; scale 0.8 with alpha 0 shrinks the view to 80% while fading it out. The caller
     * must start the returned set.
     */
    fun createEntranceAnimator(view: View, dx: Float, dy: Float, scale: Float, alpha: Float): AnimatorSet =
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, dx),
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, dy),
                        ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scale),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scale),
                        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, alpha))
            }

    fun updateSplashProgress(show: Boolean) {
        // Uses view? rather than requireView, so a call after the view is gone does nothing.
        // INVISIBLE keeps the spinner's space in the layout.
        view?.findViewById<View>(R.id.splash_progress)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setSequenceProgress(show: Boolean) {
        // Uses GONE, unlike updateSplashProgress, so the spinner's space is released.
        view?.findViewById<View>(R.id.welcome_sequence_progress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showErrorState(title: String, description: String, detail: String, eventName: String) {
        updateSplashProgress(false)
        requireView().findViewById<View>(R.id.splash_content).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.welcome_error_container).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.welcome_error_title).text = title
        requireView().findViewById<TextView>(R.id.welcome_error_description).text = description
        requireView().findViewById<TextView>(R.id.welcome_error_detail).text = detail
        requireView().findViewById<Button>(R.id.welcome_error_retry_button).requestFocus()
        // Every error shown is also sent as an analytics event named by eventName, carrying the
        // detail text.
        EventTracker.createEvent(eventName).addParam("desc", detail).send()
    }

    /** An error after the screen was left: it comes back to show it. */
    fun showWelcomeError(title: String, description: String, detail: String, eventName: String) {
        if (isHidden) {
            // The fragment is shown again first, because showErrorState only changes views inside
            // it.
            parentFragmentManager.beginTransaction().show(this).commitAllowingStateLoss()
        }
        showErrorState(title, description, detail, eventName)
    }
}

/** The request code of the device sign-in screen. */
private const val REQUEST_SIGN_IN = 1

/** The request code of onboarding, shown on the first launch. */
private const val REQUEST_ONBOARDING = 2
