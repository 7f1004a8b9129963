package app.sync.state

import app.sync.OffsetPublisherImpl
import app.sync.RandomizedExponentialBackoffRetry

/**
 * Idle state: connect only checks the thread and starts no retry. Every payload is rejected
 * through its callback with false.
 */
class IdleSyncState(private val publisher: OffsetPublisherImpl) : OffsetState {

    override fun connect() {
        publisher.checkMainThread()
    }

    override fun sendPayload(payload: String, callback: (Boolean) -> Unit) {
        // Payloads are not sent in this state
        callback(false)
    }

    override fun setRetryPolicy(retry: RandomizedExponentialBackoffRetry) {
        // Retries are ignored in this state
    }

    override fun disconnect() {
        publisher.checkMainThread()
        // No state to clean up
    }

    override fun reportError(message: String) {
        publisher.checkMainThread()
        // Nothing to do here
    }
}
