/*
 * Connected state of the offset publisher. Payloads go to the session's executor as send tasks.
 * The other calls check for the main thread, then restart retries, pass on server messages or
 * replace publisher.state.
 */
package app.sync.state

import app.sync.OffsetPublisherImpl
import app.sync.RandomizedExponentialBackoffRetry
import app.sync.SendTextTask

class ActiveOffsetState(private val publisher: OffsetPublisherImpl) : OffsetState {

    override fun connect() {
        publisher.checkMainThread()
        publisher.startRetry()
    }

    override fun sendPayload(payload: String, callback: (Boolean) -> Unit) {
        // Submit the payload to be sent on the session's executor
        publisher.session?.run{
            // If publisher.session is null, nothing is submitted and the callback is never
            // invoked.
            executorService.submit(SendTextTask(this, payload, callback))
        }
    }

    override fun setRetryPolicy(retry: RandomizedExponentialBackoffRetry) {
        publisher.state = IdleSyncState(publisher)

    }

    override fun disconnect() {
        publisher.checkMainThread()
        // Switch to the retrying state
        publisher.state = RetryingSyncState(publisher)
        publisher.createState()
    }

    override fun reportError(message: String) {
        publisher.checkMainThread()
        publisher.onServerMessage(message)
    }
}
