/*
 * Anything with an event time in milliseconds, plus a shared comparator that orders such triggers
 * by ascending time.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import java.util.Comparator;

public interface AdEventTrigger {
    int getEventTimeMillis();

    Comparator<AdEventTrigger> COMPARATOR = (new Comparator<AdEventTrigger>() {
        @Override
        public final int compare(AdEventTrigger o1, AdEventTrigger o2) {
            // Compares instead of subtracting, so extreme times cannot overflow.
            return (o1.getEventTimeMillis() < o2.getEventTimeMillis() ? -1 : (o1.getEventTimeMillis()
                    > o2.getEventTimeMillis() ? 1 : 0));
        }
    });
}
