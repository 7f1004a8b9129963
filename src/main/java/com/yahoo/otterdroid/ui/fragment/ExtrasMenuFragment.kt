/*
 * Builds a developer preference screen from an XML resource and reacts to taps, stored-preference
 * changes and show/hide changes. onPreferenceTreeClick matches the tapped key against keys
 * resolved in the companion and then launches activities, enqueues a mock notification job,
 * refreshes summaries or schedules reminder notifications. Changes to the developer prefs reach
 * onSharedPreferenceChanged through a listener registered in onActivityCreated and removed in
 * onDestroy. Restart-requiring keys set needsRestart, and onHiddenChanged restarts the process
 * when the screen is hidden. onStart starts two Rx loads on the io scheduler that fill summaries
 * on the main thread, and all of them share one CompositeDisposable that is disposed in onDestroy.
 */
package com.yahoo.otterdroid.ui.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.widget.Toast

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.gson.Gson
import com.jakewharton.processphoenix.ProcessPhoenix
import com.yahoo.android.vemodule.VEModule
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.following.FollowingRepository
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.util.SharedPreferencesHelper
import com.yahoo.otterdroid.model.remote.OnDemandNotification
import com.yahoo.otterdroid.notification.OnDemandNotificationPoster
import com.yahoo.otterdroid.ui.activity.HardwareLevelOverrideActivity
import com.yahoo.otterdroid.ui.activity.OnboardingActivity

import com.yahoo.otterdroid.notification.newcontentreminder.NewContentReminderScheduleHelper
import com.yahoo.otterdroid.notification.revisitreminder.RevisitReminderScheduleHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers


import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

import java.net.HttpCookie
import java.util.concurrent.TimeUnit

/**
 * Preferences fragment for accessing additional app configuration
 */
class ExtrasMenuFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys are read once, when the companion is first loaded, and are shared by every instance.
     * This means the Injector must already be set up before this class is first touched. The click
     * and change handlers compare incoming preference keys against these values.
     */
    companion object {
        private val prefs: SharedPreferencesHelper = Injector.get().settings().developerPrefs
        private val videoPreviewPlayerKey = prefs.getString(R.string.key_main_menu_video_preview_player)
        private val videoDebugButtonKey = prefs.getString(R.string.key_video_debug_button)
        private val onboardingKey = prefs.getString(R.string.key_show_onboarding)
        private val testVideosKey = prefs.getString(R.string.key_show_test_videos)
        private val fullscreenSurfaceViewKey = prefs.getString(R.string.key_fullscreen_surface_view)
        private val extrasMenuEnableKey = prefs.getString(R.string.key_extras_menu_enable)
        private val logFocusChangesKey = prefs.getString(R.string.key_log_focus_changes)
        private val forceShowAdsKey = prefs.getString(R.string.key_force_show_ads)
        private val doNotSellLinkKey = prefs.getString(R.string.key_show_do_not_sell_link)
        private val hardwareLevelOverrideKey = prefs.getString(R.string.key_hardware_level_override)
        private val mockOnDemandNotificationKey =
            prefs.getString(R.string.key_post_mock_on_demand_notification)
        private val forceAllowLocalAccountKey =
            prefs.getString(R.string.key_force_allow_local_account)
        private val triggerVeRefetchKey = prefs.getString(R.string.key_trigger_ve_refetch)
        private val forceRedirectToAddedSectionKey =
            prefs.getString(R.string.key_force_redirect_to_added_section)
        private val onDemandNotificationKey = prefs.getString(R.string.key_on_demand_notification)
        private val revisitReminderNotificationNowKey =
            prefs.getString(R.string.key_run_revisit_reminder_notification_now)
        private val newContentReminderNotificationNowKey =
            prefs.getString(R.string.key_run_new_content_reminder_notification_now)

        /**
         * This works with the "> " prefix passed to joinToString so that each cookie gets its own
         * quoted line. For example, ["a=1","b=2"] becomes "> a=1\n> b=2".
         */
        private const val DELIMITER = "\n> "

        /**
         * This lives in the companion, so it takes the fragment explicitly. It writes the cookie
         * block and three dependency versions into the debug-info preference summary, then styles
         * only the cookie block.
         */
        private fun displayCookieInfo(fragment: ExtrasMenuFragment, cookies: List<String>) {
            // With an empty list, joinToString returns just the prefix "> ". The summary still
            // shows a Cookies section, and the span still has a two-character range to cover.
            var spannedCookies = cookies.joinToString(separator = DELIMITER, prefix = "> ")

            // Append strings for cookie info and dependencies.
            val summary = buildString {
                append("Cookies:")
                append('\n')
                append(spannedCookies)
                append('\n')
                append("Dependencies: ")
                append('\t')
                // Each version is wrapped in parentheses, and the three entries are separated by a
                // slash padded with three spaces on each side.
                append("VSDK (")
                append(fragment.vsdkVersion)
                append(')')
                append(' ')
                append(' ')
                append(' ')
                append('/')
                append(' ')
                append(' ')
                append(' ')
                append("VEM (")
                append(fragment.vemVersion)
                append(')')
                append(' ')
                append(' ')
                append(' ')
                append('/')
                append(' ')
                append(' ')
                append(' ')
                append("OA (")
                append(fragment.oaVersion)
                append(')')
            }

            // Style the cookie values with their own text appearance.
            val spanned = SpannableStringBuilder(summary).apply {
                // The span start comes from a search for the joined cookie text. Because
                // "Cookies:\n" is nine characters and comes first, the block normally begins at
                // index 9.
                val start = indexOf(spannedCookies)
                // INCLUSIVE_EXCLUSIVE makes the style grow with text inserted at the span start
                // but not with text appended at its end.
                setSpan(
                    TextAppearanceSpan(fragment.context, R.style.ExtrasCookieValue),
                    start,
                    start + spannedCookies.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            // Set to preference.
            fragment.findPreference<Preference>(fragment.getString(R.string.key_debug_info))?.summary =
                spanned
        }

        /**
         * Rx mapper from List<HttpCookie> to List<String>.
         */
        private object CookieStringMapper : Function<List<HttpCookie>, List<String>> {
            /**
             * Each cookie is rendered by HttpCookie.toString, so the summary shows exactly the
             * form that method produces.
             */
            override fun apply(httpCookies: List<HttpCookie>): List<String> {
                return httpCookies.map { it.toString() }
            }
        }
    }

    private val settings: Settings
    /**
     * The host can set this. It is only called when the extras-menu enable switch is tapped.
     */
    var enabledListener: EnabledChangeListener? = null
    /**
     * This class only ever sets this to true, in onSharedPreferenceChanged. onHiddenChanged reads
     * it to decide whether to restart the process.
     */
    var needsRestart = false
    /**
     * This holds every subscription started in onStart and onSharedPreferenceChanged.
     * Subscriptions from repeated onStart calls accumulate here until onDestroy.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private val remoteConfig: RemoteConfig

    private val vsdkVersion: String
    private val vemVersion: String
    private val oaVersion: String

    private val followingRepository: FollowingRepository

    interface EnabledChangeListener {
        fun onEnabledChanged(enabled: Boolean)
    }

    /**
     * Runs at construction, so the Injector must provide settings, remote config and the following
     * repository before any instance is created. The three version strings are fixed here and only
     * shown in the debug summary.
     */
    init {
        settings = Injector.get().settings()
        remoteConfig = Injector.get().remoteConfig()
        vsdkVersion = "8.17.2"
        vemVersion = "4.2.34"
        oaVersion = "6.18.0"

        followingRepository = Injector.get().followingRepository()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Keys declared in this XML must match the resource strings resolved in the companion, or
        // taps and changes on them go unhandled.
        setPreferencesFromResource(R.xml.extras_preferences, rootKey)
    }

    /**
     * Keys that match no branch fall through. Every path ends in the superclass call, so its
     * result decides whether the click counts as handled.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            // In androidx.preference, a switch toggles and persists itself before this handler
            // runs, so the listener receives the value just stored.
            extrasMenuEnableKey -> enabledListener?.onEnabledChanged(settings.extrasMenuEnabled)
            videoDebugButtonKey -> {
                val checked = (preference as SwitchPreference).isChecked
                // Turning the debug button off also turns off video metadata info. Turning it on
                // leaves that setting as it was.
                if (!checked) {
                    settings.setVideoMetadataInfoEnabled(false)
                }
            }
            onboardingKey -> {
                // When the fragment is detached, activity is null and nothing is launched.
                activity?.let {
                    it.startActivity(Intent(context, OnboardingActivity::class.java))
                }
            }
            hardwareLevelOverrideKey -> {
                activity?.let {
                    it.startActivity(
                        Intent(
                            context,
                            HardwareLevelOverrideActivity::class.java
                        )
                    )
                }
            }
            // The unique name combined with REPLACE means a second tap within the 10-second delay
            // replaces the pending job instead of queuing another. The notification is serialized
            // with Gson into the job's input data. The counter is post-incremented, so if it holds
            // 0, this tap uses id mock_notification_test_0 and leaves the counter at 1. The start
            // and end are ISO-8601 UTC instants one hour apart.
            mockOnDemandNotificationKey -> {
                val context = requireContext()
                val now = Instant.now()

                WorkManager
                    .getInstance(context)
                    .enqueueUniqueWork(
                        "OnDemandNotificationPoster_mock",
                        ExistingWorkPolicy.REPLACE,
                        OneTimeWorkRequestBuilder<OnDemandNotificationPoster>()
                            .setInitialDelay(10, TimeUnit.SECONDS)
                            .setInputData(
                                workDataOf(
                                    "KEY_ON_DEMAND_NOTIFICATION_OBJECT" to
                                            Gson().toJson(
                                                OnDemandNotification(
                                                    "mock_notification_test_${OnDemandNotificationPoster.counter++}",
                                                    DateTimeFormatter.ISO_INSTANT.format(now),
                                                    DateTimeFormatter.ISO_INSTANT.format(
                                                        now.plus(1, ChronoUnit.HOURS)
                                                    ),
                                                    "Entertainers help small biz!",
                                                    "Watch #PayItForwardLIVE today 8p ET/5p PT on ExampleTV",
                                                    "https://cdn.example/banner-xxhdpi.png",
                                                    "exampleapp://otter/vod?id=b81b27d8-bd25-30c2-81b2-dac5a6e89380&type=vod&loc=notification"
                                                )
                                            )
                                )
                            )
                            .build()
                    )

                // The ten seconds in this message matches the initial delay set on the work
                // request.
                Toast.makeText(
                    context,
                    "Schedule to post a new mock on-demand notification in 10 seconds.",
                    Toast.LENGTH_LONG
                ).show()
            }
            triggerVeRefetchKey -> {
                // The VE module's refetchSchedule is triggered on the tap itself. Nothing here
                // waits for a result or reports one.
                Injector.get().veModule().refetchSchedule()
            }
            forceRedirectToAddedSectionKey -> {
                // Tapping only refreshes the summary to show what remote config currently returns.
                // Nothing is changed.
                updateRedirectToAddedSectionInfo()
            }
            onDemandNotificationKey -> {
                updateOnDemandNotificationInfo()
            }
            revisitReminderNotificationNowKey -> {
                // Checks run in order: the remote-config flag, then the stored sequence against
                // the helper's limit, and only then scheduling. A sequence at or above the limit
                // produces just a toast.
                if (!remoteConfig.shouldShowRevisitReminder) {
                    Toast.makeText(
                        context,
                        "Revisit Reminder Notification is disabled.",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val sequence = settings.getRevisitReminderNotificationSequence()
                    if (sequence >= RevisitReminderScheduleHelper.NOTIFICATION_SEQUENCE_NO_MORE_SCHEDULING) {
                        Toast.makeText(
                            context,
                            "Revisit reminder (sequence $sequence) reached the max.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "Next revisit reminder (sequence $sequence) will be posted soon.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The toast is shown before scheduling. requireContext throws if the
                        // fragment is detached by the time this line runs.
                        RevisitReminderScheduleHelper
                            .maybeScheduleNotification(requireContext(), remoteConfig, sequence, true)
                    }
                }
            }
            newContentReminderNotificationNowKey -> {
                // This mirrors the revisit branch but uses the new-content sequence, limit and
                // scheduler.
                if (!remoteConfig.shouldShowNewContentReminder) {
                    Toast.makeText(
                        context,
                        "New Content Reminder Notification is disabled.",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val sequence = settings.getNewContentNotificationSequence()
                    if (sequence >= NewContentReminderScheduleHelper.NOTIFICATION_SEQUENCE_NO_MORE_SCHEDULING) {
                        Toast.makeText(
                            context,
                            "New content reminder (sequence $sequence) reached the max.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "Next new content reminder (sequence $sequence) will be posted soon.",
                            Toast.LENGTH_SHORT
                        ).show()
                        NewContentReminderScheduleHelper
                            .scheduleNotificationForSequence(
                                requireContext(),
                                remoteConfig,
                                sequence,
                                true
                            )
                    }
                }
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * This is called only from onHiddenChanged when the fragment becomes visible. It writes three
     * lines, one each for the last scheduled on-demand, revisit and new-content notification.
     */
    private fun updateNotificationScheduleInfo() {
        findPreference<Preference>(getString(R.string.key_notification_schedule_info))?.summary =
            buildString {
                append("On-demand: ")
                append(
                    settings.getLastScheduledOnDemandNotification()
                )
                append('\n')
                append("Revisit reminder: ")
                append(
                    settings.getLastScheduledRevisitReminderNotification()
                )
                append('\n')
                append("New content: ")
                append(
                    settings.getLastScheduledNewContentReminderNotification()
                )
            }
    }

    private fun updateOnDemandNotificationInfo() {
        findPreference<Preference>(getString(R.string.key_on_demand_notification))?.summary =
            "Current setting: ${remoteConfig.shouldShowOnDemandNotification}"
    }

    private fun updateRedirectToAddedSectionInfo() {
        findPreference<Preference>(getString(R.string.key_force_redirect_to_added_section))?.summary =
            "Current setting: ${remoteConfig.shouldSurfaceAddedSection()}"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only changes to the developer prefs reach onSharedPreferenceChanged. The pairing with
        // onDestroy keeps the listener registered while the view is recreated.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        // Disposing cancels loads still in flight. In RxJava, anything added to this composite
        // afterwards is disposed at once.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Runs when a fragment transaction shows or hides this screen. The two switches are re-read
     * from storage because their values may have changed while the screen was hidden. The
     * fullscreen surface view switch defaults to on.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // sync the switch prefs with their current values
        findPreference<SwitchPreference>(getString(R.string.key_extras_menu_enable))?.setChecked(settings.extrasMenuEnabled)
        findPreference<SwitchPreference>(getString(R.string.key_fullscreen_surface_view))?.setChecked(
            prefs.getBoolean(R.string.key_fullscreen_surface_view, true)
        )

        if (hidden) {
            if (needsRestart) {
                // Hiding the menu after any restart-requiring change relaunches the whole process,
                // so every pending change takes effect together.
                ProcessPhoenix.triggerRebirth(context)
            }
        } else {
            updateNotificationScheduleInfo()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // settings that require a restart
        when (key) {
            // Changing any of these keys only flags a restart. The new value is applied when
            // onHiddenChanged relaunches the app.
            videoDebugButtonKey, videoPreviewPlayerKey, testVideosKey, fullscreenSurfaceViewKey, logFocusChangesKey, forceShowAdsKey, doNotSellLinkKey, hardwareLevelOverrideKey, onDemandNotificationKey -> {
                Toast.makeText(
                    context,
                    "The app needs to restart to apply these changes",
                    Toast.LENGTH_SHORT
                ).show()
                needsRestart = true
            }
            forceAllowLocalAccountKey -> {
                // Only turning the flag off, or removing the key so that it reads false, triggers
                // cleanup. Turning it on returns immediately.
                if (sharedPreferences.getBoolean(forceAllowLocalAccountKey, false)) return

                // The database delete runs on the io scheduler, and the in-memory topic map is
                // cleared on the main thread only after the delete succeeds. A failure is logged
                // through PririTraManager, and the map is left untouched.
                disposables.add(
                    followingRepository.deleteAllTopicsDb()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = PririTraManager::logHandledException,
                            onSuccess = { count ->
                                followingRepository.getFollowingTopics().clear()
                                val message = "onSharedPreferenceChanged - Deleted $count topics"
                            }
                        )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The topic keys are joined with the default ", " separator, so keys a and b appear as
        // "Followed topics: a, b". If there are no topics, the summary is an empty string.
        disposables.add(
            Single.create<String> { emitter ->
                emitter.onSuccess(followingRepository.getFollowingTopics().keys.joinToString())
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = PririTraManager::logHandledException,
                    onSuccess = {
                        findPreference<Preference>(getString(R.string.key_force_allow_local_account))?.summary =
                            if (it.isNullOrEmpty()) "" else "Followed topics: $it"
                    }
                )
        )
        // The cookie-to-string mapping happens before observeOn, so it runs on the io scheduler.
        // Only displayCookieInfo runs on the main thread. An error is wrapped with a descriptive
        // message before it is logged.
        disposables.add(
            Injector.get().cookieManager().getUserCookies()
                .subscribeOn(Schedulers.io())
                .map(CookieStringMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        PririTraManager.logHandledException(
                            Throwable(
                                "Error in getting the B-cookie from BCookieManager.",
                                it
                            )
                        )
                    },
                    onSuccess = { ExtrasMenuFragment.displayCookieInfo(this, it) }
                )
        )
    }
}
