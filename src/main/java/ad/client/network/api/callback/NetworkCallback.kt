/*
 * Reports one request's outcome: success with code and typed response, or error with code and
 * message, both carrying stats.
 */
package ad.client.network.api.callback

import com.dratemex.mobile.ad.client.network.model.NetworkStats

interface NetworkCallback<T> {

    fun onSuccess(responseCode: Int, response: T, networkStats: NetworkStats)

    fun onError(errorCode: Int, message: String, networkStats: NetworkStats)
}
