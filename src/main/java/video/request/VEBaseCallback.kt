/*
 * Splits Retrofit's Callback into handleFailure and handleResponse hooks, and skips responses once
 * a failure has reported the call as cancelled.
 */
package video.request

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal abstract class VEBaseCallback<T> : Callback<T> {
    private var cancelled = false

    override fun onFailure(call: Call<T>, t: Throwable) {
        // cancelled is set only here, so a response that arrives before any failure is always
        // handled.
        cancelled = call.isCanceled
        handleFailure(call, t)
    }

    override fun onResponse(call: Call<T>, response: Response<T>?) {
        if (!cancelled) {
            handleResponse(call, response)
        }
    }

    protected abstract fun handleFailure(call: Call<T>, t: Throwable)

    protected abstract fun handleResponse(call: Call<T>, response: Response<T>?)
}
