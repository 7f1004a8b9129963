/*
 * Turns player UI interactions into analytics events and hands each one to the given VDMSPlayer
 * through its logEvent method. The class keeps no state of its own. Each method builds one event
 * from its arguments plus values read from the player at call time. Most events carry the playback
 * position, which getCurrentPositionSeconds converts from milliseconds to whole seconds.
 * Play/pause and scrub events also carry the watched duration in seconds. Because the position
 * helper is protected and not final, a subclass can change how every position-stamped event is
 * timed.
 */
package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;

import java.util.concurrent.TimeUnit;

public class UiTelemetryManager {
    /**
     * Action labels for PlayPauseTapEvent: isInPlay true maps to PLAY and false to PAUSE.
     */
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";

    public void logAudioStreamLanguageChange(@NonNull final VDMSPlayer player,
                                              final String previousLanguage, final String newLanguage) {
        // Both language strings are passed through unchanged, along with the position at the
        // moment of the call.
        player.logEvent(new AudioStreamLanguageChangeEvent(previousLanguage,
                newLanguage, getCurrentPositionSeconds(player)));
    }

    public void logPlayPauseTap(@NonNull final VDMSPlayer player, boolean isInPlay) {
        // The watched duration is truncated to whole seconds, so 90,999 ms is sent as 90.
        PlayPauseTapEvent event = new PlayPauseTapEvent(isInPlay ? PLAY : PAUSE,
                getCurrentPositionSeconds(player),
                TimeUnit.MILLISECONDS.toSeconds(player.getDurationWatchedMs()));
        player.logEvent(event);
    }

    /**
     * scrubValue is sent as given, while the start and stop positions arrive in milliseconds and
     * are truncated. For example, 12,500 and 61,999 are sent as 12 and 61. No current position is
     * attached, only the watched duration.
     */
    public void logPlaybackScrub(@NonNull final VDMSPlayer player, final long scrubValue,
                                 final long scrubStartMs, final long scrubStopMs) {
        player.logEvent(new PlaybackScrubEvent(scrubValue,
                TimeUnit.MILLISECONDS.toSeconds(scrubStartMs),
                TimeUnit.MILLISECONDS.toSeconds(scrubStopMs),
                TimeUnit.MILLISECONDS.toSeconds(player.getDurationWatchedMs())));
    }

    /**
     * The interval is already in seconds and is the only value sent; no playback position is read
     * from the player.
     */
    public void logPlaybackSkip(@NonNull VDMSPlayer player, final long skipIntervalSeconds) {
        player.logEvent(new PlaybackSkipEvent(skipIntervalSeconds));
    }

    public void logVolumeTap(@NonNull final VDMSPlayer player, boolean muteEnabled) {
        player.logEvent(new VolumeTapEvent(muteEnabled, getCurrentPositionSeconds(player)));
    }

    /**
     * Both volume values are forwarded unchanged, with no range check.
     */
    public void logVolumeChange(@NonNull final VDMSPlayer player, final int previousVolume,
                                final int newVolume) {
        player.logEvent(new VolumeChangeEvent(previousVolume, newVolume,
                getCurrentPositionSeconds(player)));
    }

    public void logChromeToggle(@NonNull final VDMSPlayer player, boolean chromeVisible) {
        player.logEvent(new ChromeToggleEvent(chromeVisible,
                getCurrentPositionSeconds(player)));
    }

    public void logCaptionsToggle(@NonNull final VDMSPlayer player, boolean captionsEnabled) {
        player.logEvent(new CaptionsToggleEvent(captionsEnabled, getCurrentPositionSeconds(player)));
    }

    /**
     * Only the language in use before the change is sent, together with the current position.
     */
    public void logCaptionsLanguageChanged(@NonNull final VDMSPlayer player,
                                           final String previousLanguage) {
        player.logEvent(new CaptionsLanguageChangedEvent(previousLanguage,
                getCurrentPositionSeconds(player)));
    }

    public void logCaptionsStyleChanged(@NonNull final VDMSPlayer player,
                                        final CaptionStyleCompat captionStyle) {
        String preset;
        // A style that is a key of PRESET_NAMES is reported under its mapped name. Any other
        // style, including one built field by field, is reported as "CUSTOM".
        if(CaptionStyleCompat.PRESET_NAMES.containsKey(captionStyle))
            preset = CaptionStyleCompat.PRESET_NAMES.get(captionStyle);
        else
            preset = "CUSTOM";

        player.logEvent(new CaptionsStyleChangedEvent(preset, getCurrentPositionSeconds(player)));
    }

    public void logCaptionsSettingsDeepLink(@NonNull final VDMSPlayer player) {
        player.logEvent(new CaptionsSettingsDeepLinkTapEvent(getCurrentPositionSeconds(player)));
    }

    /**
     * The conversion truncates, so a position of 4,999 ms is reported as 4 seconds.
     */
    protected long getCurrentPositionSeconds(final VDMSPlayer player) {
        return TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPositionMs());
    }
}
