/*
 * Declaration order fixes ordinal(): VIDEO_SRC is 0 and OM_AD_SRC is 1.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/** Whether an event comes from the video itself or from an OM ad. */
public enum EventSourceType {
    VIDEO_SRC,
    OM_AD_SRC
}
