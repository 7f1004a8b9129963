/*
 * Starts the remote config library once per instance on an io thread and turns its listener
 * callbacks into a Boolean readiness stream, then reads single flags and strings from the loaded
 * config. The constructor builds a Flowable whose body registers a ConfigListener and calls setup.
 * onUpdate marks the config ready, refreshes the KillSwitch and emits true. Recoverable failures
 * emit false, and other failures end the stream with an error. Each emission is republished on
 * setupSubject as configReady OR the value, so late readers see the latest state.
 */
package com.yahoo.otterdroid.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import app.config.KillSwitchConfigSource
import app.config.KillSwitchListener
import app.config2.ConfigListener
import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.Environment
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.HardwareProfileManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import org.json.JSONException

@SuppressLint("CheckResult")
class RemoteConfig(
        private val appContext: Context
) {
    /**
     * Set true on the first onUpdate and never reset, so once it is true every value published to
     * setupSubject is true.
     */
    var configReady = false
    /**
     * Guards the Flowable body so that listener registration and setup happen only while neither
     * flag is set; it is never cleared.
     */
    var setupStarted = false

    /**
     * As a BehaviorSubject it replays its latest value to new subscribers, so readers work whether
     * they subscribe before or after setup finishes.
     */
    private val setupSubject = BehaviorSubject.create<Boolean>()
    /** The results of the config sync that this instance starts (true once the config is ready). */
    val initialization: Observable<Boolean> get() = setupSubject.hide()
    val killSwitchSubject = BehaviorSubject.create<KillSwitchInfo>()

    /**
     * Read by the kill switch getters and the developer-pref checks, and none of these assign it.
     */
    lateinit var settings: Settings

    init {
        logd("Setup YConfig")

        configManager.setEnvironment(Environment.PRODUCTION)
        // BackpressureStrategy.LATEST keeps only the newest value if the subscriber falls behind,
        // and subscribeOn runs this body, including setup, on an io thread instead of the
        // constructing thread.
        Flowable.create<Boolean>({ subscriber ->
            logd("Config setup listener")

            // Looper.prepare throws if the thread already has a Looper, so it is called only when
            // none exists on this io thread.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }

            if (!setupStarted && !configReady) {
                setupStarted = true
                val listener = object : ConfigListener {
                    override fun onSuccess() {
                    }

                    override fun onUpdate() {
                        // onUpdate can fire more than once, and each call still refreshes the kill
                        // switch and emits true.
                        if (!configReady) {
                            configReady = true
                        } else {
                            logd("ConfigManager onUpdate again")
                        }
                        // Config is ready, now setup KillSwitch
                        KillSwitch.getInstance(appContext, KillSwitchConfigSource(this@RemoteConfig))
                                .addListener(KillSwitchListener(this@RemoteConfig))
                                .refreshStatus()

                        subscriber.onNext(true)
                    }

                    override fun onError(error: ConfigManagerError) {
                        loge("ConfigManager onError: $error")
                        // Codes -1 and -2 emit false and keep the stream open, while any other
                        // code ends it through onError.
                        if (error.category.mCode == -2 || error.category.mCode == -1) {
                            subscriber.onNext(false)
                        } else {
                            subscriber.onError(Throwable("ConfigManager error: $error"))
                        }
                    }
                }

                configManager.registerListener(listener)

                try {
                    logd("ConfigManager refresh")
                    configManager.setup()
                } catch (e: Exception) {
                    // IOException and JSONException from setup become a false emission. Any other
                    // exception is rethrown, and Flowable.create routes it to onError.
                    when (e) {
                        is IOException,
                        is JSONException -> {
                            loge("ConfigManager.setup error: $e")
                            subscriber.onNext(false)
                        }
                        else -> throw e
                    }
                }
            } else {
                logd("ConfigManager already started=$setupStarted, ready=$configReady")
                // Emits the current readiness, so the subscriber still receives a value without a
                // second setup.
                subscriber.onNext(configReady)
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            logd("YConfigInitializer onNext $it finished: $configReady")
                            setupSubject.onNext(configReady || it)
                        },
                        onError = {
                            if (it is IOException) {
                                loge("YConfigInitializer ioException: $it")
                            } else {
                                // Non-IO errors are reported as handled exceptions. In both
                                // branches setupSubject then terminates with the error, so every
                                // later subscriber of initialization receives it instead of a
                                // value.
                                PririTraManager.logHandledException(Throwable("Error in YConfigInitializer", it))
                            }

                            setupSubject.onError(it)
                        }
                )
    }

    /**
     * Read from configManager on each access, and neither it nor the getters below wait for
     * initialization.
     */
    val config: Config
        get() = configManager.appConfig

    /**
     * Skips false values and reads the key once, on the first true. The Single fails if the
     * subject errors before any true, or if the read returns null, which RxJava's map rejects.
     */
    fun observeOnBoardingVideoId(): Single<String> {
        return setupSubject
                .filter { it }
                .map { config.getOverriddenString("on_boarding_video_id", null) }
                .firstOrError()
    }

    /**
     * Nag and kill both need a matching stored status and a non-null killSwitchInfo.
     */
    val isKillSwitchNag: Boolean
        get() = settings.getKillSwitchStatus() == KillSwitch.Status.NAG && killSwitchInfo != null

    val isKillSwitchKilled: Boolean
        get() = settings.getKillSwitchStatus() == KillSwitch.Status.KILL && killSwitchInfo != null

    fun shouldSurfaceAddedSection(): Boolean {
        // The developer pref defaults to true, so unless it is stored as false the config flag is
        // never read and the result is true.
        return settings.developerPrefs.getBoolean(R.string.key_force_redirect_to_added_section, true) ||
                config.getOverriddenBoolean("surface_added_section", true)
    }

    val appStoreDeeplink: String
        get() {
            // The case-sensitive substring match on the manufacturer picks the Amazon key, and any
            // other device uses the Google key. Each key falls back to a bundled string resource.
            return if (Build.MANUFACTURER.contains("Amazon")) {
                config.getString("app_store_deeplink_Amazon",
                        appContext.resources.getString(R.string.default_amazon_deeplink))
            } else {
                config.getString("app_store_deeplink_Google",
                        appContext.resources.getString(R.string.default_google_deeplink))
            }
        }

    /** The path of the curated videos list under OTTER_BASE_URL; the bundled default unless config sets it. */
    val curatedVideosEndpoint: String
        get() = config.getString("curated_videos_endpoint", appContext.getString(R.string.default_curated_videos_endpoint))

    /** The base URL of the recent topics API; the bundled default unless config sets it. */
    val recentTopicsEndpoint: String
        get() = config.getString("recent_topics_endpoint", appContext.getString(R.string.RECENT_TOPICS_ENDPOINT))

    val killSwitchInfo: KillSwitchInfo?
        get() {
            // Catching Exception also covers an unassigned settings, so this returns null rather
            // than throwing, and both kill switch checks then report false.
            return try {
                settings.getKillSwitchInfo()
            } catch (e: Exception) {
                loge(e.message)
                null
            }
        }

    val shouldShowOnDemandNotification: Boolean
        get() {
            // The user pref alone enables it on any device; otherwise it needs both a Fire TV and
            // the config flag. For example, pref false on a Fire TV with the flag true gives true.
            val isUserEnabled = settings.developerPrefs.getBoolean(R.string.key_on_demand_notification, false)

            // If the user enables this setting or push on demand campaign is enabled
            return isUserEnabled || (HardwareProfileManager.isFireTv(appContext) &&
                    config.getOverriddenBoolean("on_demand_notification_enabled", false))
        }

    /**
     * This and the next reminder need a Fire TV plus their own config flag, which defaults to
     * false.
     */
    val shouldShowRevisitReminder: Boolean
        get() = HardwareProfileManager.isFireTv(appContext) &&
                config.getOverriddenBoolean("revisit_reminder_notification", false)

    val shouldShowNewContentReminder: Boolean
        get() = HardwareProfileManager.isFireTv(appContext) &&
                config.getOverriddenBoolean("new_content_reminder_notification", false)

    /**
     * Looked up through ConfigManager.getInstance on every access instead of being stored in a
     * field.
     */
    val configManager: ConfigManager
        get() = ConfigManager.getInstance(appContext)

    fun shouldEnablePrivacyConsentBackgroundRefresh(): Boolean =
            config.getBoolean("oath_privacy_consent_background_refresh_enable", false)
}

private const val TAG = "RemoteConfig"

private fun logd(message: String) {
    Log.d(TAG, message)
}

/**
 * A null message, such as from Throwable.message, is replaced before the call because Log.e needs
 * a non-null message.
 */
private fun loge(message: String?) {
    Log.e(TAG, message ?: "")
}
