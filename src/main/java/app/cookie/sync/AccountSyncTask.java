/*
 * Takes a session, a persistence flag, the b and ao strings and sync options, and on run hands a
 * sync job for them to the session's own queue. The persistence flag goes both onto the session
 * and onto the fresh SyncState.
 */
package app.cookie.sync;

import app.cookie.core.SyncOptions;
import app.cookie.core.SyncState;

public class AccountSyncTask implements Runnable {
    public final BCookieActor session;
    public final boolean persistent;
    public final String b;
    public final String ao;
    public final SyncOptions config;

    public AccountSyncTask(BCookieActor session, boolean persistent, String b, String ao, SyncOptions config) {
        this.session = session;
        this.persistent = persistent;
        this.b = b;
        this.ao = ao;
        this.config = config;
    }

    @Override
    public void run() {
        session.initialized = persistent;
        final SyncState state = new SyncState();
        state.persistent = this.persistent;
        final SyncRequest r = new SyncRequest(session, state, this.b, this.ao);
        DiskCache queue = session.queue;
        // SyncTask receives the session twice, and QueuedTask is given the same queue it is
        // submitted to.
        queue.runAsync(new QueuedTask(queue, new SyncTask(session, session, state, r, config)));
    }
}
