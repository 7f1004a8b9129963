/*
 * Wraps a SharedPreferences so callers pass string resource ids as keys. Every read and write
 * first turns the id into its string through Resources, then uses that string as the preference
 * name. Listeners registered here go straight to the wrapped preferences, so they receive the
 * resolved string keys, not the ids.
 */
package com.yahoo.otterdroid.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.preference.PreferenceManager

/**
 * Shared preferences whose keys are string resource ids, resolved to the preference name at each
 * call.
 */
class SharedPreferencesHelper(val preferences: SharedPreferences, private val resources: Resources) {

    fun getBoolean(key: Int, default: Boolean): Boolean = preferences.getBoolean(resources.getString(key), default)

    /**
     * apply() updates memory at once and writes to disk in the background, so no write result
     * comes back.
     */
    fun setBoolean(key: Int, value: Boolean) = preferences.edit().putBoolean(resources.getString(key), value).apply()

    /**
     * The elvis keeps the result non-null if the preferences hand back null.
     */
    fun getString(key: Int, default: String): String = preferences.getString(resources.getString(key), default) ?: default

    fun setString(key: Int, value: String) = preferences.edit().putString(resources.getString(key), value).apply()

    /** The preference name a key resource stands for. */
    fun getString(key: Int): String = resources.getString(key)

    fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.unregisterOnSharedPreferenceChangeListener(listener)

    companion object {
        fun createForDefaultPreferences(context: Context) =
            SharedPreferencesHelper(PreferenceManager.getDefaultSharedPreferences(context), context.resources)
    }
}
