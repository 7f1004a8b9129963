/*
 * Declares the one asynchronous JSON POST operation that network clients provide, reporting
 * through a callback and accepting a cancellation signal.
 */
package ad.client.network.api

import ad.client.network.api.callback.NetworkCallback
import ad.client.network.api.request.NetworkRequest
import android.os.CancellationSignal

/**
 * Basic abstraction for network requests.
 */
interface NetworkClient {
  fun executeJsonPostAsync(
    request: NetworkRequest,
    callback: NetworkCallback<String>,
    cancellationSignal: CancellationSignal
  )
}
