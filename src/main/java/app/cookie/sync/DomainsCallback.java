/*
 * Runnable that stores three identifier strings on the CookieProvider that owns the refresh, then
 * counts as one of the five reports the refresh waits for.
 */
package app.cookie.sync;

public class DomainsCallback implements Runnable {
    public final String first;
    public final String second;
    public final CookieProvider.Refresh.AccountIdentifiersHandler parent;
    public final String third;

    public DomainsCallback(CookieProvider.Refresh.AccountIdentifiersHandler handler, String first, String second, String third) {
        this.parent = handler;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        CookieProvider provider = this.parent.owner.parent;
        provider.firstIdentifier = this.first;
        provider.secondIdentifier = this.second;
        provider.thirdIdentifier = this.third;
        // The counter array is shared by the handlers of one refresh and also serves as their
        // lock. Only the increment that makes it exactly 5 queues onComplete, so any later
        // increments do nothing.
        synchronized (this.parent.counter) {
            this.parent.counter[0] = this.parent.counter[0] + 1;
            if (this.parent.counter[0] == 5) {
                this.parent.owner.actor.runAsync(this.parent.owner.onComplete);
            }
        }
    }
}
