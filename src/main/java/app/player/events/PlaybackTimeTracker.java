/*
 * Forwards play-time ticks to its own listeners first, then counts idle playing time in whole
 * seconds.
 */
package app.player.events;

import app.cymerio.VideoPlayerImpl;

/**
 * Listens on player time events. Tracks play time spent in idle state.
 */
public class PlaybackTimeTracker extends StallListener.StallListenerDispatcher {
    public final VideoPlayerImpl player;
    public long playedMillis;

    public PlaybackTimeTracker(final VideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onPlayTimeChanged(long playDurationMsDelta, long positionMs) {
        super.onPlayTimeChanged(playDurationMsDelta, positionMs);
        // Any delta of at least 1000 adds exactly 1000: a 2500 ms delta adds 1000, and 999 adds
        // nothing.
        if (playDurationMsDelta >= 1000 && player.stateTracker.isIdleState()) {
            playedMillis += 1000;
        }
    }
}
