/*
 * Error report pairing an error code and URL type with an HTTP status and an optional cause.
 */
package video.request

import com.yahoo.android.vemodule.networking.VEErrorCode
import com.yahoo.android.vemodule.networking.VERequestUrlType

internal data class VEError (
    val errorCode: VEErrorCode,
    val urlType: VERequestUrlType,
    val statusCode: Int,
    val throwable: Throwable?
)
