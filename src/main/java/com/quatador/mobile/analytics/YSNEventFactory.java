/*
 * Builds AnalyticsEvent objects and enriches them with context from earlier events. As an Observer
 * it records the name and time of the latest screen-view and lifecycle event it is notified about.
 * generateEvent then copies those remembered values into later screen-view and lifecycle events,
 * and gives each lifecycle event an increasing sequence number. One process-wide instance holds
 * this state, guarded by its monitor.
 */
package com.quatador.mobile.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.analytics2.AnalyticsEvent;

class YSNEventFactory implements Observer {

    private static volatile YSNEventFactory instance = null;
    private static Object mLock = new Object();
    private volatile String previousScreenName;
    private volatile long previousScreenNameTimestamp;
    private volatile YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT previousLifecycleType;
    private volatile long previousLifecycleTimestamp;
    private volatile int lifeCycleEventCounter = 0;

    static YSNEventFactory getInstance()
    {
        // Double-checked locking: the volatile instance field makes the unsynchronized first read
        // see a fully built object, and the second check inside the lock stops two threads from
        // each creating one.
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new YSNEventFactory();
                }
            }
        }
        return instance;
    }

    AnalyticsEvent generateEvent(YSNSnoopy.YSNEventType event_type,
                           String event_name,
                           long spaceId,
                           Map<String, Object> params,
                           List<Map<String, String>> linkviews,
                           boolean from_user_interaction,
                           String containerType,
                           String containerState,
                           String sdkName,
                           long seqId,
                           YSNSnoopy.YSNEventTrigger event_trigger,
                           List<String> paramPriority,
                           Map<String, Object> clickInfoMap)
    {
        Map<String, Object> newParams;
        if (params == null) {
            newParams = new HashMap<String, Object>();
        } else {
            // A non-null caller map is modified in place, so the caller sees the prev-screen,
            // prev-lifecycle and sequence keys added below.
            newParams = params;
        }

        // Screen views get only the previous screen; lifecycle events also get the previous
        // lifecycle event and a sequence number; other event types pass through without additions.
        if (event_type == YSNSnoopy.YSNEventType.SCREENVIEW) {
            addPreviousScreenParams(newParams);
        } else if (event_type == YSNSnoopy.YSNEventType.LIFECYCLE) {
            addPreviousScreenParams(newParams);
            addPreviousLifecycleParams(newParams);
            addLifeCycleSeqNum(newParams);
        }
        return (new AnalyticsEvent(event_type, event_name, spaceId, newParams, linkviews,
                from_user_interaction, containerType, containerState, sdkName, seqId,
                event_trigger, paramPriority, clickInfoMap));
    }

    synchronized void setPreviousScreenNameAndTimestamp(String screenName, long timestamp) {
        this.previousScreenName = screenName;
        this.previousScreenNameTimestamp = timestamp;
    }

    synchronized void addPreviousScreenParams(Map<String, Object> eventParams) {
        // Nothing is added until at least one screen-view event has been observed; the timestamp
        // is written as a decimal string.
        if (previousScreenName != null) {
            eventParams.put(YSNEvent.PREVIOUS_SCREENVIEW_EVENT, previousScreenName.toString());
            eventParams.put(YSNEvent.PREVIOUS_SCREENVIEW_EVENT_TS, String.valueOf(previousScreenNameTimestamp));
        }
    }

    synchronized void setPreviousLifecycleEventAndTimestamp(YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT lifecycleEvent, long timestamp) {
        this.previousLifecycleType = lifecycleEvent;
        this.previousLifecycleTimestamp = timestamp;
    }

    synchronized void addPreviousLifecycleParams(Map<String, Object> eventParams) {
        if (previousLifecycleType != null) {
            eventParams.put(YSNEvent.PREVIOUS_LIFECYCLE_EVENT, previousLifecycleType.toString());
            eventParams.put(YSNEvent.PREVIOUS_LIFECYCLE_EVENT_TS, String.valueOf(previousLifecycleTimestamp));
        }
    }

    // Add AppLifeCycleSequence number to YSNEvent param
    synchronized void addLifeCycleSeqNum(Map<String, Object> eventParams){
         // Post-increment inside a synchronized method, so concurrent lifecycle events get
         // distinct numbers 0, 1, 2 and so on; the value is stored as an Integer, not a string
         // like the timestamps.
         eventParams.put(YSNEvent.LIFECYCLE_SEQUENCE_NUMBER, lifeCycleEventCounter++);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that are not AnalyticsEvent instances, including null, are ignored.
        if (!(arg instanceof AnalyticsEvent)) {
            return;
        }
        AnalyticsEvent ysnEvent = (AnalyticsEvent) arg;
        if (ysnEvent.type == YSNSnoopy.YSNEventType.SCREENVIEW) {
            setPreviousScreenNameAndTimestamp(ysnEvent.name, System.currentTimeMillis());
        } else if (ysnEvent.type == YSNSnoopy.YSNEventType.LIFECYCLE) {
            // The lifecycle event's name must equal a LIFECYCLE_EVENT constant name, or valueOf
            // throws IllegalArgumentException from inside the observer callback.
            setPreviousLifecycleEventAndTimestamp(YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(ysnEvent.name), System.currentTimeMillis());
        }
    }
}
