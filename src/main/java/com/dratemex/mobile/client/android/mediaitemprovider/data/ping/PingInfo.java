/*
 * Immutable answer to one ping, built by the caller and read through getters. Nothing is validated
 * or copied.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.ping;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.List;

/** A provider's answer to a ping: when to ping next, when the current break ends, new breaks. */
public class PingInfo<T extends Break> {

    private final float nextTime;
    private final float currentBreakEnd;
    /**
     * Stored as passed, so changes to the caller's list show through getBreakItems.
     */
    private final List<T> breakItems;

    public PingInfo(float nextTime, float currentBreakEnd, List<T> breakItems) {
        this.nextTime = nextTime;
        this.currentBreakEnd = currentBreakEnd;
        this.breakItems = breakItems;
    }

    public float getNextTime() {
        return nextTime;
    }

    public float getCurrentBreakEnd() {
        return currentBreakEnd;
    }

    public List<T> getBreakItems() {
        return breakItems;
    }
}
