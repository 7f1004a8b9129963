/*
 * Reads and writes SharedPreferences entries keyed by string resource ids, resolving each id
 * through Resources on every call.
 */
package app.user.di

import android.content.SharedPreferences
import android.content.res.Resources

class ResourcePreferences(private val preferences: SharedPreferences, private val resources: Resources) {
    fun getBoolean(key: Int, default: Boolean): Boolean {
        return preferences.getBoolean(resources.getString(key), default)
    }

    fun getString(key: Int, default: String): String {
        // A null stored value falls back to the default.
        return preferences.getString(resources.getString(key), default) ?: default
    }

    fun putBoolean(key: Int, value: Boolean) {
        // apply() commits asynchronously, without reporting success.
        preferences.edit().putBoolean(resources.getString(key), value).apply()
    }
}
