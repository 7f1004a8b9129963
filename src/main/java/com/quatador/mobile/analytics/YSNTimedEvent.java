/*
 * An event that records a wall-clock start time so its duration can be measured. start stamps the
 * current time, and getTimeSinceEventCreation returns the milliseconds elapsed since then. isTimed
 * is always true.
 */
package com.quatador.mobile.analytics;

import java.util.List;
import java.util.Map;

class YSNTimedEvent extends YSNEvent {

    private boolean mIsTimed = true;
    private long mCreatedAt;

    YSNTimedEvent(YSNSnoopy.YSNEventType eventType,
                  String eventName,
                  long spaceid,
                  Map<String, Object> params,
                  boolean isUserGenerated,
                  String containerType,
                  String containerState,
                  String seqId,
                  long paramPriority,
                  YSNSnoopy.YSNEventTrigger eventTrigger,
                  List<String> destinations) {
        super(eventType, eventName, spaceid, params, null, isUserGenerated,
                containerType, containerState, seqId, paramPriority, eventTrigger, destinations, null);
    }

    /**
     * The copy gets its own mCreatedAt of 0, so start must be called on the copy before it is
     * timed.
     */
    YSNTimedEvent(YSNEvent sourceEvent) {
        super(sourceEvent);
    }

    void start() {
        mCreatedAt = System.currentTimeMillis();
    }

    boolean isTimed() {
        return mIsTimed;
    }

    /**
     * If start was never called, mCreatedAt is 0 and the result is the whole current epoch time in
     * milliseconds.
     */
    long getTimeSinceEventCreation() {
        return System.currentTimeMillis() - mCreatedAt;
    }
}
