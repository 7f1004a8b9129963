/*
 * Describes a failed request by error category, URL type and HTTP status, with an optional cause.
 */
package com.yahoo.android.vemodule.networking

import android.content.Context
import kotlin.jvm.JvmOverloads

data class VEError @JvmOverloads constructor(
    val errorCode: VEErrorCode,
    val urlType: VERequestUrlType,
    val statusCode: Int,
    val throwable: Throwable? = null
) {
    fun getReasonString(context: Context): String {
        // The message depends on both the status and the error code.
        return VEErrorCode.getReasonStringForCode(context, statusCode, errorCode)
    }

    companion object {
        /**
         * The negative sentinels sit outside the HTTP status range.
         */
        const val STATUS_EMPTY_RESPONSE = -1
        const val STATUS_UNKNOWN_ERROR = -2
    }
}
