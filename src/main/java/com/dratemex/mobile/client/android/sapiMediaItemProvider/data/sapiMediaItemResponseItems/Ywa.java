package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * Gson model of one entry of the metrics block's "ywa" array; no field of it is read.
 */
public class Ywa {
}
