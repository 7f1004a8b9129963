/*
 * Closed state of the offset publisher. Sends are refused through callback(false), and connect
 * restarts retries. A retry policy is scheduled against the current session, and disconnect and
 * error reports go to the publisher after a main-thread check.
 */
package app.sync.state

import app.sync.OffsetPublisherImpl
import app.sync.RandomizedExponentialBackoffRetry

class ClosedSyncState(private val publisher: OffsetPublisherImpl) : OffsetState {

    override fun connect() {
        publisher.checkMainThread()
        publisher.startRetry()
    }

    override fun sendPayload(payload: String, callback: (Boolean) -> Unit) {
        // Payloads are not sent in this state
        callback(false)

    }

    override fun setRetryPolicy(retry: RandomizedExponentialBackoffRetry) {
        // Schedule the retry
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
