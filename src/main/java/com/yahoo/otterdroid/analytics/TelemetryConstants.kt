/*
 * Holds fixed string names for telemetry events, grouped by area, and a set of shorter analytics
 * parameter keys.
 */
package com.yahoo.otterdroid.analytics

/**
 * Constants to be used for telemetry purpose.
 */
object TelemetryConstants {

    // Notification
    const val NOTIF_REVISIT_REACHED_MAX = "notif_revisit_reached_max"
    const val NOTIF_NEW_CONTENT_REACHED_MAX = "notif_new_content_reached_max"
    /**
     * The empty-URL case and the general load failure have separate names, so the two stay
     * distinct.
     */
    const val NOTIF_IMAGE_LOAD_EMPTY_URL = "notif_image_load_empty_url"
    const val NOTIF_IMAGE_LOAD_FAILURE = "notif_image_load_failure"

    // Video
    const val VIDEO_EMPTY_TRACKS = "video_empty_tracks"
    const val VIDEO_POSTER_LOAD_FAILED = "video_poster_load_failed"

    // Recommendations
    const val RECOMMENDATION_SETUP_WELCOME = "rec_setup_welcome"
    /**
     * The string values use a rec_ prefix while the constant names spell out RECOMMENDATION_, so
     * search by value when tracing an event.
     */
    const val RECOMMENDATION_SETUP_RECEIVER = "rec_setup_receiver"
    const val RECOMMENDATION_SETUP_SCHEDULE = "rec_setup_schedule"
    const val RECOMMENDATION_POSTED = "rec_posted"
    const val REC_POSTER_UNEXPECTED_RATIO = "rec_poster_unexpected_ratio"

    // Welcome Screen
    const val WELCOME_ERROR_SIGN_IN = "welcome_error_sign_in"
    const val WELCOME_ERROR_VE_DATA = "welcome_error_ve_data"
    const val WELCOME_ERROR_NETWORK = "welcome_error_network"
    const val WELCOME_ERROR_AUTH = "welcome_error_auth"
    const val WELCOME_WEATHER_FETCH_TIMEOUT = "welcome_weather_fetch_timeout"


    // Analytics Parameters
    const val PARAM_COUNT = "count"
    /**
     * Since these are const val, each value is inlined into callers at compile time, so changing
     * one requires recompiling every module that uses it.
     */
    const val PARAM_DESCRIPTION = "desc"
    const val PARAM_URL = "url"
    const val PARAM_TRIGGER = "trigger"
    const val PARAM_DEBUG_MESSAGE = "debug_msg"
    const val PARAM_VIDEO_ID = "video_id"
}
