/*
 * Load control for the adaptive-bitrate path: passes the timeout, sample, retry and
 * bandwidth-meter arguments straight to BufferedLoadControl and keeps the player config for the
 * back-buffer decision.
 */
package app.cymerio;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

import player.adaptive.BufferedLoadControl;

public class BufferingLoadControl extends BufferedLoadControl {
    public final PlayerConfig config;

    public BufferingLoadControl(LightrayVideoPlayer player, int connectTimeoutMs, int readTimeoutMs,
                                long maxBitrateSamples, long retryDelayMs, BandwidthMeter bandwidthMeter,
                                PlayerConfig playerConfig) {
        super(connectTimeoutMs, readTimeoutMs, maxBitrateSamples, retryDelayMs, bandwidthMeter);
        this.config = playerConfig;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        // Read on each call, so a change to the shared config applies at once.
        return this.config.retainBackBuffer;
    }
}
