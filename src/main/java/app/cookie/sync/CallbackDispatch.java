/*
 * Runnable that hands three identifier strings to the AccountIdentifiersListener of the
 * DiskCacheLoad that started the read, reaching it through the ReadListener it was built with.
 */
package app.cookie.sync;

import app.cookie.api.AccountIdentifiersListener;

public class CallbackDispatch implements Runnable {
    public final DiskCacheLoad.ReadListener owner;
    public final String first;
    public final String second;
    public final String third;

    public CallbackDispatch(DiskCacheLoad.ReadListener owner, String first, String second, String third) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        AccountIdentifiersListener callback = this.owner.load.callback;
        // A load created without a listener just drops the three values.
        if (callback != null) {
            callback.onComplete(this.first, this.second, this.third);
        }
    }
}
