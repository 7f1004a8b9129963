package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * Gson model of one entry of the metrics block's "beacons" array; no field of it is read.
 */
public class Beacon {
}
