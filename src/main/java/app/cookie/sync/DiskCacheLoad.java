/*
 * Runnable that starts an account-identifiers read. It wraps itself in a ReadListener and queues
 * an AccountIdentifiersRead on the first actor's disk cache. The listener is how CallbackDispatch
 * later finds callback.
 */
package app.cookie.sync;

import app.cookie.api.AccountIdentifiersListener;
import app.cookie.api.AccountIdentifiersReadListener;

public class DiskCacheLoad implements Runnable {
    public final AccountIdentifiersListener callback;
    public final AccountIdentifiersActor first;
    public final AccountIdentifiersActor second;

    // Listener handed to the disk read; keeps the load it belongs to.
    public static class ReadListener implements AccountIdentifiersReadListener {
        public final DiskCacheLoad load;

        public ReadListener(DiskCacheLoad load) {
            this.load = load;
        }
    }

    public DiskCacheLoad(AccountIdentifiersActor accountIdentifiersActor, AccountIdentifiersActor accountIdentifiersActor2, AccountIdentifiersListener callback) {
        this.first = accountIdentifiersActor;
        this.second = accountIdentifiersActor2;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each run builds a fresh listener around the same load, so repeated runs all report to
        // the same callback.
        ReadListener listener = new ReadListener(this);
        this.first.diskCache.runAsync(new AccountIdentifiersRead(this.first.diskCache, listener));
    }
}
