/*
 * Keeps the app's persisted settings in two stores: a private SharedPreferences file for app state
 * and notification bookkeeping, and the default preferences (through a helper) for developer
 * toggles. Each getter supplies a default when a key is absent, and most setters write
 * asynchronously with apply. Temperature unit and closed captions can also be observed: a
 * BehaviorSubject is created per key on first request, seeded with the current value, and fed
 * later values by a change listener registered in init. Only keys that already have a subject get
 * their changes pushed.
 */
package com.yahoo.otterdroid.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository
import com.yahoo.otterdroid.util.SharedPreferencesHelper
import com.yahoo.otterdroid.util.WeatherUtils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.Collections
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Settings @Inject constructor(val context: Context) {
    /**
     * Developer toggles in this store are keyed by string resource ids rather than the constants
     * below, and nothing here observes them, so changes to them never reach the subjects.
     */
    val developerPrefs = SharedPreferencesHelper.createForDefaultPreferences(context)

    companion object {
        private const val TAG = "Settings"
        const val SHARED_PREF_FILENAME = "OtterSharedPrefs"
        const val SP_KEY_TEMPERATURE_UNIT = "SP_KEY_TEMPERATURE_UNIT"
        const val SP_VIDEO_DEBUG_INFO = "SP_VIDEO_DEBUG_INFO"
        const val SP_CLOSED_CAPTIONS_ENABLED = "SP_CLOSED_CAPTIONS_ENABLED"
        const val SP_KEY_FIRST_TIME_LAUNCH = "SP_KEY_FIRST_TIME_LAUNCH"
        const val SP_KEY_DEFAULT_CHANNEL_CREATED = "SP_KEY_DEFAULT_CHANNEL_CREATED"
        const val SP_KEY_DEFAULT_CHANNEL_ID = "SP_KEY_DEFAULT_CHANNEL_ID"
		const val SP_KEY_KILLSWITCH_STATUS = "SP_KEY_KILLSWITCH_STATUS"
		const val SP_KEY_KILLSWITCH_INFO = "SP_KEY_KILLSWITCH_INFO"
        const val SP_WELCOME_LOGIN_SCREEN = "SP_WELCOME_LOGIN_SCREEN"
        const val SP_KEY_SIGN_IN_INFO_UPDATED = "SP_KEY_SIGN_IN_INFO_UPDATED"
        const val SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY = "SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY"
        const val SP_KEY_ON_DEMAND_NOTIFICATION_LAST_SCHEDULE = "SP_KEY_ON_DEMAND_NOTIFICATION_LAST_SCHEDULE"
        const val SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE = "SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE"
        const val SP_KEY_REVISIT_REMINDER_NOTIFICATION_LAST_SCHEDULE = "SP_KEY_REVISIT_REMINDER_NOTIFICATION_LAST_SCHEDULE"
        const val SP_KEY_INITIAL_REVISIT_REMINDER_NOTIFICATION_SCHEDULED = "SP_KEY_INITIAL_REVISIT_REMINDER_NOTIFICATION_SCHEDULED"
        const val SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE = "SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE"
        const val SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_LAST_SCHEDULE = "SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_LAST_SCHEDULE"
        const val SP_KEY_USER_SECTION_RANKING = "SP_KEY_USER_SECTION_RANKING"
        const val SP_KEY_ONBOARDING_SHOWN = "SP_KEY_ONBOARDING_SHOWN"
    }

    private val prefs = context.getSharedPreferences(SHARED_PREF_FILENAME, Context.MODE_PRIVATE)
    /**
     * Holds only the keys requested through getOrCreateKeyObservable; the listener consults it to
     * decide whether a change is published at all.
     */
    private val keyBehaviorSubjects = mutableMapOf<String, BehaviorSubject<Any>>()

    /**
     * Reads the new value from preferences.all, so a removed key yields null and emits nothing.
     * For the temperature key it emits the TemperatureUnit from the getter instead of the raw
     * stored string, matching the type that temperatureUnitObservable casts to.
     */
    private val sharedPrefsListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            keyBehaviorSubjects[key]?.let { subject ->
                preferences?.all?.get(key)?.let { currentValue ->
                    subject.onNext(if (key == SP_KEY_TEMPERATURE_UNIT) temperatureUnit else currentValue)
                }
            }
        }
    }

    init {
        // Android's SharedPreferences keeps only a weak reference to listeners, so holding the
        // listener in a field keeps it alive as long as this singleton.
        prefs.registerOnSharedPreferenceChangeListener(sharedPrefsListener)
    }

    val gson: Gson = Gson()

    /**
     * With no stored value the default follows the current locale: a locale for which
     * isCelsiusLocale is true reads as CELSIUS, any other as FAHRENHEIT. The !! holds because
     * getString returns the non-null default when the key is missing.
     */
    var temperatureUnit: WeatherUtils.TemperatureUnit
        get() {
            val locale = Locale.getDefault()
            return WeatherUtils.TemperatureUnit.fromUnitChar(
                    prefs.getString(SP_KEY_TEMPERATURE_UNIT,
                            if (WeatherUtils.isCelsiusLocale(locale))
                                WeatherUtils.TemperatureUnit.CELSIUS.unitChar
                            else WeatherUtils.TemperatureUnit.FAHRENHEIT.unitChar)!!)
        }
        set(unit) {
            prefs.edit().putString(SP_KEY_TEMPERATURE_UNIT, unit.unitChar).apply()
        }

    /**
     * The first subscriber gets the unit at the moment the subject is created; later values come
     * from the listener after the setter writes the string.
     */
    fun temperatureUnitObservable(): Observable<WeatherUtils.TemperatureUnit> =
            getOrCreateKeyObservable(SP_KEY_TEMPERATURE_UNIT, temperatureUnit)

    var closedCaptionsEnabled: Boolean
        get() = prefs.getBoolean(SP_CLOSED_CAPTIONS_ENABLED, false)
        set(value) {
            prefs.edit().putBoolean(SP_CLOSED_CAPTIONS_ENABLED, value).apply()
        }

    /**
     * Emits false initially when nothing is stored, then each later boolean written by the setter.
     */
    fun closedCaptionsObservable(): Observable<Boolean> {
        return getOrCreateKeyObservable(SP_CLOSED_CAPTIONS_ENABLED, closedCaptionsEnabled)
    }

    fun isFirstTimeLaunch(): Boolean {
        return prefs.getBoolean(SP_KEY_FIRST_TIME_LAUNCH, true)
    }

    fun setFirstTimeLaunch(value: Boolean) {
        prefs.edit().putBoolean(SP_KEY_FIRST_TIME_LAUNCH, value).apply()
    }

    fun isDefaultChannelCreated(): Boolean {
        return prefs.getBoolean(SP_KEY_DEFAULT_CHANNEL_CREATED, false)
    }

    fun setDefaultChannelCreated(value: Boolean) {
        prefs.edit().putBoolean(SP_KEY_DEFAULT_CHANNEL_CREATED, value).apply()
    }

    fun getDefaultChannelId(): Long {
        return prefs.getLong(SP_KEY_DEFAULT_CHANNEL_ID, -1)
    }

    fun setDefaultChannelId(value: Long) {
        prefs.edit().putLong(SP_KEY_DEFAULT_CHANNEL_ID, value).apply()
    }

	fun getKillSwitchStatus(): KillSwitch.Status {
		// The stored ordinal is matched against fixed numbers, so it agrees with
		// setKillSwitchStatus only while the enum declares KILL, NAG, FAIL at positions 0, 1, 2;
		// an unset key falls back to NONE's ordinal as the default.
		return when (prefs.getInt(SP_KEY_KILLSWITCH_STATUS, KillSwitch.Status.NONE.ordinal)) {
			0 -> KillSwitch.Status.KILL
			1 -> KillSwitch.Status.NAG
			2 -> KillSwitch.Status.FAIL
			else -> KillSwitch.Status.NONE
		}
	}


	/**
	 * commit here instead of apply, so the status is written synchronously
	 */
	@SuppressLint("ApplySharedPref")
	fun setKillSwitchStatus(status: KillSwitch.Status) {
		prefs.edit().putInt(SP_KEY_KILLSWITCH_STATUS, status.ordinal).commit()
	}

	fun setKillSwitchInfo(killSwitchInfo: KillSwitchInfo) {
		// Stored as a Gson JSON string; getKillSwitchInfo reverses it.
		prefs.edit().putString(SP_KEY_KILLSWITCH_INFO, gson.toJson(killSwitchInfo)).apply()
	}

	/**
	 * Yields null when the key is absent, since Gson returns null for a null JSON string, and also
	 * when parsing throws.
	 */
	fun getKillSwitchInfo(): KillSwitchInfo? =
		try {
			gson.fromJson(prefs.getString(SP_KEY_KILLSWITCH_INFO, null), KillSwitchInfo::class.java)
		} catch (e: Exception) {
			e.message
			null
		}


	/**
	 * A cached subject is returned as is, so every caller for a key shares one stream and the
	 * currentValue passed on later calls is ignored. The unchecked cast relies on the listener
	 * emitting values of the same type T for that key.
	 */
	private fun <T : Any> getOrCreateKeyObservable(key: String, currentValue: T): Observable<T> {
        keyBehaviorSubjects[key]?.let {
            return it as Observable<T>
        }

        val keySubject = BehaviorSubject.create<Any>()
        // Seeding means a new subscriber receives the current value at once instead of waiting for
        // the next write.
        keySubject.onNext(currentValue)
        keyBehaviorSubjects[key] = keySubject
        return keyBehaviorSubjects[key] as Observable<T>
    }

    fun getVideoMetadataInfoEnabled(): Boolean = prefs.getBoolean(SP_VIDEO_DEBUG_INFO, false)
    fun setVideoMetadataInfoEnabled(value: Boolean) = prefs.edit().putBoolean(SP_VIDEO_DEBUG_INFO, value).apply()

    fun getWelcomeLoginScreenEnabled(): Boolean = prefs.getBoolean(SP_WELCOME_LOGIN_SCREEN, true)
    fun setWelcomeLoginScreenEnabled(value: Boolean) = prefs.edit().putBoolean(SP_WELCOME_LOGIN_SCREEN, value).apply()

    fun getSignInInfoUpdated(): Boolean = prefs.getBoolean(SP_KEY_SIGN_IN_INFO_UPDATED, false)
    fun setSignInInfoUpdated(value: Boolean) = prefs.edit().putBoolean(SP_KEY_SIGN_IN_INFO_UPDATED, value).apply()

    /**
     * Absent key reads as an empty set; the elvis covers a null return from getStringSet.
     */
    fun getOnDemandNotificationHistory() : Set<String> = prefs.getStringSet(SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY, Collections.emptySet()) ?: Collections.emptySet()
    fun addToOnDemandNotificationHistory(id: String) {
        // Android forbids modifying the set returned by getStringSet, so it is copied first;
        // adding an id already present leaves the set unchanged but still rewrites it.
        getOnDemandNotificationHistory().toMutableSet().apply{
            add(id)
            prefs.edit().putStringSet(SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY, this).apply()
        }
    }

    /**
     * Both sequence counters start at 0 when nothing has been stored.
     */
    fun getRevisitReminderNotificationSequence() = prefs.getInt(SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE, 0)
    fun setRevisitReminderNotificationSequence(value: Int) = prefs.edit().putInt(SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE, value).apply()

    fun getInitialRevisitReminderNotificationScheduled() = prefs.getBoolean(SP_KEY_INITIAL_REVISIT_REMINDER_NOTIFICATION_SCHEDULED, false)
    fun setInitialRevisitReminderNotificationScheduled(value: Boolean) = prefs.edit().putBoolean(SP_KEY_INITIAL_REVISIT_REMINDER_NOTIFICATION_SCHEDULED, value).apply()

    fun getNewContentNotificationSequence() = prefs.getInt(SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE, 0)
    fun setNewContentNotificationSequence(value: Int) = prefs.edit().putInt(SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE, value).apply()

    /**
     * The three last-scheduled values read as the literal "NONE" until a value is stored.
     */
    fun getLastScheduledOnDemandNotification() = prefs.getString(SP_KEY_ON_DEMAND_NOTIFICATION_LAST_SCHEDULE, "NONE") ?: "NONE"
    fun setLastScheduledOnDemandNotification(value: String) {
        prefs.edit().putString(SP_KEY_ON_DEMAND_NOTIFICATION_LAST_SCHEDULE, value).apply()
    }

    fun getLastScheduledRevisitReminderNotification() = prefs.getString(SP_KEY_REVISIT_REMINDER_NOTIFICATION_LAST_SCHEDULE, "NONE") ?: "NONE"
    fun setLastScheduledRevisitReminderNotification(value: String) {
        prefs.edit().putString(SP_KEY_REVISIT_REMINDER_NOTIFICATION_LAST_SCHEDULE, value).apply()
    }

    fun getLastScheduledNewContentReminderNotification() = prefs.getString(SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_LAST_SCHEDULE, "NONE") ?: "NONE"
    fun setLastScheduledNewContentReminderNotification(value: String) {
        prefs.edit().putString(SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_LAST_SCHEDULE, value).apply()
    }

    /**
     * The default ranking is built from the context on every call, even when a stored value
     * exists, because it is evaluated as an argument; the empty-string fallback covers only a null
     * return.
     */
    fun getUserSectionRanking() = prefs.getString(SP_KEY_USER_SECTION_RANKING, SectionTypeRankingRepository.createDefaultUserSectionRanking(context)) ?: ""
    fun setUserSectionRanking(value: String) = prefs.edit().putString(SP_KEY_USER_SECTION_RANKING, value).apply()

    fun getOnboardingShown() = prefs.getBoolean(SP_KEY_ONBOARDING_SHOWN, false)
    fun setOnboardingShown(value: Boolean) = prefs.edit().putBoolean(SP_KEY_ONBOARDING_SHOWN, value).apply()

    /**
     * Each developer property reads and writes its boolean through the helper by resource id; most
     * default to false.
     */
    var extrasMenuEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_extras_menu_enable, false)
        set(value) {developerPrefs.setBoolean(R.string.key_extras_menu_enable, value)}

    var videoDebugButtonEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_video_debug_button, false)
        set(value) {developerPrefs.setBoolean(R.string.key_video_debug_button, value)}

    var videoPreviewPlayerEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_main_menu_video_preview_player, false)
        set(value) {developerPrefs.setBoolean(R.string.key_main_menu_video_preview_player, value)}

    var testVideoRowEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_show_test_videos, false)
        set(value) {developerPrefs.setBoolean(R.string.key_show_test_videos, value)}

    /**
     * Defaults to true, as do menuAutoHideEnabled and forceRedirectToAddedSection, so these are on
     * until switched off.
     */
    var fullscreenSurfaceViewEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_fullscreen_surface_view, true)
        set(value) {developerPrefs.setBoolean(R.string.key_fullscreen_surface_view, value)}

    var menuAutoHideEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_menu_auto_hide, true)
        set(value) {developerPrefs.setBoolean(R.string.key_menu_auto_hide, value)}

    var logFocusChangesEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_log_focus_changes, false)
        set(value) {developerPrefs.setBoolean(R.string.key_log_focus_changes, value)}

    var forceShowAdsEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_force_show_ads, false)
        set(value) {developerPrefs.setBoolean(R.string.key_force_show_ads, value)}

    var dPadSkippingEnabled: Boolean
        get() = developerPrefs.getBoolean(R.string.key_dpad_skipping, false)
        set(value) {developerPrefs.setBoolean(R.string.key_dpad_skipping, value)}

    var showDoNotSellLinkForTesting: Boolean
        get() = developerPrefs.getBoolean(R.string.key_show_do_not_sell_link, false)
        set(value) {developerPrefs.setBoolean(R.string.key_show_do_not_sell_link, value)}

    /**
     * Kept as a string with "-1" as the default when nothing has been stored.
     */
    var hardwareLevelOverride: String
        get() = developerPrefs.getString(R.string.key_hardware_level_override, "-1")
        set(value) {developerPrefs.setString(R.string.key_hardware_level_override, value)}

    var forceAllowLocalAccount: Boolean
        get() = developerPrefs.getBoolean(R.string.key_force_allow_local_account, false)
        set(value) {developerPrefs.setBoolean(R.string.key_force_allow_local_account, value)}

    var forceRedirectToAddedSection: Boolean
        get() = developerPrefs.getBoolean(R.string.key_force_redirect_to_added_section, true)
        set(value) {developerPrefs.setBoolean(R.string.key_force_redirect_to_added_section, value)}

    var forceEnableOnDemandNotification: Boolean
        get() = developerPrefs.getBoolean(R.string.key_on_demand_notification, false)
        set(value) {developerPrefs.setBoolean(R.string.key_on_demand_notification, value)}
}
