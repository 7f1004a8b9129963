/*
 * Contract for the offset publisher's states; ActiveOffsetState, ClosedSyncState, IdleSyncState
 * and RetryingSyncState implement it.
 */
package app.sync.state

import app.sync.RandomizedExponentialBackoffRetry

interface OffsetState {

    fun connect()
    fun sendPayload(payload : String, callback: ((Boolean) -> Unit))
    fun setRetryPolicy(retry : RandomizedExponentialBackoffRetry)
    fun disconnect()
    fun reportError(message : String)
}
