/*
 * Only onAdBreakAvailable must be implemented. The other callbacks do nothing by default, so
 * implementers override just the ones they handle.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.commondatautils.AdPosition;

/** Receives the ad break that an ads delegate found, and later changes to it. */
public interface AdBreakResponseListener<T extends Break> {

    void onAdBreakAvailable(T adBreak);

    default void onAdBreakUpdate(T adBreak) {
    }

    /**
     * Carries an int error code and a message for the break item; the default ignores both.
     */
    default void onAdResolution(BreakItem breakItem, int errorCode, String message) {
    }

    default void onTimeOut(BreakItem breakItem) {
    }

    default void onAdRequest(BreakItem breakItem, AdPosition adPosition) {
    }
}
