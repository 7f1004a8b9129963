/*
 * Receives player telemetry events, maps each event's type string to a known type and drops events
 * whose type maps to none. A shared atomic counter limits how many progress events are handled per
 * video and is reset whenever a video starts.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;

import java.util.concurrent.atomic.AtomicInteger;

public class DebugTelemetryImpl implements TelemetryListener {
    public static String TAG = DebugTelemetryImpl.class.getSimpleName() ;
    /**
     * Counts progress events since the last VIDEO_STARTED; it is atomic so increments from
     * different calling threads are not lost.
     */
    public AtomicInteger progressFiredCount = new AtomicInteger();
    public DebugTelemetryImpl() {
    }
    @Override
    public void onEvent(TelemetryEvent event) {
        TelemetryEventType telemetryEventType = TelemetryEventType.fromString(event.type());

        if (telemetryEventType == null) {
            return;
        }
        switch (telemetryEventType) {
            case VIDEO_STARTED:
                progressFiredCount.set(0);
                event.toString();
                break;
            // Each progress event bumps the counter first; counts 1 to 5 are handled, and from 6
            // on the method returns early until the next start resets it.
            case VIDEO_PROGRESS:
                //dont handle more than 5 progress events
                if (progressFiredCount.incrementAndGet() > 5) return;
                event.toString();
                break;
            default:
                event.toString();
        }
    }
}
