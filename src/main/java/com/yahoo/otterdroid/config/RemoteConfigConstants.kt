/*
 * Holds string keys for remote configuration values and fallback defaults for some of them, all as
 * fixed members of one singleton object with no state or behavior.
 */
package com.yahoo.otterdroid.config

object RemoteConfigConstants {
    /**
     * KEY_ entries are only string names; several, such as the two store links and the endpoints,
     * have no default in this object.
     */
    const val KEY_AMAZON_APP_STORE_LINK = "app_store_deeplink_Amazon"
    const val KEY_GOOGLE_APP_STORE_LINK = "app_store_deeplink_Google"
    const val KEY_RECENT_TOPICS_ENDPOINT = "recent_topics_endpoint"
    const val KEY_DO_NOT_SELL_DASHBOARD_INSTRUCTION = "do_not_sell_dashboard_instruction"
    const val KEY_PRIVACY_DASHBOARD_INSTRUCTION = "privacy_dashboard_instruction"
    const val KEY_ON_BOARDING_VIDEO_ID = "on_boarding_video_id"
    const val KEY_CURATED_VIDEOS_ENDPOINT = "curated_videos_endpoint"
    const val KEY_RECOMMENDATIONS = "recommendations"
    const val KEY_SURFACE_ADDED_SECTION = "surface_added_section"
    const val KEY_NEW_CONTENT_REMINDER_NOTIFICATION = "new_content_reminder_notification"
    const val KEY_REVISIT_REMINDER_NOTIFICATION = "revisit_reminder_notification"
    const val KEY_REMOTE_CONFIG_REFRESH_INTERVAL_HR = "remote_config_refresh_interval_hr"
    const val KEY_ON_DEMAND_NOTIFICATION_ENABLED = "on_demand_notification_enabled"
    const val KEY_ON_DEMAND_NOTIFICATION_OBJECT = "on_demand_notification"
    const val KEY_SHOW_CURATED_VIDEOS = "show_curated_videos"
    const val KEY_ALLOW_LOCAL_ACCOUNT = "allow_local_account"
    const val KEY_RECOMMENDED_CONTENT_REFRESH = "recommended_content_refresh_hours"
    /**
     * Defaults pair with keys only by name, e.g. KEY_SURFACE_ADDED_SECTION falls back to true;
     * nothing here enforces the pairing.
     */
    const val DEFAULT_SURFACE_ADDED_SECTION = true
    /**
     * In hours per its name, so 4 means 240 minutes.
     */
    const val DEFAULT_REMOTE_CONFIG_REFRESH_INTERVAL_HR = 4
    const val DEFAULT_ON_DEMAND_NOTIFICATION_ENABLED = false
    const val DEFAULT_SHOW_CURATED_VIDEOS = false
    /**
     * These two timeouts have no remote key; the debug value, 120 seconds, is four times the
     * default 30.
     */
    const val DEFAULT_MENU_AUTO_HIDE_TIMEOUT_SEC = 30L
    const val DEBUG_MENU_AUTO_HIDE_TIMEOUT_SEC = 120L
    /**
     * Unlike the const members, these two are ordinary properties read at run time rather than
     * compile-time constants.
     */
    val DEFAULT_NEW_CONTENT_REMINDER_NOTIFICATION = false
    val DEFAULT_REVISIT_REMINDER_NOTIFICATION_ENABLED = false
    const val DEFAULT_ALLOW_LOCAL_ACCOUNT = false
}
