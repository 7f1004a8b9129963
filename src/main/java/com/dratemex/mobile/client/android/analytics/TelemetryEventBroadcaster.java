/*
 * Fans each telemetry event out to every registered listener, and itself acts as a single
 * listener. A debug listener is registered at construction, and destroy empties the set, including
 * that default.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TelemetryEventBroadcaster implements TelemetryListener {
    /**
     * Duplicate registrations are ignored. Iteration works on a snapshot, so listeners may be
     * added or removed during dispatch without a ConcurrentModificationException.
     */
    public CopyOnWriteArraySet<TelemetryListener> mTelemetryListeners;

    public TelemetryEventBroadcaster() {
        mTelemetryListeners = new CopyOnWriteArraySet<TelemetryListener>();
        loadDefaultTelemetry();
    }
    private void loadDefaultTelemetry() {
        mTelemetryListeners.add(new DebugTelemetryImpl());
    }

    public void addTelemetryListener(TelemetryListener telemetryListener) {
        if (telemetryListener != null) {
            mTelemetryListeners.add(telemetryListener);
        }
    }

    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        mTelemetryListeners.remove(telemetryListener);
    }

    public void destroy() {
        mTelemetryListeners.clear();
    }

    /**
     * Returns the live set, so changes made through it directly affect dispatch.
     */
    public Set<TelemetryListener> getTelemetries() {
        return mTelemetryListeners;
    }

    @Override
    public void onEvent(final TelemetryEvent event) {
        if (event == null) {
            return;
        }

        // An exception thrown by one listener propagates and skips the listeners after it.
        for(TelemetryListener telemetryListener : mTelemetryListeners) {
            telemetryListener.onEvent(event);
        }
    }

}
