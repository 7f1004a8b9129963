/*
 * Retrying state of the offset publisher. Sends fail at once through callback(false), and connect
 * restarts retries. setRetryPolicy schedules the retry against the publisher's current session,
 * and disconnect and reportError check for the main thread before calling the publisher.
 */
package app.sync.state

import app.sync.OffsetPublisherImpl
import app.sync.RandomizedExponentialBackoffRetry

class RetryingSyncState(private val publisher: OffsetPublisherImpl) : OffsetState {

    override fun connect() {
        publisher.checkMainThread()
        publisher.startRetry()
    }

    override fun sendPayload(payload: String, callback: (Boolean) -> Unit) {
        // Payloads are not sent in this state
        callback(false)

    }

    override fun setRetryPolicy(retry: RandomizedExponentialBackoffRetry) {
        retry.scheduleRetry(publisher.session)
    }

    override fun disconnect() {
        publisher.checkMainThread()
        publisher.createState()
    }

    override fun reportError(message: String) {
        publisher.checkMainThread()
        publisher.onServerMessage(message)
    }
}
