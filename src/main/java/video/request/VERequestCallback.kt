/*
 * Open base supplying default failure and response hooks that subclasses extend through super
 * calls.
 */
package video.request

import retrofit2.Call
import retrofit2.Response

internal open class VERequestCallback<T> : VEBaseCallback<T>() {

    override fun handleFailure(call: Call<T>, t: Throwable) {
        val message = "VERequestCallback failure: $call throwable: $t"
    }

    override fun handleResponse(call: Call<T>, response: Response<T>?) {
        // A null response counts as unsuccessful, and errorBody is read only when a response
        // exists.
        if (response == null || !response.isSuccessful) {
            val message = "VERequestCallback response unsuccessful: " + response?.errorBody()
        }
    }
}
