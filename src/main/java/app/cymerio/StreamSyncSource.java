package app.cymerio;

import app.cyvano.data.PendingEvent;
import app.cyvano.data.StreamSyncData;
import app.cyvano.data.CyvaNoEventData;

/**
 * Callback that stores loaded stream sync data for its {@link PendingEvent} in the
 * owning {@link CymeRioManager} and notifies that manager's `listener`.
 */
public class StreamSyncSource implements PendingEvent.Callback {
    public final String key;

    public final PendingEvent holder;
    public final CymeRioManager owner;
    public StreamSyncSource(CymeRioManager owner, String key, PendingEvent holder) {
        this.owner = owner;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onEventLoaded(CyvaNoEventData data) {
        // The result is discarded and has no effect.
        owner.dashStatsByEvent.size();
        // Keyed by the pending event, so a later load for the same event replaces the earlier
        // data.
        owner.dashStatsByEvent.put(holder, data);
        owner.listener.onStreamSyncDataLoaded(new StreamSyncData(
                (long) data.programDateTime,
                (long) data.segmentTs,
                (long) (data.extra * 1000.0)));
        // Clears the pending event once the data is stored and the listener notified.
        holder.event = null;
    }
}
