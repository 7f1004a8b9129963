package com.dratemex.mobile.client.android.analytics;

/** A span of player use that analytics events are reported in (a player or a video session). */
public abstract class Session {
}
