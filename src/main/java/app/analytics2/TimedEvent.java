/*
 * Extends AnalyticsEvent with an elapsed time and a sampled flag, which FlurryAnalyticsAdapter
 * passes as Flurry's timed argument when it starts a timed event.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.List;
import java.util.Map;

public class TimedEvent extends AnalyticsEvent {
    public long elapsedMillis;
    public boolean sampled;

    public TimedEvent(YSNSnoopy.YSNEventType eventType, String eventName, long spaceId, Map<String, Object> params, boolean userInteraction, String category, String source, String origin, long timestamp, YSNSnoopy.YSNEventTrigger trigger, List<String> paramKeys) {
        super(eventType, eventName, spaceId, params, null, userInteraction, category, source, origin, timestamp, trigger, paramKeys, null);
        // Both constructors set sampled to true; elapsedMillis keeps its default of 0.
        this.sampled = true;
    }

    public TimedEvent(AnalyticsEvent analyticsEvent) {
        super(analyticsEvent);
        this.sampled = true;
    }
}
