package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

public class WatchDurationListener extends PlaybackPlayTimeChangedListener.Base {
    /**
     * Counts whole seconds only, one per update, with no reference to the actual elapsed time.
     */
    private long durationWatchedMs;
    private final VDMSPlayerImpl player;

    public WatchDurationListener(final VDMSPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onPlayTimeChanged(final long playTimeMs, final long totalTimeMs) {
        // The base class forwards the update to its registered listeners before the watch time is
        // counted.
        super.onPlayTimeChanged(playTimeMs, totalTimeMs);
        // Updates before the first second of play time are ignored, so the first partial second is
        // never counted.
        if (playTimeMs >= 1000) {
            if (player.getEngineState().inPlayingState()) {
                // Adds 1000 per qualifying update, which is exact only if updates arrive once per
                // second; for example, two updates in one second count as 2000.
                durationWatchedMs += 1000;
            }
        }
    }

    /**
     * Gets the duration watched in milliseconds.
     *
     * One second is counted per play time update while the player is in a playing state
     * and the play time has reached at least one second.
     */
    public long getDurationWatchedMs() {
        return durationWatchedMs;
    }
}
