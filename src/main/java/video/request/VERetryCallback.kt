/*
 * Overrides onResponse to choose between running retryAction again and passing the response to
 * handleResponse.
 */
package video.request

import retrofit2.Call
import retrofit2.Response
import java.net.HttpURLConnection

/** Retry up to 3 times if the response code is anything other than 200/201  */
internal abstract class VERetryCallback<T>() : VERequestCallback<T>() {
    /**
     * Example: three 500 responses each raise retryCount and run retryAction, and a fourth
     * non-200/201 response, or any 200/201, reaches handleResponse.
     */
    private var retryCount = 0
    var retryAction: Runnable? = null

    companion object {
        private val RETRYABLE_CODES = intArrayOf(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED)
    }

    override fun onResponse(call: Call<T>, response: Response<T>?) {
        val retry = if (response != null) {
            val code = response.code()
            val shouldRetry = retryCount < 3 && !RETRYABLE_CODES.any { it == code }
            if (shouldRetry) {
                retryCount++
            }
            shouldRetry
        } else {
            // A null response always retries and does not raise retryCount.
            true
        }
        // When a retry is chosen, handleResponse is not called for this response, and any later
        // result depends on retryAction.
        if (retry) {
            retryAction?.run()
        } else {
            // Dropping retryAction after the final response means it cannot run again.
            retryAction = null
            handleResponse(call, response)
        }
    }
}
