/*
 * Turns retried schedule responses into calls on the listener, which is cast to the networking
 * manager's RequestCallback. A successful response stores its body in response and passes it on
 * with the request URL and request. A null or unsuccessful response goes to onRequestFailed, and
 * so does a network failure. The listener must also implement RequestCallback, or each callback
 * throws ClassCastException.
 */
package app.startup

import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import com.yahoo.android.vemodule.networking.VENetworkingManager
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Response
import video.request.VERetryCallback
import java.net.MalformedURLException
import java.net.URL

internal class VEScheduleCallback(private val responseListener: VEScheduleResponseListener) : VERetryCallback<VEScheduleResponse?>() {
    /**
     * Holds the last successful body; failures leave it unchanged.
     */
    var response: VEScheduleResponse? = null

    override fun handleFailure(call: Call<VEScheduleResponse?>, t: Throwable) {
        super.handleFailure(call, t)
        // A malformed request URL is rethrown as RuntimeException, so onRequestFailed is not
        // reached.
        val url: URL? = try {
            URL(call.request().url().toString())
        } catch (e: MalformedURLException) {
            throw RuntimeException(e)
        }
        (responseListener as VENetworkingManager.RequestCallback).onRequestFailed(null, url, call.request(), t)
    }

    override fun handleResponse(call: Call<VEScheduleResponse?>, response: Response<VEScheduleResponse?>?) {
        super.handleResponse(call, response)
        // url stays null when there is no response, so onRequestFailed can receive a null URL
        // together with a null request.
        var url: URL? = null
        val httpUrl: HttpUrl? = response?.raw()?.request()?.url()
        if (httpUrl != null) {
            url = try {
                URL(httpUrl.toString())
            } catch (e1: MalformedURLException) {
                throw RuntimeException(e1)
            }
        }
        if (response != null && response.isSuccessful) {
            this.response = response.body()
            (responseListener as VENetworkingManager.RequestCallback).onRequestSuccess(this.response, url, response.raw().request())
        } else {
            (responseListener as VENetworkingManager.RequestCallback).onRequestFailed(response, url, response?.raw()?.request(), null)
        }
    }
}
