/*
 * Receives schedule results: handleResponse for successful calls, whose body may be null, and
 * handleError for HTTP errors or failures, with the throwable null for HTTP errors.
 */
package com.yahoo.android.vemodule.networking.yahoo

import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import java.net.URL
import okhttp3.Request
import retrofit2.Response

public interface VEYahooApiResponseListener {
    fun handleResponse(response: VEScheduleResponse?, requestUrl: URL?, request: Request?)
    fun handleError(response: Response<*>?, requestUrl: URL?, request: Request?, throwable: Throwable?)
}
