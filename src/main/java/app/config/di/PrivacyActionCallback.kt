package app.config.di

/**
 * Shared preferences file read by shouldRefreshCookie for the recheck timestamp.
 */
const val PRIVACY_SHARED_PREF_NAME = "com_quatador_mobile_privacy_shared_prefs"
