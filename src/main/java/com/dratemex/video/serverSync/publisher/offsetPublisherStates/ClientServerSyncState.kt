/*
 * One state of the offset publisher's state machine. Each method acts on the publisher passed in,
 * either sending through its session or replacing its state property with another state object.
 * connect, disconnect and reportError call checkMainThread first.
 */
package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import app.sync.OffsetPublisherImpl
import app.sync.RandomizedExponentialBackoffRetry
import app.sync.state.ClosedSyncState
import app.sync.state.IdleSyncState
import app.sync.state.OffsetState

internal class ClientServerSyncState(private val serverSyncOffsetPublisherImpl: OffsetPublisherImpl)
    : OffsetState {

    override fun socketSend(payload: String,
                            callback: (Boolean) -> Unit) {
        // If the publisher has no session, nothing is queued and the callback is not invoked.
        serverSyncOffsetPublisherImpl.session?.apply {
            queueTextSend(payload) { success ->
                callback(success)
            }
        }
    }

    override fun setRetryPolicy(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry) {
        serverSyncOffsetPublisherImpl.apply {
            state = IdleSyncState(serverSyncOffsetPublisherImpl)
        }
    }

    override fun connect() {
        serverSyncOffsetPublisherImpl.apply {
            checkMainThread()
            // The state is switched to closed before startRetry is called.
            state = ClosedSyncState(serverSyncOffsetPublisherImpl)
            startRetry()
        }
    }

    override fun disconnect() {
        serverSyncOffsetPublisherImpl.apply {
            checkMainThread()
        }
    }

    override fun reportError(message: String) {
        serverSyncOffsetPublisherImpl.apply {
            checkMainThread()
            onServerMessage(message)
        }
    }
}
