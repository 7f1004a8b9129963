/*
 * Builds a new WatchHistoryTracker on each get() call, passing it the WatchHistoryStore returned
 * by the held field's get() at that moment.
 */
package app.ads;

import app.history.di.WatchHistoryStore;

import n.a.a;

public final class AdvertisingIdTaskFactory implements l.c.b {
    public final a<WatchHistoryStore> context;

    public AdvertisingIdTaskFactory(a<WatchHistoryStore> storeProvider) {
        this.context = storeProvider;
    }

    @Override // n.a.a
    public Object get() {
        return new WatchHistoryTracker(this.context.get());
    }
}
