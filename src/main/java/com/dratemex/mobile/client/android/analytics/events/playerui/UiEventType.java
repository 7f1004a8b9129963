/*
 * Names each type of player-control event; fromString turns a name back into its constant.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

/** The type names of the events of the player's controls. */
public enum UiEventType {
    VIDEO_PLAY_PAUSE_TAP,
    PLAYBACK_SCRUB,
    PLAYBACK_SKIP,
    FULLSCREEN_TOGGLE,
    DISPLAY_MODE_TOGGLE,
    CHROME_TOGGLE,
    CAPTIONS_TOGGLE,
    CAPTIONS_LANGUAGE_CHANGED,
    CAPTIONS_STYLE_CHANGED,
    CAPTIONS_SETTINGS_DEEP_LINK_TAP,
    AUDIO_STREAM_LANGUAGE_CHANGE,
    VOLUME_TAP,
    VOLUME_CHANGE,
    EXPERIENCE_UPDATE,
    UNDEFINED;

    /** The type whose name is the given text; UNDEFINED for any other text. */
    public static UiEventType fromString(String text) {
        // Matches on name() and is case-sensitive. "CHROME_TOGGLE" gives CHROME_TOGGLE, while
        // "chrome_toggle" or null gives UNDEFINED, since equals(null) is false.
        for (UiEventType type : values()) {
            if (type.name().equals(text)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
