/*
 * Passes its config to the superclass unchanged and adds no fields or overrides, so all of its
 * behaviour comes from OathVideoAnalytics.
 */
package com.yahoo.mobile.client.android;

/**
 * The second video analytics listener that YVideoSdk, UnifiedPlayerSdk and VideoController add to
 * a player when the video player flag is on; written from those callers (no file held it). It
 * turns the same telemetry into the same Snoopy beacons as {@link OathVideoAnalytics}.
 */
public class OathVideoAnalyticsCopy extends OathVideoAnalytics {

    public OathVideoAnalyticsCopy(OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        super(oathVideoAnalyticsConfig);
    }
}
