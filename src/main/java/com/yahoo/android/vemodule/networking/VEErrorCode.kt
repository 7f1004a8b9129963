package com.yahoo.android.vemodule.networking

/**
 * Error categories reported to schedule listeners through VEError, always paired with the
 * PLAYLIST_AND_SCHEDULE request type.
 */
enum class VEErrorCode {
    /**
     * An HTTP error occurred while fetching the video schedule.
     */
    HTTP_ERROR,

    /**
     * A network error occurred while fetching the video schedule.
     */
    RESPONSE_ERROR,

    /**
     * There was a problem with the cookies provided.
     */
    INVALID_COOKIE,

    /**
     * There was a problem with the B cookie.
     */
    START_B_COOKIE_ERROR;

    companion object
}
