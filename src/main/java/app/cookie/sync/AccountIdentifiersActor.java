/*
 * Actor whose queue serializes account-identifier work; it keeps the disk cache that identifier
 * reads and writes are handed to.
 */
package app.cookie.sync;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;

import java.util.concurrent.Future;

public class AccountIdentifiersActor extends Actor {
    public DiskCache diskCache;

    /**
     * Static entry point for queueing work on this actor's queue; callers get back the runAsync
     * Future and may wait on it or ignore it.
     */
    public static Future submit(AccountIdentifiersActor accountIdentifiersActor,
                                Runnable runnable) {
        return accountIdentifiersActor.runAsync(runnable);
    }

    public AccountIdentifiersActor(QueueBase queueBase, DiskCache diskCache, Context context) {
        super("Account Identifiers Actor", queueBase);
        this.diskCache = diskCache;
    }
}
