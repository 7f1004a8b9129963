/*
 * A single callback per beacon, given the beacon's name and a map of extra values.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import java.util.Map;

/** Receives the beacons of an ad break. */
public interface AdBreakEventListener {

    void onBeacon(String name, Map<String, Object> custom);
}
