/*
 * Runnable on the account identifiers actor that either reports status 4 without writing, or
 * queues an AccountIdentifiersWrite of the two strings and reports status 0.
 */
package app.cookie.sync;

import app.cookie.api.AccountIdentifiersSaveListener;

import com.google.common.base.Predicates;

public class TargetingUpdate implements Runnable {
    public final AccountIdentifiersSaveListener callback;
    public final String first;
    public final AccountIdentifiersActor owner;
    public final String second;

    public TargetingUpdate(AccountIdentifiersActor accountIdentifiersActor, String first, String second, AccountIdentifiersSaveListener callback) {
        this.owner = accountIdentifiersActor;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The no-write status 4 occurs only when K0 holds for first but not for second; every
        // other combination writes.
        if (Predicates.K0(this.first) && !Predicates.K0(this.second)) {
            AccountIdentifiersSaveListener listener = this.callback;
            if (listener != null) {
                listener.onComplete(4, this.second, this.first);
            }
            return;
        }
        // The write takes second before first, with "" as its third value, and the listener
        // likewise receives second before first.
        AccountIdentifiersWrite write = new AccountIdentifiersWrite(this.owner.diskCache, this.second, this.first, "");
        this.owner.diskCache.runAsync(write);
        AccountIdentifiersSaveListener listener2 = this.callback;
        if (listener2 != null) {
            listener2.onComplete(0, this.second, this.first);
        }
    }
}
