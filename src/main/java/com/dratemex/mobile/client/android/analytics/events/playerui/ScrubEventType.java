/*
 * Pairs each kind of scrub with a lowercase text that getType returns.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

/** How the user scrubbed: on the seek bar or by double tap. */
public enum ScrubEventType {
    SEEK_BAR("seekbar"),
    DOUBLE_TAP("doubletap");

    private final String type;

    ScrubEventType(String type) {
        this.type = type;
    }

    /**
     * Returns the text, not the name: DOUBLE_TAP gives "doubletap".
     */
    public String getType() {
        return type;
    }
}
