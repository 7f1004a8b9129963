/*
 * Turns clock ticks into play-time and stall callbacks by comparing the player's position with the
 * one seen on the previous tick. The listener must be set before ticks begin, since doRun calls it
 * without a null check.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.util.Clock;

public class PlaybackClock implements Clock.ClockEventListener {

    private PlaybackPlayTimeChangedListener mPlaybackPlayTimeChangedListener;
    private VDMSPlayer vdmsPlayer;
    private PlayerConfig mPlayerConfig;

    /**
     * -1 makes the first tick report play time for any real position.
     */
    private long mLastPlayTime = -1;
    private long lastStallTime;

    public PlaybackClock(VDMSPlayer vdmsPlayer, PlayerConfig playerConfig) {
        this.vdmsPlayer = vdmsPlayer;
        this.mPlayerConfig = playerConfig;
    }

    public void setPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener) {
        this.mPlaybackPlayTimeChangedListener = playbackPlayTimeChangedListener;
    }

    public void updatePlayerConfig(PlayerConfig newPlayerConfig) {
        mPlayerConfig = newPlayerConfig;
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    @Override
    public void onTick(String timestamp) {
        doRun();
    }

    public void doRun() {
        long playerPosition = vdmsPlayer.getCurrentPositionMs();
        if (mLastPlayTime != playerPosition) {
            // If playback progresses
            long duration = vdmsPlayer.getDurationMs();
            mPlaybackPlayTimeChangedListener.onPlayTimeChanged(playerPosition, duration);
            mLastPlayTime = playerPosition;
            // Progress resets the stall start, so the next stall is measured from its own first
            // tick.
            lastStallTime = -1;
        } else {
            // If playback stalls
            mPlaybackPlayTimeChangedListener.onStall();
            // onStall fires on every stalled tick, but the stall start is taken only on the first
            // one.
            if (lastStallTime == -1) {
                lastStallTime = System.currentTimeMillis();
            }

            long configuredStallTimeout = mPlayerConfig.getVideoStallTimeout();
            long currentStallCount = System.currentTimeMillis() - lastStallTime;
            // For example, a 5000 ms timeout and a stall begun 5200 ms ago passes the check;
            // onStallTimedOut then repeats on each later stalled tick until the position moves.
            if (currentStallCount >= configuredStallTimeout) {
                mPlaybackPlayTimeChangedListener.onStallTimedOut(configuredStallTimeout, playerPosition, currentStallCount);
            }
        }
    }
}
