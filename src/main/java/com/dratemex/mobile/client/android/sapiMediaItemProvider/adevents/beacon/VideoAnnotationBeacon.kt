/*
 * Gives each video annotation constant a fixed beaconName string. All twenty-four strings are
 * distinct, so no two constants share a name.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon

/**
 * This internal enum class contains the video annotation beacon name constants
 *
 * @property beaconName String value corresponding to this beacon
 */
internal enum class VideoAnnotationBeacon(val beaconName: String) {
    ANNOTATION_INDEX("idx"),
    ANNOTATION_ACTION("annotationAction"),
    ANNOTATION_CLICK_DATA("annotationClickData"),
    ANNOTATION_TYPE("annotationType"),
    PLAYBACK_TIME("playbackTime"),
    VA_CLICK("va_click"),
    VA_READY("va_ready"),
    HANDLER_URL("url"),
    VA_LOAD("va_load"),
    VA_DONE("va_done"),
    ANNOTATION_COUNT("count"),
    APP_CONTEXT("ctx"),
    VA_INIT("va_init"),
    VA_ENTER("va_enter"),
    ANNOTATION_SEQUENCE("seq"),
    /**
     * The values e_time and time are separate strings, so ENTER_OR_EXIT_TIME and
     * SAPI_START_END_TIME never collide.
     */
    ENTER_OR_EXIT_TIME("e_time"),
    SAPI_START_END_TIME("time"),
    ANNOTATION_DISPLAYED("displayed"),
    ANNOTATION_DISPLAY_MESSAGE("msg"),
    VA_EXIT("va_exit"),
    VA_UI("va_ui"),
    VA_ERROR("va_error"),
    ANNOTATION_ERROR_CODE("ecode"),
    ANNOTATION_ERROR_STRING("estring")
}
