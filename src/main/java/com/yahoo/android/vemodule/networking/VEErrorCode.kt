package com.yahoo.android.vemodule.networking

import android.content.Context
import com.yahoo.android.vemodule.R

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

    companion object {
        fun getReasonStringForCode(context: Context, statusCode: Int, errorCode: VEErrorCode): String =
            when (errorCode) {
                HTTP_ERROR -> context.getString(R.string.error_reason_http_error, statusCode)
                RESPONSE_ERROR -> context.getString(R.string.error_reason_response_error)
                INVALID_COOKIE -> context.getString(R.string.error_reason_invalid_cookie)
                START_B_COOKIE_ERROR -> context.getString(R.string.error_reason_start_bcookie_error)
            }
    }
}
