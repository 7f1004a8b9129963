/*
 * Keeps its listeners in a CopyOnWriteArrayList, so onNext and onError iterate over a snapshot,
 * and a listener that registers or unregisters during delivery does not disturb the loop. start
 * and stop are driven only by the list passing between empty and one entry.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.source;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of values for the views that register with it, written from its callers
 * (LiveBadgeView, YVideoViewCountDataSource, YVideoConcurrentPollingDataSource): the first
 * listener starts it, the last one to leave stops it, and each value or error reaches every
 * listener registered at that moment.
 */
public abstract class DataSource<T> {

    public interface DataSourceListener<T> {
        void onNext(T value);

        void onError(Exception exception);
    }

    public final CopyOnWriteArrayList<DataSourceListener<T>> listeners = new CopyOnWriteArrayList<>();

    public abstract void start();

    public abstract void stop();

    public void register(DataSourceListener<T> listener) {
        // addIfAbsent returns false for a listener that is already registered, so registering
        // twice neither adds a second entry nor calls start again.
        if (listeners.addIfAbsent(listener) && listeners.size() == 1) {
            start();
        }
    }

    public void unregister(DataSourceListener<T> listener) {
        // remove returns false for a listener that was never registered, so it cannot trigger
        // stop.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stop();
        }
    }

    public void onNext(T value) {
        // Delivery is synchronous, in registration order, on the calling thread; an exception
        // thrown by one listener stops delivery to the rest.
        for (DataSourceListener<T> listener : listeners) {
            listener.onNext(value);
        }
    }

    public void onError(Exception exception) {
        for (DataSourceListener<T> listener : listeners) {
            listener.onError(exception);
        }
    }
}
