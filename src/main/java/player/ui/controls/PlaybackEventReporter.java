/*
 * Builds play/pause and scrub analytics events from the player's position and buffered duration,
 * then logs them through the player itself. The player reports times in milliseconds, and TimeUnit
 * truncates them to whole seconds.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import com.dratemex.mobile.client.android.player.ui.UiTelemetryManager;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.concurrent.TimeUnit;

public class PlaybackEventReporter {
    public long getPositionSeconds(VDMSPlayer player) {
        return TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPositionMs());
    }

    public void reportPlayPause(VDMSPlayer player, boolean playWhenReady) {
        long positionSeconds = getPositionSeconds(player);
        // The buffered point is the position plus the buffered duration, added in milliseconds
        // before truncating. For example, 12,800 + 4,500 = 17,300 ms gives 17 s, while truncating
        // each value first would give 12 + 4 = 16.
        long bufferedSeconds = TimeUnit.MILLISECONDS.toSeconds((player.getCurrentPositionMs() + player.getBufferedDurationMs()));
        PlayPauseTapEvent event = new PlayPauseTapEvent(playWhenReady ? UiTelemetryManager.PLAY : UiTelemetryManager.PAUSE, positionSeconds, bufferedSeconds);
        player.logEvent(event);
    }

    public void reportScrub(VDMSPlayer player, long scrubFromMs, long scrubToMs, long scrubBufferedPositionMs, ScrubEventType scrubType) {
        // scrubFromMs is passed exactly as received. The scrub target, the buffered scrub position
        // and the player's current buffered point are converted to whole seconds.
        PlaybackScrubEvent event = new PlaybackScrubEvent(
            scrubFromMs,
            TimeUnit.MILLISECONDS.toSeconds(scrubToMs),
            TimeUnit.MILLISECONDS.toSeconds(scrubBufferedPositionMs),
            TimeUnit.MILLISECONDS.toSeconds((player.getCurrentPositionMs() + player.getBufferedDurationMs())),
            scrubType
        );
        player.logEvent(event);
    }
}
