/*
 * Reads and writes app settings held in two SharedPreferences files: a private store named by
 * PREFS_NAME, read directly by key, and the package's default-named file, read through
 * ResourcePreferences by string resource key. Most accessors read afresh on each call and return a
 * default when the key is missing. For keys with an observable, a BehaviorSubject is created
 * lazily and kept in subjects, and a change listener on the private store pushes new values into
 * the matching subject, so observers see later writes without polling.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.otterdroid.R
import app.user.di.ResourcePreferences
import java.util.Collections
import com.google.gson.Gson
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

/**
 * Settings that are stored in [SharedPreferences].
 */
class AppSettings(val context: Context) {
    /**
     * Keys for this file are string resource ids resolved through the resources, and changes made
     * to it never reach the subjects, since the listener is registered only on otterPrefs.
     */
    private var valueStore = ResourcePreferences(
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE),
            context.resources)
    val otterPrefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Keyed by preference key; an entry exists only after its observable has been requested once.
     */
    private val subjects = mutableMapOf<String, BehaviorSubject<Any>>()

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. A removed
     * key yields null from preferences.all, so nothing is emitted for it.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        subjects[key]?.let { observer ->
            preferences.all[key]?.let { value ->
                observer.onNext(value)
            }
        }
    }

    init {
        otterPrefs.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    /*****************************************************************************************************
     * BOOLEAN VALUES
     ****************************************************************************************************/

    val closedCaptionsObservable: Observable<Boolean>
        get() {
            val closedCaptionsEnabled = isClosedCaptionsEnabled
            // The current value is read before getOrPut and seeded into a new subject, so the
            // first subscriber gets it at once; later calls return the same subject, which replays
            // the latest value.
            return subjects.getOrPut(SP_CLOSED_CAPTIONS_ENABLED, {
                val closedCaptionsPreferenceSubject = BehaviorSubject.create<Any>()
                closedCaptionsPreferenceSubject.onNext(closedCaptionsEnabled)
                closedCaptionsPreferenceSubject
            }) as Observable<Boolean>
        }

    val isClosedCaptionsEnabled: Boolean
        get() = otterPrefs.getBoolean(SP_CLOSED_CAPTIONS_ENABLED, false)

    val isDpadSkipping: Boolean
        get() = valueStore.getBoolean(R.string.key_dpad_skipping, false)

    /*****************************************************************************************************
     * LONG VALUES
     ****************************************************************************************************/

    val defaultChannelId: Long
        get() = otterPrefs.getLong(SP_KEY_DEFAULT_CHANNEL_ID, -1L)

    /*****************************************************************************************************
     * STRING VALUES
     ****************************************************************************************************/

    val hardwareLevelOverride: String
        get() = valueStore.getString(R.string.key_hardware_level_override, "-1")

    val killSwitchStatus: KillSwitch.Status
        get() = when (otterPrefs.getInt(SP_KEY_KILLSWITCH_STATUS, KillSwitch.Status.NONE.ordinal)) {
            KillSwitch.Status.FAIL.ordinal -> KillSwitch.Status.FAIL
            KillSwitch.Status.KILL.ordinal -> KillSwitch.Status.KILL
            KillSwitch.Status.NAG.ordinal -> KillSwitch.Status.NAG
            KillSwitch.Status.NONE.ordinal -> KillSwitch.Status.NONE
            else -> KillSwitch.Status.NONE
        }

    /*****************************************************************************************************
     * INT VALUES
     *****************************************************************************************************/

    var revisitReminderSequence: Int
        get() = otterPrefs.getInt(SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE, 0)
        set(value) = otterPrefs.edit().putInt(SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE, value).apply()

    val newContentReminderSequence: Int
        get() = otterPrefs.getInt(SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE, 0)

    val isMenuAutoHide: Boolean
        get() = valueStore.getBoolean(R.string.key_menu_auto_hide, true)

    val isExtrasMenuEnabled: Boolean
        get() = valueStore.getBoolean(R.string.key_extras_menu_enable, false)

    /**
     * Falls back to an empty set both when the key is missing and when the store returns null.
     */
    val onDemandNotificationHistory: Set<String>
        get() = otterPrefs.getStringSet(SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY, Collections.emptySet())
                ?: Collections.emptySet()

    /*****************************************************************************************************
     * SAVE VALUES
     *****************************************************************************************************/

    val gson: Gson = Gson()

    fun addOnDemandNotificationId(id: String) {
        // Copies into a new mutable set because the set returned by getStringSet must not be
        // modified in place; adding an id already present leaves the contents unchanged, but the
        // set is still written.
        val updatedSet = onDemandNotificationHistory.toMutableSet().apply {
            add(id)
        }
        // apply updates the in-memory values at once and writes to disk asynchronously.
        otterPrefs.edit().putStringSet(SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY, updatedSet).apply()
    }

    companion object {
        /**
         * Name of the private store, the only file whose changes the listener watches.
         */
        const val PREFS_NAME = "OtterSharedPrefs"

        val SP_KEY_KILLSWITCH_STATUS = "SP_KEY_KILLSWITCH_STATUS"
        val SP_KEY_KILLSWITCH_INFO = "SP_KEY_KILLSWITCH_INFO"
        val SP_KEY_DEFAULT_CHANNEL_ID = "SP_KEY_DEFAULT_CHANNEL_ID"
        val SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE = "SP_KEY_REVISIT_REMINDER_NOTIFICATION_SEQUENCE"
        val SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE = "SP_KEY_NEW_CONTENT_REMINDER_NOTIFICATION_SEQUENCE"
        val SP_CLOSED_CAPTIONS_ENABLED = "SP_CLOSED_CAPTIONS_ENABLED"
        val SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY = "SP_KEY_ON_DEMAND_NOTIFICATION_HISTORY"
    }
}
