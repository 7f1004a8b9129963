/*
 * Holds a static onEvent that takes a TelemetryListener and a TelemetryEvent and returns without
 * reading either.
 */
package app.telemetry;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

public final /* synthetic */ class TelemetryListenerDefaults {
    public static /* synthetic */ void $default$onEvent(final TelemetryListener telemetryListener, final TelemetryEvent telemetryEvent) {
    }
}
